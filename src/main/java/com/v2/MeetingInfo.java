/*
 * Shows one conference's details and lets the user join it, pick a server, or, for the host or
 * admin, modify or delete it. onCreate reads the conference fields from intent extras, fills the
 * views, seeds the global server list if it is empty, and wires one MeetingInfoClickListener plus
 * the server spinner and auto-select listeners. enterMeeting is the join step: it puts up a
 * progress dialog with a cancel button and calls TryEnterConf with account or guest credentials,
 * through state listeners that take this activity. onActivityResult refreshes the fields when a
 * started activity returns RESULT_OK with updated extras.
 */
package com.v2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.v2.webservice.WebServiceClient;
import ui.LayoutDialog;
import calreno.V2Application;

public class MeetingInfo extends BaseActivity
{
  static String	tag	= "MeetingRoom";
  EditText confPasswordEdit;
  /**
   * nickName and confPassword are read by enterMeeting but never filled in this class, so whoever
   * calls enterMeeting must set them first.
   */
  String nickName;
  String confPassword;
  String confType;
  ProgressDialog progressDialog;
  private ImageView settingIcon;
  private ImageView refreshIcon;
  private ImageView createIcon;
  Spinner serverSpinner;
  private TextView topicView;
  private TextView timeView;
  private TextView attendNumView;
  LinearLayout passwdLayout;
  View dividerView;
  LayoutDialog deleteDialog;
  CheckBox autoSelectBox;
  Dialog dialog;
  /**
   * serverIp is set to the global server IP in onCreate and is the address enterMeeting passes to
   * TryEnterConf.
   */
  String serverIp;
  String topic;
  String confId;
  String subject;
  String passwd;
  String chairmanPwd;
  String beginTime;
  String endTime;
  String bandwidth;
  String attendNum;
  Button loginButton;
  private Button backButton;
  private Button modifyButton;
  private Button deleteButton;
  EditText usernameEdit;
  WebServiceClient webService = WebServiceClient.getInstance();
  String hoster = "";
  ServerAddressAdapter serverAdapter = null;
  Handler handler = new MeetingDeleteHandler(this);

  // Shows a progress dialog and tries to enter the conference, with the account credentials when logged in.
  static void enterMeeting(MeetingInfo info)
  {
    // The nickname is recorded globally before the attempt, whether or not the attempt succeeds.
    V2Application.mLastNickname = info.nickName;
    // The login button stays disabled during the attempt and is re-enabled here only when
    // TryEnterConf returns false while the dialog is still showing; on a true result both the
    // dialog and the disabled button are left as they are.
    info.loginButton.setClickable(false);
    info.progressDialog = new ProgressDialog(info);
    info.progressDialog.setTitle(R.string.login_tooltip);
    info.progressDialog.setMessage(info.getString(R.string.login_connect_to_server));
    info.progressDialog.setIndeterminate(false);
    info.progressDialog.setCancelable(false);
    info.progressDialog.setButton(info.getString(R.string.common_cancel), new CancelEnterConfListener(info));
    info.progressDialog.show();
    // A logged-in user joins with the account name and password from WebServiceClient and
    // AccountEnterStateListener; a guest passes null for both and uses GuestEnterStateListener.
    if (V2Application.mHasLogin)
    {
      if ((!V2Application.GetApplication().TryEnterConf(info.serverIp, info.confId, info.nickName, info.confPassword,
          WebServiceClient.getInstance().getUsername(), WebServiceClient.getInstance().getPassword(),
          info.getApplicationContext(), new AccountEnterStateListener(info))) && (info.progressDialog.isShowing()))
      {
        info.loginButton.setClickable(true);
        info.progressDialog.dismiss();
      }
    }
    else if ((!V2Application.GetApplication().TryEnterConf(info.serverIp, info.confId, info.nickName, info.confPassword,
        null, null, info.getApplicationContext(), new GuestEnterStateListener(info))) && (info.progressDialog.isShowing()))
    {
      info.loginButton.setClickable(true);
      info.progressDialog.dismiss();
    }
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    // Only the result code is checked, so any activity returning RESULT_OK refreshes the fields
    // and the three views, and a missing extra becomes null; other result codes change nothing.
    switch (resultCode)
    {
      case RESULT_OK:
	topic = intent.getStringExtra("topic");
	beginTime = intent.getStringExtra("begintime");
	endTime = intent.getStringExtra("endtime");
	attendNum = intent.getStringExtra("attendnum");
	bandwidth = intent.getStringExtra("bandwidth");
	subject = intent.getStringExtra("subject");
	confId = intent.getStringExtra("confid");
	passwd = intent.getStringExtra("passwd");
	chairmanPwd = intent.getStringExtra("chairmanpwd");
	this.hoster = intent.getStringExtra("hoster");
	this.confType = intent.getStringExtra("confType");
	this.topicView.setText(this.topic);
	this.timeView.setText(this.beginTime + " -- " + this.endTime);
	this.attendNumView.setText(this.attendNum);
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.meeting_info);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    // One listener instance serves the back, modify, delete and login buttons.
    MeetingInfoClickListener listener = new MeetingInfoClickListener(this);

    this.backButton = ((Button)findViewById(R.id.title_first));
    this.backButton.setText(getString(R.string.back));
    this.backButton.setOnClickListener(listener);
    this.backButton.requestFocus();

    this.settingIcon = ((ImageView)findViewById(R.id.title_setting));
    this.settingIcon.setVisibility(View.GONE);
    this.refreshIcon = ((ImageView)findViewById(R.id.title_refresh));
    this.refreshIcon.setVisibility(View.GONE);
    this.createIcon = ((ImageView)findViewById(R.id.title_creat));
    this.createIcon.setVisibility(View.GONE);
    Intent intent = getIntent();
    this.topic = intent.getStringExtra("topic");
    this.confId = intent.getStringExtra("confid");
    this.beginTime = intent.getStringExtra("begintime");
    this.endTime = intent.getStringExtra("endtime");
    this.subject = intent.getStringExtra("subject");
    this.passwd = intent.getStringExtra("passwd");
    this.chairmanPwd = intent.getStringExtra("chairmanpwd");
    this.bandwidth = intent.getStringExtra("bandwidth");
    this.attendNum = intent.getStringExtra("attendnum");
    this.hoster = intent.getStringExtra("hoster");
    this.confType = intent.getStringExtra("confType");

    this.topicView = ((TextView)findViewById(R.id.meeting_topic));
    this.timeView = ((TextView)findViewById(R.id.meeting_conftime));
    this.attendNumView = ((TextView)findViewById(R.id.meeting_attendnum));
    this.confPasswordEdit = ((EditText)findViewById(R.id.Login_confpasswd));
    this.usernameEdit = ((EditText)findViewById(R.id.Login_confusername));
    this.passwdLayout = ((LinearLayout)findViewById(R.id.linearLayout_passwd));
    this.dividerView = findViewById(R.id.view_dividerline);
    this.modifyButton = ((Button)findViewById(R.id.meeting_modify));
    this.modifyButton.setOnClickListener(listener);
    this.deleteButton = ((Button)findViewById(R.id.meeting_delete));
    this.deleteButton.setOnClickListener(listener);
    this.loginButton = ((Button)findViewById(R.id.meetingroom_login));
    this.loginButton.setOnClickListener(listener);
    this.autoSelectBox = ((CheckBox)findViewById(R.id.box_auto_select));

    // The password row and its divider are hidden when the conference has no password, whether
    // null or empty.
    if ((this.passwd == null) || (this.passwd.equals("")))
    {
      this.passwdLayout.setVisibility(View.GONE);
      this.dividerView.setVisibility(View.GONE);
    }

    // A logged-in user gets their real name prefilled and the nickname divider and line hidden; a
    // guest sees both.
    if (V2Application.mHasLogin)
    {
      this.usernameEdit.setText(V2Application.mRealName);
      findViewById(R.id.meeting_usernick_divider).setVisibility(View.GONE);
      findViewById(R.id.meeting_usernick_line).setVisibility(View.GONE);
    }
    else
    {
      findViewById(R.id.meeting_usernick_divider).setVisibility(View.VISIBLE);
      findViewById(R.id.meeting_usernick_line).setVisibility(View.VISIBLE);
    }
    // Modify and delete appear only for a logged-in user who is the host or whose user name is
    // "admin".
    if ((V2Application.mHasLogin) && ((this.hoster.equals(V2Application.mUserName)) || ("admin".equals(V2Application.mUserName))))
    {
      this.modifyButton.setVisibility(View.VISIBLE);
      this.deleteButton.setVisibility(View.VISIBLE);
    }
    else
    {
      this.modifyButton.setVisibility(View.GONE);
      this.deleteButton.setVisibility(View.GONE);
    }

    this.topicView.setText(this.topic);
    this.timeView.setText(this.beginTime + " -- " + this.endTime);
    this.attendNumView.setText(this.attendNum);
    this.serverIp = V2Application.mServerIP;
    this.serverSpinner = ((Spinner)findViewById(R.id.selectserver_spinner));

    // An empty global server list gets one entry for the current server IP named "master", with
    // the same map keys the server lists use elsewhere, so the spinner always has an item; this
    // also changes the shared list seen by later screens.
    if (V2Application.mServerList.size() == 0)
    {
      Map map = new HashMap();
      map.put("ipaddress", V2Application.mServerIP);
      map.put("server_name", "master");
      V2Application.mServerList.add(map);
    }
    this.serverAdapter = new ServerAddressAdapter(this, this, V2Application.mServerList);
    this.serverSpinner.setAdapter(this.serverAdapter);
    // The spinner starts at the globally stored selection index, so the list order and mSelection
    // must agree.
    this.serverSpinner.setSelection(V2Application.mSelection);
    this.serverSpinner.setOnItemSelectedListener(new ServerSelectListener(this));
    this.autoSelectBox.setOnCheckedChangeListener(new AutoSelectServerListener(this));
  }

  protected void onDestroy()
  {
    // A progress dialog still open when the activity is destroyed is dismissed first, avoiding a
    // leaked window.
    if (this.progressDialog != null)
      this.progressDialog.dismiss();
    super.onDestroy();
  }

  protected void onStart()
  {
    super.onStart();
  }
}
