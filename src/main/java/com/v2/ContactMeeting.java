/*
 * Shows conference users fetched from the web service as a list that can be selected. The first
 * getData call queries the service and builds one row per user with realname, mobile, an icon and
 * an ifSelcet flag set to false. The rows live in a static list that later instances reuse. Clicks
 * toggle a row's flag and icon and refresh the adapter, and InviteActivity reads the static list
 * through getList.
 */
package com.v2;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.v2.webservice.ConferenceUser;
import com.v2.webservice.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactMeeting extends ListActivity {
	
	private static List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private WebService webService = WebService.GetWebServiceInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getListView().setCacheColorHint(0);
		
		SimpleAdapter adapter = new SimpleAdapter(this,getData(),R.layout.contactpeople,new String[]{"realname","ImSelect"},
				new int[]{R.id.contactPeople,R.id.contactPeople_image});
		
		setListAdapter(adapter);
	}

	public List<Map<String, Object>> getData(){
		
		// Only an empty list triggers a web service query, so a failed or empty result is tried
		// again on the next load.
		if(list.size() != 0){
			return list;
		}
		
		List<ConferenceUser> user_list = null;
		
		// A result of 0 counts as success; any other value leaves user_list null, so no rows are
		// added and an error is logged.
		int result = webService.Call_queryConferenceUsers("");
		if(result == 0){
			user_list = webService.getWebServiceUsers();
		}
		
		// This first ConferenceUser is replaced by each element of the list before it is read.
		ConferenceUser con_user = new ConferenceUser();
		if(user_list != null){
			for(int i = 0 ; i< user_list.size();i++){
				
				con_user = user_list.get(i);
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("realname", con_user.getRealname());
				map.put("mobile", con_user.getMobile());
				
				// Rows start unselected, with the icon that matches that state.
				map.put("ImSelect", R.drawable.contact_normal);
				map.put("ifSelcet", false);
			
				list.add(map);
			}
		}else
			Log.e("MainActivity", "ContactMeeeting   user_list= null");
		
		return list;
	}
	
	public static List<Map<String, Object>> getList(){
		return list;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {		
		super.onListItemClick(l, v, position, id);		
	    
		// Reads the current flag and passes its negation; for example false becomes true, which
		// sets contact_selected.
		Boolean ifSelcet = !(Boolean)list.get(position).get("ifSelcet");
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
	        	        	Log.i("MainActivity", "onContentChanged********");
	        	        }
	        	    });
	}
	
}
