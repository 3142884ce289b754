/*
 * Edits a conference's attendee limit and length. It is opened with a "requestCode" extra; for
 * "modify" it loads the conference id, topic, start time and passwords from the intent and locks
 * the topic field. Submitting reads the length from the spinner, checks the attendee count,
 * computes the end time from the kept start time, and calls WebService.modifyConference on the
 * click thread, waiting for its integer result. The result is shown in a dialog whose confirm
 * button closes the screen only after a success, as recorded in mCreateOk.
 */
package com.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.v2.webservice.MyUtils;
import com.v2.webservice.WebService;

public class MeetingAdd extends Activity {
	private static String mLogTag = "MeetingAdd";

	private TextView mTextFront;
	private TextView mTextback;
	private TextView mTextCenter;
	private EditText ET_topic;
	private EditText ET_numlimit;
	private Spinner spinner;
	private Button submit;
	private WebService webservice;
	private String beginTime;
	private String endTime;
	private String old_beginTime;
	private String requestCode = "";
	private String S_topic, S_confid;
	private String attendnum;
	private String chairmanpwd;
	private String confpwd;
	private String S_item;
	private String S_length; // 会议时长
	private Boolean ifmodify = false;

	/**
	 * Set only when the server returns 1; popupDialog reads it to decide whether confirming also
	 * finishes the activity.
	 */
	private boolean mCreateOk = false;

	public MeetingAdd() {
		webservice = WebService.GetWebServiceInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.meetingadd);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.common_title);

		mTextFront = (TextView) findViewById(R.id.textView_front);
		mTextFront.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MeetingAdd.this.finish();
			}
		});
		mTextback = (TextView) findViewById(R.id.textView_back);
		mTextback.setVisibility(View.GONE);
		mTextCenter = (TextView) findViewById(R.id.text_center);

		Intent i = getIntent();
		requestCode = i.getStringExtra("requestCode");
		ET_topic = (EditText) findViewById(R.id.meetingadd_topic);
		submit = (Button) findViewById(R.id.addmeeting_submit);
		ET_numlimit = (EditText) findViewById(R.id.number_limit);

		// The caller must supply the "requestCode" extra, because calling equals on a null value
		// throws.
		if (requestCode.equals("modify")) {
			mTextCenter.setText(R.string.meeting_modify);
			ifmodify = true;
			Log.e(mLogTag, "modify  meeting comming.....");
			S_topic = i.getStringExtra("topic");
			S_confid = i.getStringExtra("confid");
			old_beginTime = i.getStringExtra("beginTime");
			chairmanpwd = i.getStringExtra("chairmanpwd");
			confpwd = i.getStringExtra("confpwd");

			ET_topic.setText(S_topic);
			// The topic is shown but can't be edited, and it is not among the values sent to
			// modifyConference.
			ET_topic.setEnabled(false);
			ET_topic.setFocusable(false);
			ET_numlimit.setText(i.getStringExtra("attendnum"));
			submit.setText(R.string.meeting_modify);
		}

		spinner = (Spinner) findViewById(R.id.meetingadd_Spinner);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				S_item = MeetingAdd.this.spinner.getSelectedItem().toString();
				// The length comes from the first two characters of the selected spinner text,
				// trimmed: an item starting "30" gives 30, and one starting "2 " gives "2" and
				// then 2.
				S_length = S_item.substring(0, 2).trim();

				// parseInt throws NumberFormatException if those characters are not digits once
				// trimmed.
				int len = Integer.parseInt(S_length);
				attendnum = ET_numlimit.getText().toString();

				// Only an empty or blank count is rejected; the text is sent as typed, with no
				// numeric or range check.
				if (attendnum == null || "".equals(attendnum.trim())) {
					Toast.makeText(MeetingAdd.this,
							getString(R.string.addmeeting_input_usernum),
							Toast.LENGTH_SHORT).show();
					return;
				}

				beginTime = old_beginTime; // 会议开始时间保持原来的
				// The end time is derived by MyUtils.parseTime from the unchanged start time and
				// the length parsed above.
				endTime = MyUtils.parseTime(beginTime, len);

				Log.e(mLogTag, old_beginTime + "@@" + beginTime);

				// The chairman and conference passwords are sent back unchanged from the intent,
				// and the last argument is null.
				int resultCode = webservice.modifyConference(S_confid,
						attendnum, endTime, chairmanpwd, confpwd, null);
                // Only 1 counts as success; any other code is turned into a message by
                // WebService.GetWebServiceResultCode.
                if (resultCode == 1) {
                    mCreateOk = true;
                    if (ifmodify) {
                        popupDialog(getString(R.string.meeting_modify_success));
                    } else {
                        popupDialog(getString(R.string.addmeeting_cread_success));
                    }
                } else {
                    popupDialog(WebService.GetWebServiceResultCode(MeetingAdd.this,
                            resultCode));
                }
			}

		});

	}

	/**
	 * Non-cancelable result dialog; confirming closes the screen only when mCreateOk is set, so
	 * after a failure the user stays and can resubmit.
	 */
	private void popupDialog(String string) {
		new AlertDialog.Builder(MeetingAdd.this)
				.setTitle(R.string.common_tooltip).setCancelable(false)
				.setMessage(string)
				.setPositiveButton(R.string.common_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
								if (mCreateOk) {
									MeetingAdd.this.finish();
								}
							}
						}).show();
	}

}
