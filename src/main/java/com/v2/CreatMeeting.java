/*
 * Creates a conference from a topic, an attendee limit and a duration spinner, then enters it as
 * chair. The create button validates the input, starts a WorkThread that calls the web service,
 * and blocks the UI thread on the activity's monitor until the thread calls Notify or five seconds
 * pass. The thread writes the result code, the generated passwords and the new conference ID into
 * activity fields, which the click handler and enterConf then read. On success enterConf shows a
 * cancellable progress dialog and asks the application to join, saving the conference details once
 * entry succeeds.
 */
package com.v2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.v2.webservice.MyUtils;
import com.v2.webservice.WebService;
import com.v2.webservice.WorkListener;

import ui.ClickThrottle;

import v2av.ConfRoomListener;

import calreno.V2Application;

public class CreatMeeting extends Activity {
	private Spinner spinner;
	private EditText ET_topic;
	private EditText ET_numlimit;
	private Button Bu_creat;
	private String S_subject;
	private String S_topic;
	private String attendnum;
	private String confpwd;
	private String confid;
	private String chairpwd;
    private String mUserName;
    private ProgressDialog mProDialog = null;
	private WebService webservice = WebService.GetWebServiceInstance();
	private MyUtils mUtils = MyUtils.GetUtils();
	private int mResultCode = 0;
	private TextView mTextFront;
	private TextView mTextback;
	private TextView mTextCenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.creatmeeting);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_title);
		mTextFront = (TextView)findViewById(R.id.textView_front);
		//设置返回键
		mTextFront.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mTextback = (TextView)findViewById(R.id.textView_back);
		mTextback.setVisibility(View.GONE);
		//设置标题
		mTextCenter = (TextView)findViewById(R.id.text_center);
		mTextCenter.setText(getString(R.string.new_conf));
		
		ET_topic = (EditText)this.findViewById(R.id.meetingadd_topic);		
		String meettopic = getString(R.string.addmeeting_meeting);
		// If the localized suffix contains an apostrophe, an English prefix is used instead of
		// appending the suffix to the user's real name.
		if(meettopic.contains("'")){
			ET_topic.setText("Meetting for " + V2Application.mRealName);
		}else{
			ET_topic.setText(V2Application.mRealName+ meettopic);
		}	
		
		Bu_creat  = (Button)this.findViewById(R.id.cread_send);	
		ET_numlimit = (EditText)findViewById(R.id.number_limit);
		ET_numlimit.setText(R.string.number_limit);			
		spinner = (Spinner)findViewById(R.id.meetingadd_Spinner);			
			
		Bu_creat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps that come too soon after a previous one are dropped, so one burst of taps
				// does not start several creations.
				if (ClickThrottle.isRapidClick()) {
					return;
				}
				S_topic = ET_topic.getText().toString();
				attendnum= ET_numlimit.getText().toString();
				if(S_topic == null || "".equals(S_topic.trim())){ //会议主题不能为空
					Toast.makeText(CreatMeeting.this, getString(R.string.addmeeting_meetingname_notnull), Toast.LENGTH_SHORT).show();
					return;
				}
				if(attendnum == null || "".equals(attendnum.trim())){//用户数不能为空
					Toast.makeText(CreatMeeting.this, getString(R.string.addmeeting_input_usernum), Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the exact trimmed text 0 is rejected here; any other text is sent to the
				// server unchanged as the attendee limit.
				if(attendnum.trim().equals("0")){
					Toast.makeText(CreatMeeting.this, getString(R.string.addmeeting_numnot0), Toast.LENGTH_SHORT).show();
					return;
				}
				S_subject = "";
				// WorkThread creates the conference; this waits for its notify at most 5 s. 1 means
				// created, and any other code becomes the toast text.
				WorkThread work = new WorkThread();
				// start is called while the monitor is held, so the worker's Notify blocks until
				// wait releases it. A notify sent before wait would be lost, and the UI would then
				// always wait the full five seconds.
				synchronized (CreatMeeting.this) {
					work.start();
					try {
						CreatMeeting.this.wait(5000L);
					} catch (InterruptedException e) {
					}
				}
				// After a timeout the worker may still finish; marking it inactive keeps it from
				// calling Notify later.
				work.SetInactive();
				if(mResultCode==1) {
    				confid = webservice.GetLastCreateConfID();
    				Toast.makeText(CreatMeeting.this, getString(R.string.addmeeting_cread_success), Toast.LENGTH_SHORT).show();
    				// The button stays unclickable after a successful create, so this screen
    				// cannot create a second conference.
    				Bu_creat.setClickable(false);
					enterConf();
				}
				else {
					Bu_creat.setClickable(true);
    				Toast.makeText(CreatMeeting.this, WebService.GetWebServiceResultCode(CreatMeeting.this, mResultCode), Toast.LENGTH_LONG).show();
				}
			}
		});			
	}
	/**
	 * Notifying requires holding the activity's monitor; this wakes the click handler waiting in
	 * onClick.
	 */
	private void Notify()
	{
		synchronized (this)
		{
			notify();
		}
	}
	
	private void enterConf() {
        mUserName = V2Application.mRealName;
        
        mProDialog = new ProgressDialog(CreatMeeting.this);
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
        
        // The creator joins with the chair password generated by the worker. When TryEnterConf
        // returns false the dialog is dismissed at once; otherwise it stays open until
        // OnEnterState runs.
        if (!V2Application.GetApplication().TryEnterConf(V2Application.mServerIP, confid, mUserName, chairpwd, null, null, getApplicationContext(), 
    			new ConfRoomListener(){
					public void OnEnterState(boolean bSucceed)
					{
						if (bSucceed){
							MyUtils.saveConfInfo(CreatMeeting.this,5222, V2Application.mServerIP, mUserName, confpwd, confid, S_topic, S_subject);
						}
						if (mProDialog.isShowing()){
				    		mProDialog.dismiss();
				    	}
					}
				}))
        {
        	if (mProDialog.isShowing()){
        		mProDialog.dismiss();
        	}
        }
    }
	
	class MWorkListener implements WorkListener {

		@Override
		public void WorkComplete(int resultcode) {
			if (resultcode <= 0)
				Log.e("CreatMeeting", "send sms failed..." + resultcode);
		}
		
	}
	class WorkThread extends Thread
	{
		private boolean mbActive = true;
		@Override
		public void run() {  		
    			// The first two characters of the selected spinner text are read as minutes. For
    			// example, "30 min" gives 30, and "5 min" gives "5 ", which trims to 5.
    			// MyUtils.parseTime then derives the end time from the begin time and these
    			// minutes.
    			int mi = Integer.parseInt(spinner.getSelectedItem().toString().substring(0, 2).trim());            
    			String begintime = MyUtils.getTime();
    			String endtime = MyUtils.parseTime(begintime, mi);
    			
    			// Fresh chair and attendee passwords are made for every attempt and kept in
    			// fields, so enterConf and the saved conference info can use them.
    			chairpwd = mUtils.getRandomString();
    			confpwd = mUtils.getRandomString();
    			mResultCode = webservice.createConfernece(S_topic, "", begintime, endtime, chairpwd, confpwd, attendnum,
    					true, true, null);
    			// Notify is sent only while the click handler is still waiting; on success the new
    			// ID is read here as well as after the wait.
    			if (mResultCode==1)
    			{
    				if (mbActive){
    					confid = webservice.GetLastCreateConfID();
    					Notify();
    				}
    			}
    			else{
    				if (mbActive)
    					Notify();
    			}
		}
		
		public void SetInactive() {
			mbActive = false;
		}
	}
	
}
