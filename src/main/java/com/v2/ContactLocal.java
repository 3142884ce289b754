/*
 * Shows locally stored contacts as a list that can be selected. The rows come from
 * MyUtils.getLocalData on the first load and are kept in a static list, so later instances reuse
 * the same rows and their selection state. A click flips the row's ifSelcet flag and icon, then
 * refreshes the adapter. InviteActivity reads the static list through GetList.
 */
package com.v2;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.v2.webservice.MyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactLocal extends ListActivity {
	
	/**
	 * Static, so it outlives the activity; it is filled once and never cleared here.
	 */
	private static List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private MyUtils mUtils = MyUtils.GetUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getListView().setCacheColorHint(0);
		
		SimpleAdapter adapter = new SimpleAdapter(this,getData(),R.layout.contactpeople,
				new String[]{"realname","ImSelect"}, new int[]{
				        R.id.contactPeople,R.id.contactPeople_image});
		
		setListAdapter(adapter);
	}
	
	private List<Map<String, Object>> getData(){
		
		// Once the list holds rows it is returned as it is, so local data added later is not
		// picked up.
		if(list.size() > 0){
			return list;
		}
		// With no local data the list stays empty, so the next call checks again.
		if(mUtils.getLocalData(this).size() > 0){
			List<Map<String, Object>> listTemp = mUtils.getLocalData(this);
			for(int i = 0; i < listTemp.size();i++){
			    Map<String, Object> map = listTemp.get(i);	
			    
			    // The maps from getLocalData are changed directly. The adapter binds
			    // ImSelect, and InviteActivity reads ifSelcet.
			    map.put("ImSelect", R.drawable.contact_normal);
			    map.put("ifSelcet", false);
            
				list.add(map);
			}
		}
		
		return list;
	}
	
	public static List<Map<String, Object>> GetList(){
		return list;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {		
		super.onListItemClick(l, v, position, id);
		// Example: a row with ifSelcet false becomes true and shows contact_selected; a second
		// click restores false and contact_normal. The cast relies on getData having put a Boolean
		// under ifSelcet in every row.
		Boolean ifSelcet = ! (Boolean)list.get(position).get("ifSelcet");
		changeListActivity(ifSelcet, position);
	}
	
	private void changeListActivity(final Boolean Selcet, final int position){
		
		runOnUiThread(
        	    
        	  new Runnable() {
        	        public void run() {
        	        	
        	        	Log.i("MainActivity", "ifSelcet="+String.valueOf(Selcet)+"%position="+position);
			    
        	        	Map<String, Object > map = list.get(position);
			        
        	        	Log.i("MainActivity", "position_name="+map.get("mobile"));
			        
        	        	map.put("ifSelcet", Selcet);
			        
        	        	if(Selcet){
        	        		map.put("ImSelect", R.drawable.contact_selected);
        	        	}else{
        	        		map.put("ImSelect", R.drawable.contact_normal);
        	        	}	
        	        	
        	        	
        	        	SimpleAdapter adapter = ( SimpleAdapter )getListAdapter();
        	        	adapter.notifyDataSetChanged();
        	        	Log.i("MainActivity", "onContentChanged@@@");
        	        }
        	    });
	
	}

}
