/*
 * Lists conference invitations read from SMS messages and lets the user join one. onCreate starts
 * an SMS scan; on result 0 its WorkListener builds the list adapter on the UI thread from the
 * parsed invitations. Tapping an item whose conference has ended offers to delete that SMS.
 * Otherwise the item's details are copied into V2Application's last-conference fields and the
 * conference is entered through the application, with those fields saved once entry succeeds.
 */
package com.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.v2.webservice.MyUtils;
import com.v2.webservice.WorkListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import v2av.ConfRoomListener;

import calreno.V2Application;

public class InviteeMeeting extends Activity {
	
	private int mSelectPosition;
	private static String mLogTag = "InviteeMeeting";

	/**
	 * The list is static, so it is shared by all instances and outlives the activity. It is the
	 * same list the adapter displays, which lets popupDialog remove entries and refresh the view.
	 */
	private static List<Map<String, Object>> list;
	ListView mListView;
    private ProgressDialog mProDialog = null;

    @Override
	protected void onCreate(Bundle savedInstanceState) {	
		// Called before super.onCreate and setContentView, as window features must be requested
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inviteemeetinglist);
		LinearLayout ly_top = (LinearLayout)this.findViewById(R.id.inviteemeeting_LY_top);
		MyUtils.setLayoutTop(ly_top);
		mListView = (ListView) findViewById(R.id.listView);
		MyUtils.GetUtils().ScanConfSMS(this, new MWorkListener()); // 扫描短信
	}
	
	
	private void enterConf(final String confid, final String IP, String port, final String realname, final String confpwd, final String topic) {
    	mProDialog = new ProgressDialog(this);
        mProDialog.setTitle(R.string.login_tooltip);
        mProDialog.setMessage(getString(R.string.login_connect_to_server));
        mProDialog.setIndeterminate(false);
        mProDialog.setCancelable(false);
        mProDialog.setButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	V2Application.GetApplication().TryCancelEnterConf();
            	mProDialog.dismiss();
            }
        });
        mProDialog.show();
        
        // When TryEnterConf returns false the dialog is dismissed at once; otherwise OnEnterState
        // dismisses it. The saved info is read from the V2Application fields set by the item
        // click, not from these parameters.
        if (!V2Application.GetApplication().TryEnterConf(IP, confid, realname, confpwd, null, null, getApplicationContext(), 
    			new ConfRoomListener(){
					public void OnEnterState(boolean bSucceed) {
						if (bSucceed){
							MyUtils.saveConfInfo(InviteeMeeting.this, 5222, V2Application.mLastServerIP, V2Application.mLastNickname, 
									V2Application.mLastConfPwd, V2Application.mLastConfID, V2Application.mLastTopic, V2Application.mLastSubject);
						}else{
							Log.e(mLogTag, "enter conf failed...");
						}
						
						if (mProDialog.isShowing()) {
				    		mProDialog.dismiss();
				    	}
					}
				}))
        {
        	if (mProDialog.isShowing()) {
        		mProDialog.dismiss();
        	}
        }
    }
	
	private void popupDialog(String message) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.common_tooltip)
				.setMessage(message)
				.setPositiveButton(R.string.meeting_delete_sms,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
								
								// Uses the position recorded by the last item click. The delete
								// targets that SMS by its thread and message IDs, then the same
								// entry is removed from the shared list so the adapter shows the
								// change.
								Map<String, Object> map = list.get(mSelectPosition);
								ContentResolver cr = getContentResolver();   
								cr.delete(Uri.parse("content://sms/conversations/" + (Long)map.get("thread_id")),"_id = "+(Long)map.get("_id"), null);
								list.remove(mSelectPosition);
								SimpleAdapter adapter = (SimpleAdapter)mListView.getAdapter();
								adapter.notifyDataSetChanged();
							}
						})
				.setNegativeButton(R.string.common_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
							}
						}).show();
	}
	
	private final class ItemClickListen implements OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mSelectPosition = position;
			ListView listview = (ListView)parent;
			Map<String, Object> list = (Map<String, Object>)listview.getItemAtPosition(position);
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			
			try {
				// The end time must match yyyy-MM-dd HH:mm:ss. A result of 0 or more means the end
				// time is now or past; for example, an end time one minute ago gives a positive
				// result and the delete prompt. A string that fails to parse only prints a trace,
				// and the entry is still joined.
				int nRet = date.compareTo(df.parse((String)list.get("endtime")));
				if(nRet>= 0){
					popupDialog(getString(R.string.meeting_outofdate));
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// These fields are shared through V2Application so the entry callback can save exactly
			// what was joined.
			V2Application.mLastTopic = (String)list.get("topic");
			V2Application.mLastConfID = (String)list.get("confid");
			V2Application.mLastServerIP = (String)list.get("IP");
			V2Application.mLastNickname = (String)list.get("realname");
			V2Application.mLastConfPwd = (String)list.get("confpwd");
			
			InviteeMeeting.this.enterConf(
					V2Application.mLastConfID, 
					V2Application.mLastServerIP, 
					"5222", 
					V2Application.mLastNickname,
					V2Application.mLastConfPwd,
					V2Application.mLastTopic);
		}

	}
	public class MWorkListener implements WorkListener{
		@Override
		public  void WorkComplete(int resultCode) {
			// Only result 0 sets the adapter and click listener; with any other code the list view
			// stays without an adapter. The adapter is built inside runOnUiThread because views
			// may only be changed on the UI thread.
			if(resultCode == 0) {
				InviteeMeeting.this.runOnUiThread(new Runnable() {
					
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						InviteeMeeting.list = MyUtils.GetUtils().GetConfSMS();				
						SimpleAdapter adapter = new SimpleAdapter(InviteeMeeting.this, InviteeMeeting.list,
								R.layout.rooms,
								new String[] {"topic","confid","begintime"},
								new int [] {R.id.room_topic,R.id.room_confid,R.id.room_begintime});
						mListView.setAdapter(adapter);
						mListView.setOnItemClickListener(new ItemClickListen());
					}
				});
			}
		}
	}
}
