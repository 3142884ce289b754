/*
 * Meeting creation form. After the base class builds the title bar, onCreate turns the first title
 * button into a back button with MeetingCreateFinishListener and hides the other three. It then
 * loads the duration spinner from the addmeeting_time array with a DurationSelectListener and
 * binds the send button to CreateMeetingClickListener. The input fields, the collected text
 * fields, timeLength, status and the MeetingCreateHandler are package-visible, so listener and
 * handler classes of this package can reach them.
 */
package com.v2;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.v2.webservice.WebServiceClient;

public class MeetingCreat extends BaseActivity {
	static String TAG = "CreatMeeting";

	private ImageView titleSettingButton; // 标题栏的 setting 按钮
	private ImageView titleRefreshButton; // 标题栏的 refresh 按钮
	private ImageView titleCreateButton; // 标头的create按钮
	private Button titleFirstButton; // 标头的返回按钮
	private Spinner timeSpinner;// 时长选择器
	EditText subjectInput, chairPasswordInput, userPasswordInput, topicInput,
			userLimitInput;// 会议主题，主持人密码，用户密码，会议室名字，用户可进入的个数
	Dialog dialog;
	String topicText, subjectText, chairPasswordText, userPasswordText,
			attendNumText, beginTimeText, endTimeText;
	Button sendButton;// 发送按钮
	long timeLength;

	WebServiceClient webService = WebServiceClient.getInstance();

	int status = 0;
	Handler handler = new MeetingCreateHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_create);
		// The keyboard stays hidden on entry even though topicInput takes focus below.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		titleFirstButton = (Button) this.findViewById(R.id.title_first);
		titleFirstButton.setText(R.string.back);
		MeetingCreateFinishListener creatListener = new MeetingCreateFinishListener(
				this);
		titleFirstButton.setOnClickListener(creatListener);

		titleSettingButton = (ImageView) this.findViewById(R.id.title_setting);
		// The base class made these buttons visible; they are hidden again here because this
		// screen uses only the back button.
		titleSettingButton.setVisibility(View.GONE);

		titleRefreshButton = (ImageView) this.findViewById(R.id.title_refresh);
		titleRefreshButton.setVisibility(View.GONE);

		titleCreateButton = (ImageView) this.findViewById(R.id.title_creat);
		titleCreateButton.setVisibility(View.GONE);
		this.findViewById(R.id.title_refresh).setVisibility(View.GONE);
		this.findViewById(R.id.title_creat).setVisibility(View.GONE);
		timeSpinner = (Spinner) findViewById(R.id.meetingadd_Spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.addmeeting_time,
						android.R.layout.simple_spinner_item);
		// Spinner rows use the platform's stock item and dropdown layouts, filled from the string
		// array.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeSpinner.setAdapter(adapter);
		timeSpinner.setOnItemSelectedListener(new DurationSelectListener(this));
		topicInput = (EditText) findViewById(R.id.meetingadd_topic);
		topicInput.requestFocus();
		subjectInput = (EditText) this.findViewById(R.id.meeting_sbuject);
		chairPasswordInput = (EditText) this.findViewById(R.id.meeting_chairpass);
		userPasswordInput = (EditText) findViewById(R.id.meeting_userpass);
		sendButton = (Button) this.findViewById(R.id.cread_send);
		userLimitInput = (EditText) findViewById(R.id.number_limit);
		// The limit field starts filled with the number_limit string resource rather than empty.
		userLimitInput.setText(R.string.number_limit);
		sendButton.setOnClickListener(new CreateMeetingClickListener(this));
	}


}
