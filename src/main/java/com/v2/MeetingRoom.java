/*
 * Joins a conference. It reads the conference id, topic, subject and password from the intent,
 * asks for a nickname and conference password, and passes them to V2Application.TryEnterConf.
 * Logged-in users join under V2Application.mRealName with their WebService login name and
 * password, while guests use a typed nickname and null credentials. A progress dialog and a
 * disabled back text guard the attempt. Both are restored at once when TryEnterConf returns false,
 * or later by the ConfRoomListener callback, which on success also stores the conference details
 * through MyUtils.saveConfInfo.
 */
package com.v2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.v2.webservice.MyUtils;
import com.v2.webservice.WebService;

import v2av.ConfRoomListener;

import calreno.V2Application;

public class MeetingRoom extends Activity {

	private TextView mTextFront;
	private TextView mTextback;
	private TextView mTextCenter;
	private Button B_login;
	private EditText ET_confPasswd;

	private EditText ET_username;
	private String S_confid;
	private String S_subject;
	private String S_topic;
	private String S_passwd;


	private ProgressDialog mProDialog;
	private String mUserName;
	private String mConfPasswd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.meetingroom);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.common_title);

		// One listener serves both the back text and the join button, telling them apart by view
		// id.
		OnclickListener listener = new OnclickListener();

		mTextFront = (TextView) findViewById(R.id.textView_front);
		mTextFront.setOnClickListener(listener);
		mTextback = (TextView) findViewById(R.id.textView_back);
		mTextback.setVisibility(View.GONE);
		mTextCenter = (TextView) findViewById(R.id.text_center);
		mTextCenter.setText(R.string.confroom_welcome);

		Intent i = getIntent();

		S_topic = i.getStringExtra("topic");
		S_confid = i.getStringExtra("confid");
		S_subject = i.getStringExtra("subject");
		S_passwd = i.getStringExtra("passwd");

		ET_confPasswd = (EditText) findViewById(R.id.Login_confpasswd);
		String strPwd = i.getStringExtra("passwd");
		// With no conference password the field is hidden but keeps its space, and the join
		// handler still reads its text.
		if (strPwd == null || strPwd.equals("")) {
			ET_confPasswd.setVisibility(View.INVISIBLE);
		}
		ET_username = (EditText) findViewById(R.id.Login_confusername);
		// A logged-in user's nickname is fixed to the real name resolved at login.
		if (V2Application.mHasLogin) {
			ET_username.setText(V2Application.mRealName);
			ET_username.setEnabled(false);
		}

		B_login = (Button) findViewById(R.id.meetingroom_login);
		B_login.setOnClickListener(listener);
	}

	@Override
	protected void onStart() {
		// Re-enables the back text whenever the screen becomes visible again, in case an entry
		// attempt left it disabled.
		mTextFront.setEnabled(true);
		super.onStart();
	}

	private void enterConf() {
		// change nickname
		mTextFront.setEnabled(false);
		// Records the nickname used for this entry attempt.
		V2Application.mLastNickname = mUserName;
		mProDialog = new ProgressDialog(this);
		mProDialog.setTitle(R.string.login_tooltip);
		mProDialog.setMessage(getString(R.string.login_connect_to_server));
		mProDialog.setIndeterminate(false);
		mProDialog.setCancelable(false);
		mProDialog.setButton(getString(R.string.common_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel asks the application to abort the entry and restores the back
						// text, since no callback may follow.
						V2Application.GetApplication().TryCancelEnterConf();
						mTextFront.setEnabled(true);
						mProDialog.dismiss();
					}
				});
		mProDialog.show();

		// Both branches share the same UI handling; they differ only in the login name and
		// password passed, which are null for guests.
		if (V2Application.mHasLogin) {
			if (!V2Application.GetApplication().TryEnterConf(V2Application.mServerIP, S_confid, mUserName,
					mConfPasswd, WebService.GetWebServiceInstance().getmLoginedName(), 
					WebService.GetWebServiceInstance().GetLoginedPasswd(),
                    getApplicationContext(), new ConfRoomListener() {

						@Override
								public void OnEnterState(boolean success) {
									// Conference details are persisted only after a successful
									// entry.
									if (success) {
										MyUtils.saveConfInfo(MeetingRoom.this, 5222, V2Application.mServerIP,
												mUserName, S_passwd, S_confid, S_topic, S_subject);
									}
									mTextFront.setEnabled(true);
									// The dialog may already have been dismissed by the cancel
									// button, so it is only dismissed if still showing.
									if (mProDialog.isShowing()) {
										mProDialog.dismiss();
									}
								}
							})) {
				// A false return is handled as an attempt that did not start, so the UI is
				// restored here instead of waiting for the listener.
				mTextFront.setEnabled(true);
				if (mProDialog.isShowing()) {
					mProDialog.dismiss();
				}
			}
		} else {

			if (!V2Application.GetApplication().TryEnterConf(V2Application.mServerIP, S_confid, mUserName,
					mConfPasswd, null, null, getApplicationContext(), new ConfRoomListener() {
						@Override
						public void OnEnterState(boolean success) {
							if (success) {
								MyUtils.saveConfInfo(MeetingRoom.this, 5222, V2Application.mServerIP, mUserName,
										S_passwd, S_confid, S_topic, S_subject);
							}
							mTextFront.setEnabled(true);
							if (mProDialog.isShowing()) {
								mProDialog.dismiss();
							}
						}
					})) {
				mTextFront.setEnabled(true);
				if (mProDialog.isShowing()) {
					mProDialog.dismiss();
				}
			}
		}
	}
	
	private class OnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textView_front: {
				MeetingRoom.this.finish();
				break;
			}
			case R.id.meetingroom_login: {
				// The password is trimmed; a guest nickname is checked in trimmed form but passed
				// on untrimmed.
				mConfPasswd = ET_confPasswd.getText().toString().trim();
				if (!V2Application.mHasLogin) {
					mUserName = ET_username.getText().toString();
					if (mUserName == null || mUserName.trim().equals("")) {
						Toast.makeText(MeetingRoom.this, 
								getString(R.string.meeting_inputnickname), Toast.LENGTH_SHORT).show();
						break;
					}
					// Nicknames containing '&', '>' or a single quote are rejected before any
					// entry attempt.
					if (mUserName.contains("&") || 
							mUserName.contains(">") || mUserName.contains("'")) {
						Toast.makeText(MeetingRoom.this, 
								getString(R.string.illegal_nickname), Toast.LENGTH_SHORT).show();
						break;
					}
				} else {
					mUserName = V2Application.mRealName;
				}
				// A password containing '&' is rejected, with its message taken from a
				// service-code string.
				if (mConfPasswd.contains("&")) {
					Toast.makeText(MeetingRoom.this,
							getString(R.string.servicecode_401617),
							Toast.LENGTH_SHORT).show();
					break;
				}
				enterConf();
				break;

			}
			default: break;
			}
		}
	}
}
