/*
 * Shows an existing conference for editing, filled from the same intent extras MeetingInfo
 * receives. Topic and subject are displayed read-only, while the attendee limit and both passwords
 * are editable fields, and a duration spinner is built from the addmeeting_time array. Back,
 * duration choice and submit are handled by separate listener classes that take this activity and
 * reach its package-visible fields and handler.
 */
package com.v2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.v2.webservice.WebServiceClient;

public class MeetingModify extends BaseActivity
{
  static String tag = "MeetingModify";

  String savedEndTime;

  /**
   * timeLength, savedBeginTime and savedEndTime are never set in this class; the listeners given
   * this activity can read and write them.
   */
  long timeLength;

  Dialog dialog;
  private ImageView settingIcon;
  private ImageView refreshIcon;
  private ImageView createIcon;
  private TextView topicView;
  EditText attendNumEdit;
  private TextView subjectView;
  EditText chairPassEdit;
  EditText userPassEdit;
  private Spinner timeSpinner;
  String topic;
  String subject;
  String confType;
  String hoster;
  String confId;
  String attendNum;
  String passwd;
  String chairmanPwd;
  String bandwidth;
  String beginTime;
  String endTime;
  String savedBeginTime;
  private Button submitButton;
  private Button backButton;
  WebServiceClient webService = WebServiceClient.getInstance();
  /**
   * status starts at 0, and nothing in this class changes it.
   */
  int status = 0;
  Handler handler = new MeetingModifyHandler(this);

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.meeting_modify);
    // The soft keyboard stays hidden when the screen opens, even though there are editable fields.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    this.backButton = ((Button)findViewById(R.id.title_first));
    this.backButton.setText(R.string.back);
    this.backButton.setOnClickListener(new MeetingModifyCloseListener(this));
    this.settingIcon = ((ImageView)findViewById(R.id.title_setting));
    this.settingIcon.setVisibility(View.GONE);
    this.refreshIcon = ((ImageView)findViewById(R.id.title_refresh));
    this.refreshIcon.setVisibility(View.GONE);
    this.createIcon = ((ImageView)findViewById(R.id.title_creat));
    this.createIcon.setVisibility(View.GONE);

    // A missing extra becomes null, and setText with null shows an empty field.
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

    this.topicView = ((TextView)findViewById(R.id.meetingadd_topic));
    this.attendNumEdit = ((EditText)findViewById(R.id.number_limit));
    this.subjectView = ((TextView)findViewById(R.id.meetingadd_subject));
    this.chairPassEdit = ((EditText)findViewById(R.id.meetingadd_chairpass));
    this.userPassEdit = ((EditText)findViewById(R.id.meetingadd_userpass));
    this.submitButton = ((Button)findViewById(R.id.meetingadd_submit));

    this.topicView.setText(this.topic);
    // Topic and subject are plain TextViews made non-clickable, so they cannot be edited here.
    this.topicView.setClickable(false);
    this.attendNumEdit.setText(this.attendNum);
    this.subjectView.setText(this.subject);
    this.subjectView.setClickable(false);
    this.chairPassEdit.setText(this.chairmanPwd);
    this.userPassEdit.setText(this.passwd);
    this.timeSpinner = ((Spinner)findViewById(R.id.meetingtime_Spinner));

    // The spinner choices come from the string array resource and use the platform item and
    // dropdown layouts.
    ArrayAdapter adapter = ArrayAdapter.createFromResource(this, 
      R.array.addmeeting_time, 
      android.R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.timeSpinner.setAdapter(adapter);
    this.timeSpinner.setOnItemSelectedListener(new TimeLengthSelectListener(this));
    // Making the spinner non-clickable does not stop its selection listener from firing for the
    // initial selection the spinner reports after layout.
    this.timeSpinner.setClickable(false);

    this.submitButton.setOnClickListener(new SaveMeetingClickListener(this));
  }
}
