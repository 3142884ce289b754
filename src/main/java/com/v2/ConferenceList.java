/*
 * Main conference screen: loads the conference list from the WebServiceClient singleton, shows it
 * through ConferenceRoomAdapter, filters it as the user types, and offers login, refresh, create
 * and exit. refreshList starts ListLoadRunnable on a new thread, and onListLoaded then reads
 * loginStatus and the error fields. On success onListLoaded turns each ProfileInfo in
 * serverConferences into a string map in displayedConferences, the list the adapter was built on.
 * filterConferences searches serverConferences and switches the adapter between
 * displayedConferences and filteredConferences. registerState comes first from the launching
 * intent and then from V2Application in onResume, and onCreate uses it to choose which title
 * buttons show.
 */
package com.v2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.v2.webservice.ProfileInfo;
import com.v2.webservice.WebServiceClient;
import ui.LayoutDialog;
import ui.LoginDialog;
import calreno.V2Application;

public class ConferenceList extends BaseActivity {

	static String TAG = "ConferenceList";

	int counter = 0;
	Random random = new Random();
	Handler handler = new ConferenceAnimHandler(this);

	/**
	 * These shadow the private fields of BaseActivity; onCreate looks the same title views up
	 * again.
	 */
	private ImageView titleSettingButton; // 标题栏的 setting 按钮
	private ImageView titleRefreshButton; // 标题栏的 refresh 按钮
	ImageView titleCreateButton; // 标头的create按钮
	Button titleFirstButton; // 标头的Login/Logout按钮
	Button nextButton;
	Button saveButton;
	private Button confIdEnterButton; // 进入会议按钮
	EditText confIdInput;// 会议号输入框
	ImageView alphaScaleImage;// 旋转缩放动画的图片
	ProgressDialog progressDialog;// 默认的加载框
	LinearLayout quickEnterLayout;// 快捷的输入会议室框

	EditText usernameInput;
	EditText passwordInput;
	EditText serverIpInput;
	EditText serverPortInput;
	String serverIp, serverPort, protocol;
	Thread pendingRequestThread;
	SharedPreferences preferences;// 保存信息
	List pendingList;
	Map<String, String> selectedConference;
	ProgressBar progressBar;
	LayoutDialog exitDialog;// 退出时候弹出的对话框
	RadioGroup radioGroup;

	String registerState;
	private ImageView translateImage;// 上下移动的图片
	private Animation translateAnimation;// 上下移动的动画
	private Animation alphaAnimation;// 旋转的动画
	Animation[] animations;// 动画数组
	ListView conferenceListView;// 会议室的列表listView
	private ImageView clearButton;// 搜索框里面的清除按钮
	ServerQueryThread serverQueryThread;

	Dialog loginDialog;// 登录弹出的对话框
	boolean initialized;
	private ImageView drawableListImage;// 默认列表的动画样式
	private AnimationDrawable listAnimation;// 列表的默认样式
	LinearLayout listLayout;// 列表的父布局，用来设置焦点

	/**
	 * Holds search results; the adapter shows this list while a keyword is present and
	 * displayedConferences otherwise.
	 */
	private List filteredConferences;// 过滤的会议室列表
	/**
	 * Handed to the adapter in onCreate; onListLoaded clears and refills this same object in place
	 * before notifying the adapter.
	 */
	List displayedConferences;

	private ConferenceRoomAdapter conferenceAdapter = null; // 会议室适配器
	ServerListAdapter serverListAdapter = null;
	private Thread refreshThread;// 加载会议室列表的Thread
	String username = "";
	String password = "";
	/**
	 * Read by onListLoaded when loginStatus is 3; the value -100 gets its own connection-failure
	 * message.
	 */
	int lastErrorCode = -2;// 错误的代码
	/**
	 * Outcome of the last load, reset to 0 by refreshList: 0 rebuilds the list, 1 to 4 show the
	 * messages chosen in onListLoaded, and other values do nothing.
	 */
	int loginStatus = 0;// 列表加载的结果
	Dialog activeDialog = null;
	Dialog settingDialog = null;
	Dialog serverDialog = null;
	/**
	 * Read when loginStatus is 4; the value 4012 opens a confirm dialog instead of a toast.
	 */
	int lastStatusCode = 0;// 最后一个状态码
	/**
	 * Raw ProfileInfo objects, set only in onListLoaded's case 0; filterConferences searches
	 * these, so a non-empty search needs a completed load first.
	 */
	List serverConferences;
	List cachedList = null;

	// 校验登录输入，然后在后台线程中登录
	static void submitLogin(ConferenceList list) {
		list.username = list.usernameInput.getText().toString().trim();
		list.password = list.passwordInput.getText().toString().trim();
		// Username is checked first, so with both fields empty only the username field gets an
		// error; the password is checked only when a username is present.
		if (list.username != null && !list.username.equals("")) {
			if (list.password != null && !list.password.equals("")) {
				list.progressDialog = new ProgressDialog(list);
				list.progressDialog.setTitle(R.string.login_tooltip);
				list.progressDialog.setMessage(list
						.getString(R.string.login_connect_to_server));
				list.progressDialog.setIndeterminate(true);
				// Back cannot dismiss this dialog, so its own cancel button, handled by
				// CancelLoadingClickListener, is the user's way out.
				list.progressDialog.setCancelable(false);
				list.progressDialog.setButton(
						list.getString(R.string.common_cancel),
						new CancelLoadingClickListener(list));
				list.progressDialog.show();
				new Thread(new AccountLoginRunnable(list)).start();
			} else {
				list.passwordInput.setError(list
						.getString(R.string.login_pwdnotnull));
			}
		} else {
			list.usernameInput.setError(list
					.getString(R.string.login_usernamenotnull));
		}
	}

	static void showTooltip(ConferenceList list, String message) {
		// Back cannot close this alert, so its confirm button and DismissOnClickListener are the
		// way out.
		new AlertDialog.Builder(list).setTitle(R.string.common_tooltip)
				.setCancelable(false).setMessage(message)
				.setPositiveButton(R.string.common_confirm,
						new DismissOnClickListener(list)).show();
	}

	/**
	 * Message 1 is sent before loading starts, and onListLoaded sends message 2 when it ends.
	 * loginStatus is reset to 0 before the thread starts, so a failure from an earlier load is not
	 * reported again.
	 */
	static void refreshList(ConferenceList list) {
		list.messageHandler.obtainMessage(1).sendToTarget();
		list.loginStatus = 0;
		new Thread(new ListLoadRunnable(list)).start();
	}

	// 根据加载结果刷新列表或提示错误
	static void onListLoaded(ConferenceList list) {
		// Message 2 goes out before the switch, so it is sent for every loginStatus value,
		// failures included.
		list.messageHandler.obtainMessage(2).sendToTarget();
		// Shows Toasts and notifies the adapter, so it must run on the main thread. For example,
		// loginStatus 3 with lastErrorCode -100 shows meeting_connect_to_server_fail, while
		// loginStatus 3 with any other code shows the text WebServiceClient.getErrorMessage maps
		// it to.
		switch (list.loginStatus) {
		case 0:
			list.displayedConferences.clear();
			new ProfileInfo();
			// Both branches build the same rows from webService.getConferenceList; the
			// unregistered one also clears V2Application.mHasLogin. registerState must be non-null
			// here.
			if (list.registerState.equals("unRegister")) {
				V2Application.mHasLogin = false;
				list.serverConferences = list.webService.getConferenceList();
				// Each ProfileInfo becomes a map with 16 string keys, such as confid, topic and
				// curclient; filterConferences builds the same keys, so rows have one shape
				// whichever list the adapter shows.
				for (int i = 0; i < list.serverConferences.size(); i++) {
					Map<String, String> conferenceInfo = new HashMap<String, String>();
					ProfileInfo current = (ProfileInfo) list.serverConferences.get(i);
					conferenceInfo.put("confpwd", current.getConfpwd());
					conferenceInfo.put("chairmanpwd", current.getChairmanpwd());
					conferenceInfo.put("confid", current.getConfid());
					conferenceInfo.put("topic", current.getTopic());
					conferenceInfo.put("begintime", current.getBegintime());
					conferenceInfo.put("endtime", current.getEndtime());
					conferenceInfo.put("hoster", current.getHoster());
					conferenceInfo.put("subject", current.getSubject());
					conferenceInfo.put("confType", current.getConfType());
					conferenceInfo.put("attendnum", current.getAttendnum());
					conferenceInfo.put("encrypt", current.getEncrypt());
					conferenceInfo.put("confmonitor", current.getConfMonitor());
					conferenceInfo.put("curclient", current.getCurrentPersonNum());
					conferenceInfo.put("allowvistor", current.getAllowVisitor());
					conferenceInfo.put("flashuse", current.getFlashUse());
					conferenceInfo.put("bandwidth", current.getBandwidth());
					list.displayedConferences.add(conferenceInfo);
				}
			} else {
				list.serverConferences = list.webService.getConferenceList();
				for (int i = 0; i < list.serverConferences.size(); i++) {
					Map<String, String> conferenceInfo = new HashMap<String, String>();
					ProfileInfo current = (ProfileInfo) list.serverConferences.get(i);
					conferenceInfo.put("confpwd", current.getConfpwd());
					conferenceInfo.put("chairmanpwd", current.getChairmanpwd());
					conferenceInfo.put("confid", current.getConfid());
					conferenceInfo.put("topic", current.getTopic());
					conferenceInfo.put("begintime", current.getBegintime());
					conferenceInfo.put("endtime", current.getEndtime());
					conferenceInfo.put("hoster", current.getHoster());
					conferenceInfo.put("subject", current.getSubject());
					conferenceInfo.put("confType", current.getConfType());
					conferenceInfo.put("attendnum", current.getAttendnum());
					conferenceInfo.put("encrypt", current.getEncrypt());
					conferenceInfo.put("confmonitor", current.getConfMonitor());
					conferenceInfo.put("curclient", current.getCurrentPersonNum());
					conferenceInfo.put("allowvistor", current.getAllowVisitor());
					conferenceInfo.put("flashuse", current.getFlashUse());
					conferenceInfo.put("bandwidth", current.getBandwidth());
					list.displayedConferences.add(conferenceInfo);
				}
			}
			((BaseAdapter) list.conferenceListView.getAdapter())
					.notifyDataSetChanged();
			break;
		case 1:
			Toast.makeText(list, R.string.mobilecode__100, Toast.LENGTH_SHORT)
					.show();
			break;
		case 2:
			Toast.makeText(list, R.string.conf_load_failed, Toast.LENGTH_SHORT)
					.show();
			break;
		case 3:
			if (list.lastErrorCode == -100) {
				Toast.makeText(list, R.string.meeting_connect_to_server_fail,
						Toast.LENGTH_SHORT).show();
				break;
			}
			Toast.makeText(list,
					WebServiceClient.getErrorMessage(list, list.lastErrorCode),
					Toast.LENGTH_SHORT).show();
			break;
		case 4:
			// Status 4012 needs the user to confirm in a non-cancelable dialog whose button is
			// handled by ConfirmLogoutDialogListener; any other status is shown as a toast.
			if (list.lastStatusCode == 4012) {
				String userErrorMsg = list.getString(R.string.user_error);
				new AlertDialog.Builder(list).setCancelable(false)
						.setMessage(userErrorMsg)
						.setNegativeButton(
								list.getString(R.string.common_confirm),
								new ConfirmLogoutDialogListener(list)).show();
				break;
			}
			Toast.makeText(list,
					WebServiceClient.getErrorMessage(list, list.lastStatusCode),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	static void showLoginDialog(ConferenceList list) {
		list.loginDialog = new LoginDialog(list);
		list.loginDialog.show();
		// Views are looked up after show(), because a Dialog creates its content when first shown.
		// submitLogin reads these fields, so it must not run before this.
		list.usernameInput = (EditText) list.loginDialog
				.findViewById(R.id.login_username);
		list.passwordInput = (EditText) list.loginDialog
				.findViewById(R.id.login_password);
		((Button) list.loginDialog.findViewById(R.id.login_submit))
				.setOnClickListener(new LoginSubmitClickListener(list));
	}

	/**
	 * Callable from any thread: it clears pendingRequestThread on the calling thread and hands
	 * status to LoginStatusRunnable on the main thread.
	 */
	public final void postStatus(int status) {
		pendingRequestThread = null;
		runOnUiThread(new LoginStatusRunnable(this, status));
	}

	protected final void filterConferences(String filterText) {
		filteredConferences.clear();

		// The text is trimmed first, so input of only spaces counts as empty: that restores the
		// full list and hides the clear button.
		String keyword = filterText.trim();
		if (!"".equals(keyword)) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			Log.i("ConferenceList", "------原数据-----");
			clearButton.setVisibility(View.GONE);
			conferenceAdapter.setItems(displayedConferences);
			return;
		}

		int count = 0;

		for (int i = 0; i < serverConferences.size(); i++) {
			ProfileInfo current = (ProfileInfo) serverConferences.get(i);
			Map<String, String> rawConferenceInfo = new HashMap<String, String>();

			// A conference matches when its topic contains the keyword ignoring case, or its id
			// contains it exactly. For example, keyword "Room" matches topic "team room", and
			// keyword "12" matches id "8123".
			String topic = current.getTopic();
			String confId = current.getConfid();
			// Both getTopic and getConfid must be non-null, or this line throws.
			if (topic.toLowerCase().contains(keyword.toLowerCase()) || confId.contains(keyword)) {

				++count;
				rawConferenceInfo.put("confpwd", current.getConfpwd());
				rawConferenceInfo.put("chairmanpwd", current.getChairmanpwd());
				rawConferenceInfo.put("confid", current.getConfid());
				rawConferenceInfo.put("topic", current.getTopic());
				rawConferenceInfo.put("begintime", current.getBegintime());
				rawConferenceInfo.put("endtime", current.getEndtime());
				rawConferenceInfo.put("hoster", current.getHoster());
				rawConferenceInfo.put("subject", current.getSubject());
				rawConferenceInfo.put("confType", current.getConfType());
				rawConferenceInfo.put("attendnum", current.getAttendnum());
				rawConferenceInfo.put("encrypt", current.getEncrypt());
				rawConferenceInfo.put("confmonitor", current.getConfMonitor());
				rawConferenceInfo.put("curclient", current.getCurrentPersonNum());
				rawConferenceInfo.put("allowvistor", current.getAllowVisitor());
				rawConferenceInfo.put("flashuse", current.getFlashUse());
				rawConferenceInfo.put("bandwidth", current.getBandwidth());

				filteredConferences.add(rawConferenceInfo);

			}
			// count reaches the list size only when every conference has matched, which can first
			// happen on the last one.
			if (count >= serverConferences.size()) {
				break;
			}
		}
		// The adapter now shows filteredConferences; an empty keyword later switches it back to
		// displayedConferences.
		conferenceAdapter.setItems(filteredConferences);
	}

	WebServiceClient webService = WebServiceClient.getInstance();

	/**
	 * True after Enter or D-pad center moved focus into the list; onKeyDown uses it to steer the
	 * back and arrow keys.
	 */
	private boolean listHasFocus;
	Handler messageHandler = new ConferenceListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Replaces the base layout; the custom title requested in BaseActivity.onCreate stays.
		setContentView(R.layout.activity_conferencelist);
		// Keeps the keyboard down at start even though confIdInput is on screen.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		ConferenceListClickListener listClickListener = 
				new ConferenceListClickListener(this);
		Intent i = getIntent();
		// Message 1 precedes every load, matching refreshList.
		messageHandler.obtainMessage(1).sendToTarget();
		/*titlebar*/
		titleFirstButton = (Button) this.findViewById(R.id.title_first);
		titleFirstButton.setOnClickListener(listClickListener);
		titleSettingButton = (ImageView) this.findViewById(R.id.title_setting);
		titleSettingButton.setOnClickListener(listClickListener);
		titleRefreshButton = (ImageView) this.findViewById(R.id.title_refresh);
		titleRefreshButton.setOnClickListener(listClickListener);
		titleCreateButton = (ImageView) this.findViewById(R.id.title_creat);
		titleCreateButton.setOnClickListener(listClickListener);

		/*底部的会议室输入布局*/
		confIdEnterButton = (Button) findViewById(R.id.confid_enter);
		confIdEnterButton.setOnClickListener(listClickListener);
		// The launching intent must carry an isRegister extra, or the equals call below throws.
		registerState = i.getStringExtra("isRegister");
		// Unregistered users see a login button and refresh but no create; registered users see
		// logoff and create but no refresh.
		if (registerState.equals("unRegister")) {
			titleFirstButton.setText(getString(R.string.login_submit));
			titleCreateButton.setVisibility(View.GONE);
			titleRefreshButton.setVisibility(View.VISIBLE);
		} else {
			titleFirstButton.setText(getString(R.string.logoff));
			titleCreateButton.setVisibility(View.VISIBLE);
			titleRefreshButton.setVisibility(View.GONE);
		}

		conferenceListView = (ListView) findViewById(R.id.conflist);
		// A transparent (zero) cache hint stops the list from drawing a solid background while it
		// scrolls.
		conferenceListView.setCacheColorHint(0);
		// 设置数据条目点击
		conferenceListView
				.setOnItemClickListener(new ConferenceItemClickListener(this));
		confIdInput = (EditText) findViewById(R.id.enter_confid);
		clearButton = (ImageView) findViewById(R.id.clean);
		clearButton.setOnClickListener(new ClearSearchClickListener(this));

		// 设置listview
		displayedConferences = new ArrayList();
		filteredConferences = new ArrayList();
		conferenceAdapter = new ConferenceRoomAdapter(this, this,
				displayedConferences);

		// 加载适配器
		conferenceListView.setAdapter(conferenceAdapter);
		listLayout = (LinearLayout) findViewById(R.id.linearlist);
		quickEnterLayout = (LinearLayout) findViewById(R.id.quick_enter);
		// Focus starts on the list's parent layout, not the list, so key handling starts in the
		// not-in-list state.
		listLayout.requestFocus();
		// 输入框是否有焦点，控制是否显示输入框图片以及清除输入按钮
		confIdInput.setOnFocusChangeListener(new SearchFocusChangeListener(
				this));
		// 添加文本输入框监听器，用于执行列表过滤
		confIdInput.addTextChangedListener(new SearchTextWatcher(this));

		refreshThread = new Thread(new ServerListTask(this));
		refreshThread.start();

		// 设置中间的动画
		translateImage = (ImageView) findViewById(R.id.ioc_ttanslate);
		translateAnimation = AnimationUtils.loadAnimation(getBaseContext(),
				R.anim.ioc_translate_main);
		translateImage.startAnimation(translateAnimation);

		alphaScaleImage = (ImageView) findViewById(R.id.ioc_alpha_scale_rotate);
		alphaAnimation = AnimationUtils.loadAnimation(getBaseContext(),
				R.anim.ioc_alpha_scale_rotate);
		alphaScaleImage.startAnimation(alphaAnimation);

		// 动画的两种类型
		animations = new Animation[2];
		animations[0] = AnimationUtils.loadAnimation(this,
				R.anim.translate_rock_set);
		animations[1] = AnimationUtils.loadAnimation(this,
				R.anim.scale_image_random);

		initialized = true;
		// 启动后台线程
		new RefreshPollThread(this).start();
		// 默认图片及其动画
		drawableListImage = (ImageView) findViewById(R.id.drawable_lists);
		drawableListImage.setBackgroundResource(R.drawable.drawable_list);
		listAnimation = (AnimationDrawable) drawableListImage.getBackground();
		listAnimation.start();
	}

	/** 按键处理 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			Log.i("ConferenceList", conferenceListView.isFocusable() + "");
			// Back first leaves the list: when the list has key focus, focus returns to the outer
			// layout and no exit dialog opens.
			if (listHasFocus && conferenceListView.isFocused()) {
				listLayout.requestFocus();
				listHasFocus = false;
				handled = true;
				break;
			}
			String mainExitMsg = this.getString(R.string.main_exit);

			// Otherwise an exit dialog opens; cancel uses DismissDialogClickListener and OK uses
			// LogoutClickListener.
			exitDialog = new LayoutDialog(this, R.layout.dialog_exit);
			exitDialog.show();
			TextView titleText = (TextView) exitDialog
					.findViewById(R.id.titleText);
			TextView message = (TextView) exitDialog
					.findViewById(R.id.message);
			titleText.setText(R.string.common_exit);
			message.setText(mainExitMsg);
			Button cancel = (Button) exitDialog.findViewById(R.id.cancelbut);
			Button ok = (Button) exitDialog.findViewById(R.id.okbut);
			// 取消按钮的监听器
			cancel.setOnClickListener(new DismissDialogClickListener(this));
			// 确定按钮的监听器
			ok.setOnClickListener(new LogoutClickListener(this));
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Enter and D-pad center always count as handled, even when focus does not move into
			// the list.
			if (listLayout.isFocusable()) {
				conferenceListView.requestFocus();
				listHasFocus = true;
			}
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Left and right are consumed while in the list, so they cannot move focus out
			// sideways.
			if (listHasFocus) {
				handled = true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if (listHasFocus) {
				// At the first row, up is consumed, so focus stays in the list instead of moving
				// above it.
				int index = conferenceListView
						.getPositionForView(conferenceListView
								.getSelectedView());
				if (index == 0) {
					handled = true;
				}
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}



	@Override
	public void onPause() {
		// Closes activeDialog whenever the screen leaves the foreground; the field still refers to
		// the dismissed dialog afterwards.
		if (activeDialog != null) {
			activeDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from a conference screen: the list is loaded again, so a created, modified or
		// deleted conference shows as it now is.
		refreshList(this);
		// 设置中间的动画
		translateImage = (ImageView) findViewById(R.id.ioc_ttanslate);
		translateAnimation = AnimationUtils.loadAnimation(getBaseContext(),
				R.anim.ioc_translate_main);
		translateImage.startAnimation(translateAnimation);

		alphaScaleImage = (ImageView) findViewById(R.id.ioc_alpha_scale_rotate);
		alphaAnimation = AnimationUtils.loadAnimation(getBaseContext(),
				R.anim.ioc_alpha_scale_rotate);
		alphaScaleImage.startAnimation(alphaAnimation);
	}
	@Override
	protected void onStart() {
	    super.onStart();
	}
	@Override
	public void onResume(){
		super.onResume();
		// Because onResume follows onCreate, this replaces the intent's isRegister value with one
		// derived from V2Application.mUserName, where a non-empty name gives Registered. The title
		// buttons set in onCreate are not updated here.
		if(V2Application.mUserName != null && !V2Application.mUserName.equals("")) {
			registerState = "Registered";
		} else {
			registerState = "unRegister";
		}
		
	}

}
