/*
 * Hosts two tabs, local contacts and conference users, each run as its own activity, and puts a
 * custom text label on each tab. The send button gathers the rows whose ifSelcet flag is true from
 * both static lists, local first, hands them to MyUtils.setTotalList and closes. Cancel only
 * closes. Selection state lives in the tab activities' static lists, so this class only reads it.
 */
package com.v2;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.v2.webservice.MyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InviteActivity extends TabActivity {
	
	private Button B_send,B_cancel;
	private TabHost tabHost;
	private TabWidget tw;
	private MyUtils mUtils = MyUtils.GetUtils();
	/**
	 * Cleared and rebuilt on each send; it holds the same map objects as the two tab lists, not
	 * copies.
	 */
	private List<Map<String, Object>> totalList = new ArrayList<Map<String, Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inviteactivity);
		
		OnclickListence listence = new OnclickListence();
		
		B_send = (Button) findViewById(R.id.inviteactivity_save);
		B_send.setOnClickListener(listence);
		
		B_cancel = (Button) findViewById(R.id.inviteactivity_cancel);
		B_cancel.setOnClickListener(listence);
		
		tabHost = getTabHost();
		
		Intent intent = new Intent(this,ContactLocal.class);
		TabSpec spec = tabHost.newTabSpec("ContactLocal").setIndicator("").setContent(intent);
		tabHost.addTab(spec);
		// The TabHost's first child is taken as the LinearLayout that holds the TabWidget; tw must
		// be set before updateWidgetView, which reads it.
		LinearLayout tabLayout = (LinearLayout) tabHost.getChildAt(0);
		tabLayout.setGravity(Gravity.CENTER);
		tw = (TabWidget) tabLayout.getChildAt(0);
		updateWidgetView(0,getString(R.string.addmeeting_contactlocal));
		
		
		intent = new Intent().setClass(this, ContactMeeting.class);
		spec = tabHost.newTabSpec("ContactMeeting").setIndicator("").setContent(intent);
		tabHost.addTab(spec);
		// Looked up again after the second tab is added, so that index 1 in tw is the new tab.
		tabLayout = (LinearLayout) tabHost.getChildAt(0);
		tabLayout.setGravity(Gravity.CENTER);
		tw = (TabWidget) tabLayout.getChildAt(0);
		updateWidgetView(1,getString(R.string.addmeeting_contactmeeting));
		
		tabHost.setCurrentTab(0);
		
	}
	
	/**
	 * Adds a black, centred, single-line label to the tab indicator at index i, cast to
	 * RelativeLayout; calling it twice for the same index adds a second label.
	 */
	public void updateWidgetView(int i,String text){
		RelativeLayout rl = (RelativeLayout)tw.getChildAt(i); 
		rl.setBackgroundResource(R.drawable.bg);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setTextSize(15);
		tv.setHeight(30);
		
		tv.setText(text);
		tv.setTextColor(Color.BLACK);
		
		rl.addView(tv,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
	}
	
	private class OnclickListence implements OnClickListener{

		@Override
		public void onClick(View v) {
			
				switch(v.getId()){
				    case R.id.inviteactivity_save:
				    	
				    	totalList.clear();
				    	
				    	List<Map<String, Object>> list = ContactLocal.GetList();
						if (list != null&&list.size()>0) {
							for (int i = 0; i < list.size(); i++) {
								Map<String, Object> map = list.get(i);
								// Comparing the string form matches the Boolean true that both tab
								// lists store in every row.
								if (map.get("ifSelcet").toString().equals("true")) {
									totalList.add(map);
								}
							}
						}
						

						List<Map<String, Object>> ManagerList = ContactMeeting.getList();
						// getList returns the static list that is created with the class, so only
						// its size is tested.
						if(ManagerList.size()>0){
							for(int i =0;i < ManagerList.size();i++){
								Map<String, Object> map = ManagerList.get(i);
								if (map.get("ifSelcet").toString().equals("true")) {
									totalList.add(map);
								}
							}
						}
						
						mUtils.setTotalList(totalList);
						
				    	finish();
				    break;
				    
				    case R.id.inviteactivity_cancel:
				    	finish();
				    break;
				}
		}
		
	}
}
