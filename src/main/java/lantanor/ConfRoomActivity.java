/*
 * Runs the conference room screen: it sets up the local preview surface, the main player surface
 * and four remote video slots. It applies stored resolution, bitrate and frame-rate choices to the
 * media object and registers receivers for conference messages and headset plugs. A left column
 * switches among the user list, chat and shared-document views. Static helpers take the activity
 * as a parameter and work directly on its fields. startMedia and releaseMedia bracket media use
 * across pause and resume, and exitConference tears down once. Server requests are message objects
 * enqueued on the application, and settings and volume go through default shared preferences
 * across the lifecycle callbacks.
 */
package lantanor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.v2.R;
import com.v2.webservice.ConfUserListManager;
import com.v2.webservice.MySeekBar;
import com.v2.webservice.ServerConfig;

import ui.LayoutDialog;
import ui.TimeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import v2av.ConfAV;
import v2av.IRTStatusListener;
import v2av.VideoPlayer;
import v2av.VideoRecorder;

import calreno.ConfUser;
import calreno.DeviceInfo;
import calreno.V2Application;
import calreno.message.MsgChatMessage;
import calreno.message.MsgCloseVideo;
import calreno.message.MsgConfExit;
import calreno.message.MsgOpenVideo;
import calreno.message.MsgVoiceApply;
import calreno.message.MsgVoiceStop;
import calreno.shareddoc.SharedDoc;

/**
 * The Class ConfRoomActivity.
 */
public class ConfRoomActivity extends Activity
{
	static String TAG = "ConfRoomActivity";
	public static int viewState = 0;

	private final int requestCodeFirst = 100;
	private final int requestCodeSecond = 101;
	private final int requestCodeThird = 102;
	volatile boolean destroyed = false;
	Thread workerThread = null;
	List queuedItems = new ArrayList();
	Object monitor = new Object();

	/** The top-left local video view. */
	static View localVideoFrame;
	/** The setting popup content view. */
	static View settingPopupView;
	/**
	 * Local camera preview surface; onCreate hands its holder to VideoRecorder before the media
	 * object is initialised, and startMedia makes it visible while hiding noAuthorView.
	 */
	SurfaceView authorView = null;
	/**
	 * Main playback surface; its touch listener is bound to the media object's video player in
	 * startMedia and hidePlayerBackground, so both need confAv to exist.
	 */
	SurfaceView playerView = null;
	/**
	 * Four remote slots built in onCreate, matching the fixed cap of 4 in requestVideoOpen;
	 * exitConference stops the player of every slot whose playing flag is set and clears its
	 * device id.
	 */
	VideoSlot[] remoteBlocks = new VideoSlot[4];
	/**
	 * 远端视频块布局对象
	 */
	public RemotVidoeFrameLayout remoteVideoLayout = null;
	/**
	 * 远端视频callback
	 */
	public PlayerSurfaceCallback remoteSurfaceCallback = new PlayerSurfaceCallback(this);
	/**
	 * 远端视频背景图片
	 */
	public ImageView noPlayerView = null;
	/**
	 * Placeholder image shown in place of the local preview until startMedia hides it.
	 */
	ImageView noAuthorView = null;

	/** The media subsystem interface. */
	public ConfAV confAv = null;
	/**
	 * Set by releaseMedia when audio recording was running at pause time; startMedia reads and
	 * clears it to restart recording in communication mode.
	 */
	boolean resumeAudio = false;
	/**
	 * Starts false, so the first press of the voice button sends an apply message and the next one
	 * sends a cancel.
	 */
	boolean voiceApplied = false;
	Map resolutionMap = null;
	Map codeRateMap = null;
	/**
	 * Index 0 to 3 into the four resolution buttons: 0 gives 176x144, 1 gives 320x240, 2 gives
	 * 352x288, 3 gives 640x480. onCreate loads it from "lastCheckFlag" and onDestroy stores it
	 * back.
	 */
	int resolutionIndex = 1;
	/**
	 * Picks which settings-popup tab is checked and focused when showSettingPopup opens it.
	 */
	int settingTabIndex = 0;
	/**
	 * Index 0 to 3 mapped in onCreate to 128000, 256000, 384000 or 512000 bits; persisted under
	 * "lastCheckCodeRateFlag".
	 */
	int codeRateIndex = 1;
	/**
	 * Overwritten in onCreate by the stored "lastFpsFlag" value, default 5; the settings seek bar
	 * shows it only when it lies in 0..15.
	 */
	int frameRate = 3;

	/**
	 * 文档共享窗口对象
	 */
	public SharedDocWindow docController = null;
	/**
	 * 申请发言的用户名称
	 */
	String voiceApplicantName = null;
	/**
	 * 申请数据控制的用户名称
	 */
	String wbApplicantName = null;
	private ImageButton extraButton = null;
	int refreshCount;

	/** Timer for the conference timer task. */
	Timer confTimer = null;
	/** TimerTask for the conference timer. */
	TimerTask confTimerTask = null;

	/**
	 * Shared manager whose loadUsers takes a search filter, with "" meaning every user.
	 */
	ConfUserListManager userListManager = ConfUserListManager.getInstance();

	/** The conference started. */
	boolean confStarted = false;

	/**
	 * True between onResume and onPause.
	 */
	boolean foreground = false;

	/**
	 * Set once exitConference has done the media teardown; onPause then skips releaseMedia, and
	 * onCreate starts it at false.
	 */
	private boolean exiting;

	/**
	 * Makes exitConference run its body at most once per activity instance, even though onDestroy
	 * calls it as well.
	 */
	private boolean exitRequested = false;

	boolean dialogShown = false;

	/** The user list. */
	ListView userList = null;

	private PopupWindow spareUserPopup = null;

	/** The app instance. */
	V2Application app = null;

	/** The conference message receiver. */
	private BroadcastReceiver messageReceiver;

	/** The headset plug receiver. */
	private BroadcastReceiver headsetReceiver = null;

	/** The main menu popupwindow. */
	PopupWindow settingPopup = null;

	boolean flagA = false;
	boolean flagB = false;
	UserListAdapter userAdapter = null;
	private String lastSearch = null;

	/** Chat messages. */
	List chatMessages = new ArrayList();

	/** The chat mode. */
	int chatMode = 2;

	/**
	 * Private chat peer; a private message is addressed to my locate plus "/" plus this name, and
	 * the name appears in the sent item's title.
	 */
	String chatPeerName = "";
	/**
	 * Hint put back into the chat box after a private message is sent.
	 */
	String privateHint = "";
	String chatInputText = "";
	String searchText = "";
	/**
	 * The chat-forbid check in sendChatMessage lets a non-chair send only to a target named this;
	 * releaseMedia resets it to "".
	 */
	String chairName = "";
	/**
	 * showUserList clears this list and then replaces it with a fresh loadUsers("") result before
	 * handing it to the adapter.
	 */
	List userItems = new ArrayList();
	LayoutType listLayoutMode = LayoutType.USERLIST_LAYOUT;

	/** The chair's sync list: the application's list, which sync toggles, chair changes and leaving users also change. */
	Vector usersVector = V2Application.mVideoSyncList;
	/**
	 * getDefaultAdapter returns null on a device without Bluetooth, which configureAudioRoute
	 * checks before querying the headset profile.
	 */
	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Backing list for the file-transfer adapter created the first time showFileTransferDialog
	 * runs.
	 */
	List fileItems = new ArrayList();
	FileTransportAdapter fileTransferAdapter = null;
	public boolean audioRouteForced = false;
	private int spareCounter = 0;

	/** Conference event dispatch thread. */
	ConfUpdateThread eventThread = new ConfUpdateThread(this);
	/**
	 * Monitor that UpdateUserList notifies, while holding it, after flagging an update on the
	 * event thread.
	 */
	Object eventLock = new Object();

	boolean online = false;

	Handler uiHandler = new ConfRoomHandler(this);

	/**
	 * One map per shared document with "TITLE" and "fileJid"; rebuilt by buildSharedDocList.
	 */
	List sharedDocGroups = null;
	/**
	 * Page lists in step with sharedDocGroups: entry i holds the pages of group i, empty for a
	 * notes group.
	 */
	List sharedDocPages = null;
	/**
	 * Created on the first showSharedDocList; refreshSharedDocList does nothing while it is null.
	 */
	SharedDocTreeAdapter sharedDocAdapter = null;
	/**
	 * 当前打开的文档Jid
	 */
	public String currentDocJid;
	/**
	 * 最后一次打开的文档Jid ，最后一次是被选中的
	 */
	public String previousDocJid;
	/**
	 * 当前文档页码（从1开始）
	 */
	public int currentDocPage;

	// 左侧导航按钮
	ImageView chatToggleButton;
	ImageView sharedDocToggleButton;
	ImageView userListToggleButton;

	/**
	 * Assigned in onCreate and used as the context for most toasts, so those toasts need onCreate
	 * to have reached that line.
	 */
	public static ConfRoomActivity instance;

	LinearLayout linearLayout05;
	LinearLayout linearLayout06;
	LinearLayout linearLayout07;
	LinearLayout linearLayout08;

	/**
	 * Left-column contents, each inflated on first display and reused afterwards, so switching
	 * views keeps their state.
	 */
	View userListView;
	View chatView;
	View sharedDocView;

	LayoutDialog exitDialog;
	LayoutDialog confInfoDialog;
	LayoutDialog inviteDialog;
	LayoutDialog confirmDialog;
	LayoutDialog handRaiseDialog;
	LayoutDialog callingNameDialog;
	LayoutDialog callingNameResultDialog;

	/**
	 * One listener shared by the menu buttons, chat send button and popup rows; it is created in
	 * onCreate after the first showUserList, so code that attaches it earlier would attach null.
	 */
	ConfRoomMenuClickListener controlClickListener;
	FrameLayout editLayout;
	/**
	 * Rebuilt on each showVideoSettingDialog call; resolutionIndex selects the checked entry.
	 */
	private RadioButton[] resolutionButtons;
	/**
	 * Tab buttons of the settings popup, looked up on each showSettingPopup call.
	 */
	RadioButton[] settingTabButtons;
	private RadioButton[] codeRateButtons;

	ProgressBar loadingBar;
	String selectedDeviceId;
	String selectedIsDevice;
	Map userAttrs;
	LinearLayout volumeLayout;
	MySeekBar volumeBar;
	Switch userSwitch;
	/**
	 * Volume index the conference uses on the voice-call stream; onStart loads it from
	 * "broadcase_volume", and onStop clamps it to the stream maximum and saves it.
	 */
	int broadcastVolume;
	/**
	 * Persisted under "is_silence"; when true, onStart and showVolumeDialog set the voice-call
	 * stream to 0 instead of broadcastVolume.
	 */
	boolean silenced;
	RelativeLayout editRelative;
	/**
	 * Chat input, list and adapter exist only after the first showChat, and sendChatMessage reads
	 * them, so chat must have been shown before a send.
	 */
	EditText chatInput;
	EditText searchInput;
	ListView chatList;
	MessageAdapter chatAdapter;
	PopupWindow userPopup;
	ImageView searchClear;
	private ImageView settingButton;
	public static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	PopupWindow filePopup;
	/**
	 * Contents of the directory shown in the file chooser, directories first as built by
	 * listDirectory.
	 */
	List fileList;
	FolderChooserAdapter fileAdapter;
	TextView folderPath;
	Button saveButton;
	ExpandableListView sharedDocList;

	/**
	 * 会议主题
	 */
	private String subject;
	/**
	 * 会议名称
	 */
	String topic;
	/**
	 * 参会人数
	 */
	String attendeeCount;
	/**
	 * 开始时间
	 */
	String beginTime;
	/**
	 * 结束时间
	 */
	String endTime;
	/**
	 * 服务器地址
	 */
	String serverIp;
	/**
	 * 会议密码
	 */
	String meetingPwd;
	/**
	 * 会议id
	 */
	String meetingId;
	/**
	 * 会议带宽
	 */
	private String bandwidth;
	/**
	 * 视频设置对话框
	 */
	Dialog videoSettingDialog;
	/**
	 * 音量对话框
	 */
	Dialog volumeDialog;
	/**
	 * 传送文件对话框
	 */
	Dialog fileTransferDialog;
	String rowUserName;
	ConfUser selectedUser;
	Map chatTargetInfo;
	/**
	 * Its top icon tracks voice state: img_voice_apply after applying, img_voice after cancel,
	 * stop or refusal, img_voice_ing once accepted.
	 */
	Button voiceButton;
	private ImageButton chatSendButton;
	RelativeLayout frameRateLayout;
	LinearLayout docModeLayout;
	/**
	 * 左侧菜单布局
	 */
	LinearLayout leftColumn;
	/**
	 * 右侧布局
	 */
	private RelativeLayout rightColumn;
	/**
	 * 视频区对象
	 */
	public LinearLayout videoArea;
	ImageView chairImage;
	ImageView videoSyncImage;
	TextView confName;
	TextView chairText;
	TextView videoSyncText;
	RadioButton userListRadio;
	RadioButton documentRadio;
	RadioButton chatRadio;
	RadioButton placeholderRadio;

	private Context appContext = null;

	// 设置弹出窗口中的各个选项
	LinearLayout linearLayout01;
	LinearLayout linearLayout02;
	LinearLayout linearLayout03;
	LinearLayout linearLayout04;

	/**
	 * 隐藏远端视频背景图片，并为播放视图设置触摸监听。
	 */
	static void hidePlayerBackground(ConfRoomActivity activity)
	{
		// Called when remote video is playing: the placeholder goes away and touches on the player
		// surface are forwarded to the media object's video player.
		activity.noPlayerView.setVisibility(View.INVISIBLE);
		activity.playerView.setOnTouchListener(new VideoPlayerTouchListener(activity.confAv.getVideoPlayer()));
	}

	/**
	 * 启动会议中的音视频。
	 */
	static void startMedia(ConfRoomActivity activity)
	{
		// Each step depends on the media object; any exception stops the rest, so a failure
		// part-way leaves confStarted false and no heartbeat timer.
		try
		{
			activity.confAv.UpdateMMID();
			// The listener installed here is released again in releaseMedia, so each resume
			// installs a new one.
			activity.confAv.SetBitRateListener(new IRTStatusListener());
			// Audio playback starts only when someone is speaking; routing is set for playback
			// without changing the audio mode (flag false).
			if (activity.app.IsAnyoneSpeaking())
			{
				Log.e(TAG, "----如果有人发言就启动----");
				activity.confAv.StartAudioPlayer();
				activity.configureAudioRoute(false, true);
			}
			activity.playerView.setOnTouchListener(new VideoPlayerTouchListener(activity.confAv.getVideoPlayer()));
			// The most recently applied device is closed and then reopened: stopRemoteVideo
			// removes it from the apply list and sends a close, so requestVideoOpen no longer
			// finds it there and sends a fresh open.
			String mmid = activity.app.GetLatestApplyVideoMMID();
			if (mmid != null && !mmid.equals(""))
			{
				activity.stopRemoteVideo(mmid);
				activity.requestVideoOpen(mmid);
			}
			// Recording is initialised before StartVideoRecord; btnSwitchCameraClick keeps the
			// same init-then-start order.
			activity.confAv.VideoRecordInit();
			// Once true, onResume starts a ResumeBroadcastThread and omits the welcome toast.
			activity.confStarted = true;
			activity.noAuthorView.setVisibility(View.INVISIBLE);
			activity.authorView.setVisibility(View.VISIBLE);
			if (activity.app.IsMyVideoOpened())
			{
				Log.e("startconf", "mConfRoom.StartVideoRecord()");
				activity.confAv.StartVideoRecord();
			}
			// Restores audio capture that releaseMedia stopped at pause, with the audio mode set
			// to communication.
			if (activity.resumeAudio)
			{
				activity.resumeAudio = false;
				activity.configureAudioRoute(true, true);
				activity.confAv.StartAudioRecord();
			}
			// Created only when absent; releaseMedia leaves the timer running, so a pause and
			// resume does not add a second one. It is a daemon timer firing every 1000 ms from
			// now, and exitConference and onDestroy cancel it.
			if (activity.confTimer == null)
			{
				activity.confTimer = new Timer(true);
				activity.confTimerTask = new HeartbeatTimerTask(activity);
				activity.confTimer.schedule(activity.confTimerTask, 0L, 1000L);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 显示或关闭举手对话框。
	 */
	static void showHandRaiseDialog(ConfRoomActivity activity)
	{
		// While the raise-hand flag is set, each call builds and shows a new dialog; the field
		// keeps only the latest, which the else branch and onDestroy dismiss.
		if (activity.app.IsRaisingHand())
		{
			// Reuses the exit-dialog layout and overrides its title, message and button texts.
			activity.handRaiseDialog = new LayoutDialog(activity, R.layout.dialog_exit);
			activity.handRaiseDialog.show();
			TextView titleText = (TextView) activity.handRaiseDialog.findViewById(R.id.titleText);
			TextView messageText = (TextView) activity.handRaiseDialog.findViewById(R.id.message);
			titleText.setText(activity.getString(R.string.hands_up));
			messageText.setText(activity.getString(R.string.handraising_title));
			Button cancelBtn = (Button) activity.handRaiseDialog.findViewById(R.id.cancelbut);
			cancelBtn.setText(activity.getString(R.string.handraising_disagree));
			Button okBtn = (Button) activity.handRaiseDialog.findViewById(R.id.okbut);
			okBtn.setText(activity.getString(R.string.handraising_agree));
			cancelBtn.setOnClickListener(new DismissListener(activity));
			okBtn.setOnClickListener(new RaiseHandClickListener(activity));
		}
		else if (activity.handRaiseDialog != null && activity.handRaiseDialog.isShowing())
		{
			activity.handRaiseDialog.dismiss();
		}
	}

	/**
	 * 显示或关闭点名对话框。
	 */
	static void showCallingNameDialog(ConfRoomActivity activity)
	{
		if (activity.app.isCallingName())
		{
			// The flag is cleared before showing, so the next call takes the dismiss branch
			// instead of opening a second dialog.
			activity.app.setCallingName(false);
			activity.callingNameDialog = new LayoutDialog(activity, R.layout.dialog_exit);
			activity.callingNameDialog.show();
			TextView titleText = (TextView) activity.callingNameDialog.findViewById(R.id.titleText);
			TextView messageText = (TextView) activity.callingNameDialog.findViewById(R.id.message);
			titleText.setText(activity.getString(R.string.callingname));
			messageText.setText(activity.getString(R.string.callingname_content));
			Button cancelBtn = (Button) activity.callingNameDialog.findViewById(R.id.cancelbut);
			// Only the registration button stays visible, although the cancel listener is still
			// attached to the hidden button.
			cancelBtn.setVisibility(View.GONE);
			Button okBtn = (Button) activity.callingNameDialog.findViewById(R.id.okbut);
			okBtn.setText(activity.getString(R.string.callingname_registration));
			cancelBtn.setOnClickListener(new CallingNameCancelListener(activity));
			okBtn.setOnClickListener(new CallingNameClickListener(activity));
		}
		else if (activity.callingNameDialog != null && activity.callingNameDialog.isShowing())
		{
			activity.callingNameDialog.dismiss();
		}
	}

	/**
	 * 显示设置弹出窗口。
	 */
	static void showSettingPopup(ConfRoomActivity activity)
	{
		// A new array is filled on every call, so the tab listeners are attached again each time
		// the popup opens.
		activity.settingTabButtons = new RadioButton[4];
		activity.settingTabButtons[0] = (RadioButton) settingPopupView.findViewById(R.id.bar_setting_common_use);
		activity.settingTabButtons[1] = (RadioButton) settingPopupView.findViewById(R.id.bar_setting_media);
		activity.settingTabButtons[2] = (RadioButton) settingPopupView.findViewById(R.id.bar_setting_chair);
		activity.settingTabButtons[activity.settingTabIndex].setChecked(true);
		activity.settingTabButtons[activity.settingTabIndex].setFocusable(true);
		activity.settingTabButtons[activity.settingTabIndex].setFocusableInTouchMode(true);
		activity.settingTabButtons[activity.settingTabIndex].requestFocus();
		activity.linearLayout01 = (LinearLayout) settingPopupView.findViewById(R.id.linearLayout_01);
		activity.linearLayout02 = (LinearLayout) settingPopupView.findViewById(R.id.linearLayout_02);
		activity.linearLayout03 = (LinearLayout) settingPopupView.findViewById(R.id.linearLayout_03);
		activity.linearLayout04 = (LinearLayout) settingPopupView.findViewById(R.id.linearLayout_04);
		activity.linearLayout05 = (LinearLayout) settingPopupView.findViewById(R.id.linearLayout_05);
		activity.linearLayout06 = (LinearLayout) settingPopupView.findViewById(R.id.linearLayout_06);
		activity.linearLayout07 = (LinearLayout) settingPopupView.findViewById(R.id.linearLayout_07);
		activity.linearLayout08 = (LinearLayout) settingPopupView.findViewById(R.id.linearLayout_08);
		if (activity.app.IsChair())
		{
			activity.chairImage.setImageResource(R.drawable.bar_setting_chair_yes);
			activity.chairText.setText(R.string.i_am_chair);
		}
		else
		{
			activity.chairImage.setImageResource(R.drawable.bar_setting_chair_not);
			activity.chairText.setText(R.string.become_chair);
		}
		if (V2Application.mVideoSync)
		{
			activity.videoSyncImage.setImageResource(R.drawable.bar_setting_video_sync_on);
			activity.videoSyncText.setText(R.string.stop_sync_video);
		}
		// All eight option rows share one click listener.
		activity.linearLayout01.setOnClickListener(activity.controlClickListener);
		activity.linearLayout02.setOnClickListener(activity.controlClickListener);
		activity.linearLayout03.setOnClickListener(activity.controlClickListener);
		activity.linearLayout04.setOnClickListener(activity.controlClickListener);
		activity.linearLayout05.setOnClickListener(activity.controlClickListener);
		activity.linearLayout06.setOnClickListener(activity.controlClickListener);
		activity.linearLayout07.setOnClickListener(activity.controlClickListener);
		activity.linearLayout08.setOnClickListener(activity.controlClickListener);
		activity.settingTabButtons[0].setOnCheckedChangeListener(new CommonTabCheckedListener(activity));
		activity.settingTabButtons[1].setOnCheckedChangeListener(new MediaTabCheckedListener(activity));
		activity.settingTabButtons[2].setOnCheckedChangeListener(new ChairTabCheckedListener(activity));
		// With a transparent background drawable set, the outside-touchable popup can be dismissed
		// by tapping outside it.
		ColorDrawable drawable = new ColorDrawable(0);
		activity.settingPopup = new PopupWindow(
				settingPopupView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		activity.settingPopup.setBackgroundDrawable(drawable);
		activity.settingPopup.setOutsideTouchable(true);
		activity.settingPopup.setAnimationStyle(R.style.barPopupAnimation);
		// Drops down below the action bar's setting button.
		activity.settingPopup.showAsDropDown(activity.findViewById(R.id.actionbar_setting));
		activity.settingPopup.update();
	}

	/**
	 * 显示共享文档列表，显示左侧布局为共享文档列表。
	 */
	static void showSharedDocList(ConfRoomActivity activity)
	{
		// Inflated and bound only once; later calls just reattach the same view to the left
		// column.
		if (activity.sharedDocView == null)
		{
			ViewGroup group = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.meeting_sharedoc_list, null);
			activity.sharedDocList = (ExpandableListView) group.findViewById(R.id.sharedoc_list);
			activity.buildSharedDocList();
			if (activity.sharedDocAdapter == null)
			{
				activity.sharedDocAdapter = new SharedDocTreeAdapter(activity);
			}
			activity.sharedDocList.setFocusable(false);
			activity.sharedDocList.setFocusableInTouchMode(false);
			activity.sharedDocList.setClickable(false);
			activity.sharedDocList.setAdapter(activity.sharedDocAdapter);
			activity.sharedDocView = group;
		}
		if (activity.sharedDocToggleButton == null)
		{
			activity.sharedDocToggleButton = (ImageView) activity.sharedDocView
					.findViewById(R.id.change_state_sharedoc_list);
			activity.sharedDocToggleButton.setOnClickListener(new SharedDocToggleClickListener(activity));
		}
		// removeAllViews detaches the previous content first, because a view that still has a
		// parent cannot be added again.
		activity.leftColumn.removeAllViews();
		activity.leftColumn.addView(activity.sharedDocView);
		// Floating mode uses a translucent background and the matching toggle icon; docked mode
		// uses the opaque one.
		if (V2Application.mLeftColumnIsFloat)
		{
			activity.leftColumn.setBackgroundResource(R.drawable.bg_translucence_2);
			activity.sharedDocToggleButton.setImageResource(R.drawable.pop_not);
		}
		else
		{
			activity.leftColumn.setBackgroundResource(R.drawable.bg_2);
			activity.sharedDocToggleButton.setImageResource(R.drawable.pop_yes);
		}
	}

	/**
	 * 通过短信发送会议邀请。
	 */
	static void sendInviteSms(ConfRoomActivity activity)
	{
		// Conference info is reloaded on each call and copied into the activity's fields before
		// the text is composed.
		Map map = ConfUserListManager.loadConfInfo(activity);
		activity.serverIp = (String) map.get("mServerIp");
		activity.meetingId = (String) map.get("mRoomId");
		activity.meetingPwd = (String) map.get("mPasswd");
		activity.topic = (String) map.get("mTopic");
		// An "smsto:" URI with no number opens the SMS composer with the body prefilled and lets
		// the user pick recipients.
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", activity.getString(R.string.sms_welcome) + "IP:" + activity.serverIp + ", "
				+ activity.getString(R.string.sms_meetname) + activity.topic + ", "
				+ activity.getString(R.string.sms_meetid) + activity.meetingId + ", "
				+ activity.getString(R.string.meeting_pwd) + activity.meetingPwd);
		activity.startActivity(intent);
	}

	/**
	 * 显示传送文件对话框。
	 */
	static void showFileTransferDialog(ConfRoomActivity activity)
	{
		// Dialog and adapter are made once and reused; the list adapter and upload listener are
		// bound again on every show.
		if (activity.fileTransferDialog == null)
		{
			activity.fileTransferDialog = new Dialog(activity, R.style.customDialog);
			activity.fileTransferDialog.setContentView(R.layout.dialog_file_transport);
			activity.fileTransferAdapter = new FileTransportAdapter(activity, activity.fileItems);
		}
		ListView downList = (ListView) activity.fileTransferDialog.findViewById(R.id.file_down_list);
		downList.setAdapter(activity.fileTransferAdapter);
		downList.setItemsCanFocus(true);
		Button uploadButton = (Button) activity.fileTransferDialog.findViewById(R.id.uploading);
		uploadButton.setOnClickListener(new UploadFileClickListener(activity));
		// When the user list holds a single entry, the upload button gets the pressed background
		// and stops taking clicks.
		if (activity.app.GetUsers().size() == 1)
		{
			uploadButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_bg_pressed));
			uploadButton.setClickable(false);
		}
		else
		{
			uploadButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_bg));
		}
		activity.fileTransferDialog.show();
	}

	/**
	 * 显示音量设置对话框。
	 */
	static void showVolumeDialog(ConfRoomActivity activity)
	{
		// A new dialog is built on every call.
		activity.volumeDialog = new Dialog(activity, R.style.customDialog);
		activity.volumeDialog.setContentView(R.layout.dialog_volume_controller);
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// The stored volume is clamped to the voice-call stream's maximum, e.g. a stored 9 with a
		// maximum of 7 becomes 7.
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		if (activity.broadcastVolume > maxVolume)
		{
			activity.broadcastVolume = maxVolume;
		}
		activity.volumeBar = (MySeekBar) activity.volumeDialog.findViewById(R.id.broadcast_volume);
		activity.volumeLayout = (LinearLayout) activity.volumeDialog.findViewById(R.id.broadcaset_volume_layout);
		activity.volumeLayout.setOnKeyListener(new KeyEnterListener(activity));
		Button silenceButton = (Button) activity.volumeDialog.findViewById(R.id.broadcaset_volume_silence);
		// The bar's maximum equals the stream maximum, so a progress value is directly a stream
		// volume index.
		activity.volumeBar.setMax(maxVolume);
		activity.volumeBar.setProgress(activity.broadcastVolume);
		activity.volumeBar.setOnSeekBarChangeListener(new VoiceStateCallback(activity, silenceButton));
		silenceButton.setOnClickListener(new VoiceToggleListener(activity, silenceButton, audioManager, activity.volumeBar));
		// Opening the dialog applies the current volume at once: 0 when silenced, broadcastVolume
		// otherwise.
		if (activity.silenced)
		{
			silenceButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_off, 0, 0, 0);
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
		}
		else
		{
			silenceButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_on, 0, 0, 0);
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, activity.broadcastVolume, 0);
		}
		((Button) activity.volumeDialog.findViewById(R.id.save)).setOnClickListener(new VolumeConfirmListener(
				activity,
				activity.volumeBar,
				audioManager));
		((Button) activity.volumeDialog.findViewById(R.id.restore_default))
				.setOnClickListener(new VolumeResetListener(activity, audioManager));
		activity.volumeDialog.show();
	}

	/**
	 * 发送聊天消息。
	 */
	static void sendChatMessage(ConfRoomActivity activity)
	{
		if (activity.chatMode == 1)
		{
			// When the private peer may have left, the user list is scanned for the stored peer
			// name; a match clears the flag, no match shows a toast and nothing is sent.
			if (V2Application.mChatCurrentLeave)
			{
				Vector users = V2Application.GetApplication().GetUsers();
				// A null user list returns silently, with no toast.
				if (users == null)
				{
					return;
				}
				boolean found = false;
				for (Iterator iterator = users.iterator(); iterator.hasNext();)
				{
					if (((ConfUser) iterator.next()).GetName().equals(V2Application.mChatCurrent))
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					// 私聊对象已离开会议
					Toast.makeText(activity, R.string.chat_opposite_out, Toast.LENGTH_SHORT).show();
					return;
				}
				V2Application.mChatCurrentLeave = false;
			}
			// For a non-chair under a chat ban, a message gets through only when its target is
			// named chairName and the current chair still has that name.
			if (activity.app.isChatForbid() && !activity.app.IsChair())
			{
				// No chosen chat target means nothing is sent and no toast is shown.
				if (activity.chatTargetInfo == null)
				{
					return;
				}
				if (!activity.chatTargetInfo.get("name").equals(activity.chairName)
						|| !activity.app.GetChairUser().GetName().equals(activity.chairName))
				{
					Toast.makeText(activity, R.string.text_chat_forb_by_boss, Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		// Input is trimmed, so whitespace-only text counts as empty and shows the "not null"
		// toast.
		activity.chatInputText = activity.chatInput.getText().toString().trim();
		if (activity.chatInputText.length() > 0)
		{
			// The local copy is appended to the chat list and shown before the message is
			// enqueued, so it appears whatever the server later does with it.
			ServerConfig item = new ServerConfig();
			if (activity.chatMode == 0)
			{
				// chatMode 0 marks the entry public; any other value is labelled private with the
				// peer name.
				item.setTitle("[" + activity.getString(R.string.chat_public) + "] "
						+ activity.getString(R.string.me));
			}
			else
			{
				item.setTitle("[" + activity.getString(R.string.chat_private) + "] "
						+ activity.getString(R.string.me_talk_to) + activity.chatPeerName
						+ activity.getString(R.string.talking));
			}
			item.setTime(TimeFormatter.formatCurrentTime());
			item.setContent(activity.chatInputText);
			item.setReceived(false);
			activity.chatMessages.add(item);
			activity.chatAdapter.notifyDataSetChanged();
			activity.chatList.setSelection(activity.chatList.getCount() - 1);
			MsgChatMessage message = new MsgChatMessage();
			if (activity.chatMode == 0)
			{
				Log.i(TAG, " -------- 公聊 --------");
				message.mTo = V2Application.GetApplication().GetMyLocate();
				message.mText = activity.chatInputText;
				message.mChatType = MsgChatMessage.ChatType.GROUPCHAT;
				V2Application.GetApplication().EnqueueMsg(message);
				activity.chatInput.setText("");
				activity.chatInput.setHint(R.string.chat_input_text);
				item.setChatType("groupchat");
			}
			else
			{
				Log.i(TAG, " ******** 私聊 ***********");
				// Private messages go to my locate, a slash and the peer name: locate L and peer P
				// give "L/P".
				message.mTo = V2Application.GetApplication().GetMyLocate() + "/" + activity.chatPeerName;
				message.mText = activity.chatInputText;
				message.mChatType = MsgChatMessage.ChatType.CHAT;
				V2Application.GetApplication().EnqueueMsg(message);
				activity.chatInput.setText("");
				activity.chatInput.setHint(activity.privateHint);
				item.setChatType("chat");
			}
		}
		else
		{
			Toast.makeText(activity, R.string.chat_text_notnull, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 用户列表项数据，按拼音排序。
	 */
	public static List getUserListData()
	{
		// Each user gives one row; a null user list returns an empty, unsorted list.
		List items = new ArrayList();

		Vector users = V2Application.GetApplication().GetUsers();
		if (users != null)
		{
			for (int i = 0; i < users.size(); i++)
			{
				ConfUser user = (ConfUser) users.elementAt(i);

				Map map = new HashMap();

				map.put("name", user.GetName());
				map.put("pinyin", PinyinUtil.toPinyin(user.GetName()));
				map.put("mmid", user.GetMMID());
				// The "voice" key is 1 for audio-capable users and null otherwise; device rows
				// always get null.
				map.put("voice", user.IsAudioCap() ? 1 : null);
				// Every user row carries "master" = "true"; extra device rows carry "isdevice" =
				// "1" instead.
				map.put("master", "true");

				map.put("usertype", user.getmLoginDevice());

				if (user.IsChairMan())
				{
					map.put("chairman", "true");
				}
				map.put("color", user.getmColor());
				map.put("wbctrltype", user.GetWbCtrlType());

				Vector devices = user.Devices();

				// Both branches add the user row before any device work; the default device's
				// style and id are later written into that same map object.
				if (devices.size() == 0)
				{
					items.add(map);
				}
				else
				{

					items.add(map);
					for (int k = 0; k < devices.size(); k++)
					{
						DeviceInfo deviceInfo = (DeviceInfo) devices.elementAt(k);

						// A default device merges into the user's row; each other device becomes
						// its own row named user + "_" + caption, with the user's MMID and the
						// device's own id. A user with one default and one extra device yields two
						// rows.
						if (deviceInfo.mDeviceDefault.equals("true"))
						{
							map.put("devicestyle", deviceInfo.mDeviceStyle);
							map.put("deviceid", deviceInfo.mMMID);// 第K个设备的 Mmid
						}
						else
						{
							Map deviceMap = new HashMap();

							deviceMap.put("name", user.GetName() + "_" + deviceInfo.mDeviceCaption);
							deviceMap.put("pinyin", PinyinUtil.toPinyin(user.GetName() + "_" + deviceInfo.mDeviceCaption));
							deviceMap.put("mmid", user.GetMMID());
							deviceMap.put("voice", null);
							deviceMap.put("deviceid", deviceInfo.mMMID);// 第K个设备的 Mmid
							deviceMap.put("devicestyle", deviceInfo.mDeviceStyle);
							deviceMap.put("isdevice", "1");

							items.add(deviceMap);
						}
					}
				}
			}

			// Rows are ordered by the "pinyin" value computed from each row's display name.
			return ConfUserListManager.sortByKey(items, "pinyin");
		}
		else
		{
			return items;
		}
	}

	/**
	 * 显示或关闭点名结果对话框。
	 */
	static void showCallingNameResult(
			ConfRoomActivity activity,
			int dueCount,
			int registeredCount,
			int notRegisteredCount,
			int absentCount)
	{
		// The flag is cleared on showing, and any result dialog still open is dismissed first so
		// only one is on screen.
		if (activity.app.isCallingNameResult())
		{
			activity.app.setCallingNameResult(false);
			if (activity.callingNameResultDialog != null && activity.callingNameResultDialog.isShowing())
			{
				activity.callingNameResultDialog.dismiss();
			}
			// The actual attendance is registered plus attended-but-unregistered, e.g. 5 + 2 shows
			// 7.
			activity.callingNameResultDialog = new LayoutDialog(activity, R.layout.callingname_result);
			activity.callingNameResultDialog.show();
			((TextView) activity.callingNameResultDialog.findViewById(R.id.dialog_title)).setText(activity
					.getString(R.string.callingname_result));
			((TextView) activity.callingNameResultDialog.findViewById(R.id.due_num)).setText(String.valueOf(dueCount));
			((TextView) activity.callingNameResultDialog.findViewById(R.id.actual_num)).setText(String
					.valueOf(registeredCount + notRegisteredCount));
			((TextView) activity.callingNameResultDialog.findViewById(R.id.registered_num)).setText(String
					.valueOf(registeredCount));
			((TextView) activity.callingNameResultDialog.findViewById(R.id.attend_not_register_num)).setText(String
					.valueOf(notRegisteredCount));
			((TextView) activity.callingNameResultDialog.findViewById(R.id.not_attend_num)).setText(String
					.valueOf(absentCount));
		}
		else if (activity.callingNameResultDialog != null && activity.callingNameResultDialog.isShowing())
		{
			activity.callingNameResultDialog.dismiss();
		}
	}

	/**
	 * 根据发言状态显示提示并更新发言按钮图标。
	 */
	static void showVoiceStatus(ConfRoomActivity activity, ConfEventType type)
	{
		// Stop, refuse-with-0 and refuse-with-10 reset the icon to img_voice, accept sets
		// img_voice_ing, and the mute and auto cases only show a toast.
		switch (type)
		{
		case Const_VoiceStop:
			Toast.makeText(instance, activity.getString(R.string.meeting_speak_stop), Toast.LENGTH_SHORT).show();
			activity.voiceButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_voice, 0, 0);
			break;
		case Const_VoiceAccept:
			Toast.makeText(instance, activity.getString(R.string.meeting_speak_allow), Toast.LENGTH_SHORT).show();
			activity.voiceButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_voice_ing, 0, 0);
			break;
		case Const_VoiceRefuse_0:
			Toast.makeText(instance, activity.getString(R.string.meeting_speak_stop), Toast.LENGTH_SHORT).show();
			activity.voiceButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_voice, 0, 0);
			break;
		case Const_VoiceRefuse_10:
			Toast.makeText(instance, activity.getString(R.string.meeting_speak_refuse), Toast.LENGTH_SHORT).show();
			activity.voiceButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_voice, 0, 0);
			break;
		case Const_VoiceMuteStatus:
			Toast.makeText(instance, activity.getString(R.string.meeting_speak_refuse_all), Toast.LENGTH_SHORT)
					.show();
			break;
		case Const_VoiceAutoStatus:
			Toast.makeText(instance, activity.getString(R.string.meeting_speak_canle), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 非主席且文件传送被禁止时提示并返回true。
	 */
	static boolean isFileTransferForbidden(ConfRoomActivity activity)
	{
		// The chair is never blocked; others are blocked and shown a toast when file transfer is
		// banned.
		boolean forbidden = false;
		if (!activity.app.IsChair() && activity.app.isTransferFileForbid())
		{
			Toast.makeText(activity, activity.getString(R.string.file_transfer_forb_by_boss), Toast.LENGTH_SHORT)
					.show();
			forbidden = true;
		}
		return forbidden;
	}

	/**
	 * 显示用户列表项的弹出菜单。
	 */
	static void showUserItemPopup(ConfRoomActivity activity)
	{
		// The popup view is inflated fresh on every call.
		View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.meeting_user_item_popupwindow,
				null,
				true);
		activity.userSwitch = (Switch) view.findViewById(R.id.switchs);
		activity.userSwitch.setFocusable(true);
		activity.userSwitch.setFocusableInTouchMode(true);
		TextView sendMessageText = (TextView) view.findViewById(R.id.user_item_pop_send_message);
		sendMessageText.setFocusable(true);
		sendMessageText.setFocusableInTouchMode(true);
		TextView sendFileText = (TextView) view.findViewById(R.id.user_item_pop_send_file);
		sendFileText.setFocusable(true);
		sendFileText.setFocusableInTouchMode(true);
		TextView kickOutText = (TextView) view.findViewById(R.id.user_item_pop_kick_out);
		kickOutText.setFocusable(true);
		kickOutText.setFocusableInTouchMode(true);
		TextView replaceChairText = (TextView) view.findViewById(R.id.user_item_pop_replacement_chair);
		replaceChairText.setFocusable(true);
		replaceChairText.setFocusableInTouchMode(true);
		View line1 = view.findViewById(R.id.viewline_1);
		View line2 = view.findViewById(R.id.viewline_2);
		sendMessageText.setOnClickListener(activity.controlClickListener);
		sendFileText.setOnClickListener(activity.controlClickListener);
		kickOutText.setOnClickListener(activity.controlClickListener);
		replaceChairText.setOnClickListener(activity.controlClickListener);
		// Non-chairs do not see the kick-out and replace-chair options or their separator lines.
		if (!activity.app.IsChair())
		{
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			kickOutText.setVisibility(View.GONE);
			replaceChairText.setVisibility(View.GONE);
		}
		// Fixed width of 480 pixels, height wrapping its content.
		activity.userPopup = new PopupWindow(view, 480, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		activity.userPopup.setBackgroundDrawable(new BitmapDrawable());
		activity.userPopup.setAnimationStyle(R.style.popupUserItemClickAnimation);
		activity.userPopup.setOutsideTouchable(true);
		// The x offset of the left column's width places the popup just right of that column,
		// vertically centred.
		activity.userPopup.showAtLocation(
				activity.chatRadio,
				Gravity.LEFT | Gravity.CENTER_VERTICAL,
				activity.leftColumn.getWidth(),
				0);
		activity.userPopup.update();
		// When app.IsVideoSync() is true but V2Application.mVideoSync is false, the switch is
		// unchecked and made unfocusable, and a toast explains.
		if (activity.app.IsVideoSync() && !V2Application.mVideoSync)
		{
			activity.userSwitch.setFocusable(false);
			activity.userSwitch.setChecked(false);
			activity.userSwitch.setFocusableInTouchMode(false);
			Toast.makeText(
					activity,
					activity.getString(R.string.users_popupmenu_changevideo_sync),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示选择文件的弹出窗口。
	 */
	static void showFileChooser(ConfRoomActivity activity, boolean sendFlag)
	{
		View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.file_chooser,
				null,
				true);
		ListView filesView = (ListView) view.findViewById(R.id.listFiles);
		activity.saveButton = (Button) view.findViewById(R.id.btn_save);
		// The chooser starts at the external storage root.
		String path = Environment.getExternalStorageDirectory().getPath();
		Log.i(TAG, "filePath = " + path);
		int selection;
		// When the path is a file, its parent directory is listed and the entry with the same name
		// is preselected; with several matches the last one wins. For a directory the first entry
		// is selected.
		if (new File(path).isFile())
		{
			// E.g. "/a/b/c.txt" gives the name "c.txt" and the directory "/a/b".
			String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
			path = path.substring(0, path.lastIndexOf("/"));
			activity.fileList = listDirectory(path);
			selection = 0;
			for (int i = 0; i < activity.fileList.size(); i++)
			{
				if (((File) activity.fileList.get(i)).getName().equals(fileName))
				{
					selection = i;
				}
			}
		}
		else
		{
			activity.fileList = listDirectory(path);
			selection = 0;
		}
		activity.fileAdapter = new FolderChooserAdapter(activity, activity.fileList);
		filesView.setAdapter(activity.fileAdapter);
		Log.i("ConfUserListWindow", "~~" + selection);
		filesView.setSelection(selection);
		filesView.setOnItemClickListener(new FileBrowserItemClickListener(activity));
		activity.folderPath = (TextView) view.findViewById(R.id.folder_path);
		activity.folderPath.setText(path);
		((Button) view.findViewById(R.id.back_to_parent_folder)).setOnClickListener(new FileBrowserUpListener(
				activity));
		((Button) view.findViewById(R.id.back_to_chat_win)).setOnClickListener(new DismissFileDialogListener(activity));
		// sendFlag is passed through to the save listener unchanged.
		activity.saveButton.setOnClickListener(new SendFileListener(activity, sendFlag));
		View root = activity.findViewById(R.id.confroom);
		activity.filePopup = new PopupWindow(
				view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				true);
		activity.filePopup.setOutsideTouchable(true);
		activity.filePopup.setBackgroundDrawable(new ColorDrawable(0));
		activity.filePopup.setOnDismissListener(new PopupDismissListener(activity));
		activity.filePopup.showAtLocation(root, Gravity.CENTER, 0, 0);
		activity.filePopup.update();
	}

	/**
	 * 根据搜索框内容刷新用户列表。
	 */
	static void refreshUserList(ConfRoomActivity activity)
	{
		// Nothing happens until showUserList has created the adapter.
		if (activity.userAdapter != null)
		{
			// The filter is the trimmed, default-locale lowercased search text; blank text loads
			// every user.
			if (activity.searchInput != null && !"".equals(activity.searchInput.getText().toString().trim()))
			{
				activity.userAdapter.setUsers(activity.userListManager.loadUsers(activity.searchInput.getText().toString()
						.trim().toLowerCase(Locale.getDefault())));
			}
			else
			{
				activity.userAdapter.setUsers(activity.userListManager.loadUsers(""));
			}
		}
	}

	/**
	 * 用户列表刷新之后调用，目前无需额外处理。
	 */
	static void afterUserListUpdate(ConfRoomActivity activity)
	{
	}

	/**
	 * 请求事件线程重新读取用户列表（onCreate也由此启动事件线程）。
	 */
	final void UpdateUserList()
	{
		// The first call, from onCreate, starts the event thread.
		if (!eventThread.isAlive())
		{
			eventThread.start();
		}
		// When the thread reports it is running, skipNextUpdate is called before requestUpdate;
		// otherwise only requestUpdate.
		if (!eventThread.isRunning())
		{
			eventThread.requestUpdate();
		}
		else
		{
			eventThread.skipNextUpdate();
			eventThread.requestUpdate();
		}
		// notify must be called while holding eventLock, or Object.notify throws
		// IllegalMonitorStateException.
		synchronized (eventLock)
		{
			eventLock.notify();
		}
	}

	/**
	 * 显示发言邀请对话框，询问用户是否同意主讲人的发言邀请。
	 * 
	 * @param title 发言邀请通知内容。
	 * 
	 */
	public final void showSpeakRequestDialog(String title)
	{
		// Not cancelable, so the user must choose allow or refuse to dismiss it.
		new AlertDialog.Builder(this).setTitle(R.string.common_tooltip).setCancelable(false).setMessage(title)
				.setPositiveButton(R.string.allow, new VoiceAcceptDialogListener(this))
				.setNegativeButton(R.string.refuse, new VoiceRefuseDialogListener(this)).show();
	}

	/**
	 * 打开共享文档。
	 * 
	 * @param jid
	 *            the id。
	 * @param position
	 *            the position of document page。
	 */
	public final void openSharedDoc(String jid, int position)
	{
		// Nothing happens without a document window; an unknown jid leaves the document state
		// unchanged, although the window has already been reset.
		if (docController != null)
		{
			SharedDocWindow.reset();
			SharedDoc doc = app.mSharedManager.FindDocByJid(jid);
			if (doc != null)
			{
				// The old current jid becomes previous, so refreshSharedDocList can tell whether
				// the open document changed.
				previousDocJid = currentDocJid;
				currentDocJid = jid;
				// Stored page numbers are 1-based: position 0 becomes page 1.
				currentDocPage = position + 1;

				// 如果是白板打开
				if (doc.mSharedFileName.equals("wbSharing"))
				{

					// A whiteboard passes "wbSharing" as both the name, which getFileNameFromPath
					// returns unchanged, and the page name, at page 0.
					docController.showDocument(
							getFileNameFromPath(doc.mSharedFileName),
							"wbSharing",
							0);
				}
				else
				{
					// 如果是文档打开
					docController.showDocument(
							getFileNameFromPath(doc.mSharedFileName),
							doc.GetDocPageName(position),
							position);
				}

				refreshSharedDocList();
			}
		}

	}

	/**
	 * 关闭共享文档。
	 */
	public final void closeSharedDoc()
	{
		// All document state is cleared and the window is told to show nothing; the refresh then
		// collapses every group because no jid matches.
		if (docController != null)
		{
			SharedDocWindow.reset();
			currentDocJid = null;
			previousDocJid = null;
			currentDocPage = 0;
			docController.showDocument(null, null, 0);
			refreshSharedDocList();
		}
	}

	/**
	 * 显示批注邀请对话框，询问用户是否同意主讲人的批注邀请。
	 * 
	 * @param title 批注邀请通知内容。
	 */
	public final void showSpeakInviteDialog(String title)
	{
		// Not cancelable, so the user must answer the annotation invitation.
		new AlertDialog.Builder(this).setTitle(R.string.common_tooltip).setCancelable(false).setMessage(title)
				.setPositiveButton(R.string.allow, new WbAcceptDialogListener(this))
				.setNegativeButton(R.string.refuse, new WbRefuseDialogListener(this)).show();
	}

	/**
	 * 切换摄像头按钮的点击事件。
	 * 
	 * @param view 事件发生的View对象。
	 */
	public void btnSwitchCameraClick(View view)
	{
		// Recording is stopped and uninitialised before the camera switch, and a 500 ms sleep
		// follows on the calling thread.
		confAv.StopVideoRecord();
		confAv.VideoRecordUninit();
		try
		{
			Thread.sleep(500); // 必须进行休眠，后续操作才能够成功
		}
		catch (Exception e)
		{
		}

		// The toast reports the camera type read after the switch.
		confAv.SwitchCamera();
		if (confAv.GetCamType() == ConfAV.CameraType.Front)
		{
			Toast.makeText(instance, getString(R.string.meeting_to_subcamera), Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(instance, getString(R.string.meeting_to_rearcamera), Toast.LENGTH_SHORT).show();
		}
		// 切换结束后，初始化视频录制功能，并对视频进行录制，但不发送
		confAv.VideoRecordInit();
		// Recording restarts only when my video is open; otherwise the recorder stays initialised
		// but idle.
		if (app.IsMyVideoOpened())
		{
			confAv.StartVideoRecord();
		}
	}

	/**
	 * 申请发言或取消发言申请。
	 */
	public final void toggleVoiceApply()
	{
		// voiceApplied flips when a message is sent, and is reset when the server ends my request
		// or my speaking (a mute). Apply carries the locate; cancel carries the JID.
		if (!voiceApplied)
		{// 申请发言
			Toast.makeText(instance, getString(R.string.meeting_speak_apply), Toast.LENGTH_SHORT).show();
			// 申请发言按钮的图标
			voiceButton.setCompoundDrawablesWithIntrinsicBounds(
					0,
					R.drawable.img_voice_apply,
					0,
					0);
			// 申请发言消息
			MsgVoiceApply mva = new MsgVoiceApply();
			mva.mMyLocate = app.GetMyLocate();
			app.EnqueueMsg(mva);
			voiceApplied = true;
		}
		else
		{// 取消申请
			voiceButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_voice, 0, 0);
			// 取消申请消息
			MsgVoiceStop msgvs = new MsgVoiceStop();
			msgvs.mMyJid = app.GetMyJID();
			app.EnqueueMsg(msgvs);
			voiceApplied = false;
		}
	}

	/**
	 * Limits are checked in order: first the application limit, then a fixed 4 that matches the
	 * four remote slots. An unknown device id, or TestOver returning false, sends nothing. An id
	 * already in the list is not requested twice.
	 */
	public final void requestVideoOpen(String mmid)
	{
		if (app.GetLatestApplyVideoMMIDList().size() >= V2Application.MAX_VIDEO_NUM)
		{
			Toast.makeText(
					this,
					getString(R.string.max_open) + V2Application.MAX_VIDEO_NUM + getString(R.string.way_video),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 最多能播放4个视频
		if (app.GetLatestApplyVideoMMIDList().size() >= 4)
		{
			Toast.makeText(this, getString(R.string.max_open) + "4" + getString(R.string.way_video), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// An id that maps to no user is dropped silently.
		if (app.GetUserByDevID(mmid) == null)
		{
			// 设备已经不存在
		}
		else if (app.TestOver())
		{
			List applied = app.GetLatestApplyVideoMMIDList();
			if (applied.size() <= 4)
			{
				if (applied.contains(mmid))
				{
					// 视频已请求过打开
				}
				else
				{
					// 加入待打开
					applied.add(mmid);

					// 发送视频请求消息给服务器端

					MsgOpenVideo openvideo = new MsgOpenVideo();
					// The open request names the source device and carries my locate and my MMID.
					openvideo.mSrcDeviceID = mmid;
					openvideo.mMyLocate = app.GetMyLocate();
					openvideo.mMyMMID = app.GetMyMMID();
					app.EnqueueMsg(openvideo);
				}
			}
		}
	}

	/**
	 * 创建滑入动画。
	 * 
	 * @return the animation。
	 */
	public final Animation createSlideInAnimation()
	{
		// Moves the view along X from its position to minus one full width of itself over 500 ms
		// at constant speed, leaving Y unchanged; the listener handles the end of the hide.
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF,
				0,
				TranslateAnimation.RELATIVE_TO_SELF,
				-1.0F,
				TranslateAnimation.RELATIVE_TO_SELF,
				0,
				TranslateAnimation.RELATIVE_TO_SELF,
				0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(500);
		animation.setAnimationListener(new LeftColumnHideAnimationListener(this));
		return animation;
	}

	public final void stopRemoteVideo(String mmid)
	{
		// Does nothing for an unknown device or one not in the apply list; otherwise the id moves
		// from the apply list to the close list and a close message is sent.
		ConfUser user = app.GetUserByDevID(mmid);
		if (user != null)
		{
			List applied = app.GetLatestApplyVideoMMIDList();
			if (applied.contains(mmid))
			{
				applied.remove(mmid);
				app.GetLatestApplyCloseVideoMMIDList().add(mmid);

				MsgCloseVideo closevideo = new MsgCloseVideo();
				closevideo.mSrcDeviceID = mmid;
				closevideo.mSrcLocate = app.GetMyLocate();
				closevideo.mMyMMID = app.GetMyMMID();
				app.EnqueueMsg(closevideo);
			}
		}

	}

	/**
	 * 创建滑出动画。
	 * 
	 * @return the animation。
	 */
	public final Animation createSlideOutAnimation()
	{
		// The reverse movement: from one full width to the left back to its own position over 500
		// ms, with a listener for the show.
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF,
				-1.0F,
				TranslateAnimation.RELATIVE_TO_SELF,
				0,
				TranslateAnimation.RELATIVE_TO_SELF,
				0,
				TranslateAnimation.RELATIVE_TO_SELF,
				0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(500);
		animation.setAnimationListener(new LeftColumnShowAnimationListener(this));
		return animation;
	}

	public final void sendCloseVideo(String mmid)
	{
		// Unlike stopRemoteVideo, this sends the close without checking the user or the apply list
		// and does not record the id in the close list.
		app.GetLatestApplyVideoMMIDList().remove(mmid);

		// 发送请求关闭视频

		MsgCloseVideo closevideo = new MsgCloseVideo();
		closevideo.mSrcDeviceID = mmid;
		closevideo.mSrcLocate = app.GetMyLocate();
		closevideo.mMyMMID = app.GetMyMMID();
		app.EnqueueMsg(closevideo);
	}

	/**
	 * 显示用户列表界面，显示左侧布局为用户列表。
	 */
	public final void showUserList()
	{
		// The first call inflates the view, loads every user and wires search and item listeners;
		// later calls reuse it.
		if (userListView == null)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			userListView = inflater.inflate(R.layout.meeting_userlist, null);

			userItems.clear();
			userItems = userListManager.loadUsers("");// 加载用户列表

			searchInput = (EditText) userListView.findViewById(R.id.search_user);
			userList = (ListView) userListView.findViewById(R.id.listview);
			searchClear = (ImageView) userListView.findViewById(R.id.search_clear);
			editLayout = (FrameLayout) userListView.findViewById(R.id.editlayoue);
			loadingBar = (ProgressBar) userListView.findViewById(R.id.loading_users);
			searchClear.setOnClickListener(new ClearSearchClickListener(this));
			searchInput.setOnFocusChangeListener(new SearchBoxFocusListener(this));
			searchInput.addTextChangedListener(new SearchTextWatcher(this));
			userAdapter = new UserListAdapter(this, userItems);
			userList.setAdapter(userAdapter);
			userList.requestFocus();
			userList.setCacheColorHint(0);
			userList.setOnItemClickListener(new UserListItemClickListener(this));
		}

		// The toggle button is looked up and wired once.
		if (userListToggleButton == null)
		{
			userListToggleButton = (ImageView) userListView.findViewById(R.id.change_state_userlist);
			userListToggleButton.setOnClickListener(new LeftColumnToggleClickListener(this));
		}

		// The old content is removed before the user list is added, so the view never has two
		// parents.
		leftColumn.removeAllViews();
		leftColumn.addView(userListView);
		if (V2Application.mLeftColumnIsFloat)
		{
			leftColumn.setBackgroundResource(R.drawable.bg_translucence_1);
			userListToggleButton.setImageResource(R.drawable.pop_not);
		}
		else
		{
			leftColumn.setBackgroundResource(R.drawable.bg_1);
			userListToggleButton.setImageResource(R.drawable.pop_yes);
		}
	}

	/**
	 * 显示聊天界面，显示左侧布局为聊天窗口。
	 */
	public final void showChat()
	{
		// The first call inflates the chat view and binds the adapter to chatMessages;
		// sendChatMessage depends on these views.
		if (chatView == null)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			chatView = inflater.inflate(R.layout.chat, null);

			chatInput = (EditText) chatView.findViewById(R.id.chat_editmessage);
			chatList = (ListView) chatView.findViewById(R.id.chat_list);
			chatSendButton = (ImageButton) chatView.findViewById(R.id.chat_send);
			chatSendButton.setOnClickListener(controlClickListener);
			editRelative = (RelativeLayout) chatView.findViewById(R.id.editrelative);
			Log.i(TAG, "私聊对象的用户名 = " + chatPeerName);
			chatAdapter = new MessageAdapter(this, chatMessages);
			chatAdapter.registerDataSetObserver(new ChatDataObserver(this));
			chatList.setAdapter(chatAdapter);
			chatList.setSelection(chatAdapter.getCount() - 1);
			chatInput.setHint(R.string.chat_input_text);
		}

		// The focus listener is set again on every call, replacing the previous one.
		chatInput.setOnFocusChangeListener(new ChatInputFocusListener(this));

		if (chatToggleButton == null)
		{
			chatToggleButton = (ImageView) chatView.findViewById(R.id.change_state);
			chatToggleButton.setOnClickListener(new ChatToggleClickListener(this));
		}

		leftColumn.removeAllViews();
		leftColumn.addView(chatView);

		if (V2Application.mLeftColumnIsFloat)
		{
			leftColumn.setBackgroundResource(R.drawable.bg_translucence_2);
			chatToggleButton.setImageResource(R.drawable.pop_not);
		}
		else
		{
			leftColumn.setBackgroundResource(R.drawable.bg_2);
			chatToggleButton.setImageResource(R.drawable.pop_yes);
		}
		// Each display scrolls to the newest message.
		chatList.setSelection(chatAdapter.getCount() - 1);// 滚动到最后一条
	}

	public final void layoutLeftColumn()
	{
		// Floating mode lets the left column overlay the right one (margin 0); docked mode shifts
		// the right column by the left column's width.
		if (V2Application.mLeftColumnIsFloat)
		{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rightColumn.getLayoutParams();
			params.leftMargin = 0;
			rightColumn.setLayoutParams(params);
		}
		else
		{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rightColumn.getLayoutParams();
			// getWidth is the laid-out width, so before the first layout pass this margin is 0.
			params.leftMargin = leftColumn.getWidth();
			rightColumn.setLayoutParams(params);
		}
		leftColumn.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示视频设置对话框。
	 */

	public final void showVideoSettingDialog()
	{
		// A new dialog is built on every call.
		videoSettingDialog = new Dialog(this, R.style.customDialog);
		videoSettingDialog.setContentView(R.layout.dialog_video_controller);

		resolutionButtons = new RadioButton[4];
		resolutionButtons[0] = (RadioButton) videoSettingDialog.findViewById(R.id.resolution_11);
		resolutionButtons[1] = (RadioButton) videoSettingDialog.findViewById(R.id.resolution_22);
		resolutionButtons[2] = (RadioButton) videoSettingDialog.findViewById(R.id.resolution_33);
		resolutionButtons[3] = (RadioButton) videoSettingDialog.findViewById(R.id.resolution_44);
		// The stored index picks the checked resolution.
		resolutionButtons[resolutionIndex].setChecked(true);

		resolutionButtons[resolutionIndex].setFocusable(true);
		resolutionButtons[resolutionIndex].setFocusableInTouchMode(true);
		resolutionButtons[resolutionIndex].requestFocus();
		resolutionMap = new HashMap();
		for (int i = 0; i < resolutionButtons.length; i++)
		{
			resolutionButtons[i].setOnClickListener(new ResolutionSelectListener(this));
			// Buttons are keyed by their Integer index 0 to 3.
			resolutionMap.put(i, resolutionButtons[i]);
		}

		codeRateButtons = new RadioButton[4];
		codeRateButtons[0] = (RadioButton) videoSettingDialog.findViewById(R.id.codeRate1);
		codeRateButtons[1] = (RadioButton) videoSettingDialog.findViewById(R.id.codeRate2);
		codeRateButtons[2] = (RadioButton) videoSettingDialog.findViewById(R.id.codeRate3);
		codeRateButtons[3] = (RadioButton) videoSettingDialog.findViewById(R.id.codeRate4);
		codeRateButtons[codeRateIndex].setChecked(true);

		codeRateMap = new HashMap();
		for (int i = 0; i < codeRateButtons.length; i++)
		{
			codeRateButtons[i].setOnClickListener(new BitrateSelectListener(this));
			codeRateMap.put(i, codeRateButtons[i]);
		}

		MySeekBar fpsBar = (MySeekBar) videoSettingDialog.findViewById(R.id.frame_rate_seekbar);
		frameRateLayout = (RelativeLayout) videoSettingDialog.findViewById(R.id.frame_rate);
		// The seek bar runs 0 to 15; a stored frame rate outside that range leaves the bar's
		// default progress.
		fpsBar.setMax(15);
		if (frameRate >= 0 && frameRate <= 15)
		{
			fpsBar.setProgress(frameRate);
		}
		frameRateLayout.setOnKeyListener(new FrameRateKeyListener(this, fpsBar));

		((Button) videoSettingDialog.findViewById(R.id.save)).setOnClickListener(new VideoSettingsConfirmListener(this,
				fpsBar));
		((Button) videoSettingDialog.findViewById(R.id.restore_default)).setOnClickListener(new VideoDefaultListener(
				this));
		videoSettingDialog.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.mainmeetingroom);

		localVideoFrame = this.findViewById(R.id.local_video_frame);
		localVideoFrame.setOnTouchListener(new DragTouchListener());
		authorView = (SurfaceView) this.findViewById(R.id.author);
		// Push-buffer surface type and a transparent format for the camera preview; media-overlay
		// Z order draws it above the player surface.
		authorView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		authorView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		authorView.setZOrderMediaOverlay(true);

		playerView = (SurfaceView) this.findViewById(R.id.player);
		playerView.getHolder().addCallback(new VideoSurfaceCallback(this));

		// 远端视频块布局对象
		remoteVideoLayout = (RemotVidoeFrameLayout) this.findViewById(R.id.absoluteLayout);
		// 初始化远端视频块
		remoteVideoLayout.setVideoLayoutMode(0);
		// The four slot frames are inflated without a parent; each surface reports to the one
		// shared remote callback.
		for (int i = 0; i < 4; i++)
		{
			remoteBlocks[i] = new VideoSlot(this);
			remoteBlocks[i].frame = (FrameLayout) getLayoutInflater().inflate(R.layout.remote_video_block, null);
			SurfaceView remoteSurfaceView = (SurfaceView) remoteBlocks[i].frame.findViewById(R.id.player_view);
			remoteSurfaceView.getHolder().addCallback(remoteSurfaceCallback);
			remoteBlocks[i].titleText = (TextView) remoteBlocks[i].frame.findViewById(R.id.user_name);
		}

		// The custom title layout is installed after setContentView, as FEATURE_CUSTOM_TITLE
		// requires.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_actionbar);
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryClass();
		Map map = ConfUserListManager.loadConfInfo(this);
		subject = (String) map.get("mSubject");
		topic = (String) map.get("mTopic");
		attendeeCount = (String) map.get("mAttendnum");
		beginTime = (String) map.get("mBeginTime");
		endTime = (String) map.get("mEndTime");
		bandwidth = (String) map.get("mBandwidth");
		this.confName = ((TextView) this.findViewById(R.id.conf_name));
		this.confName.setText(topic);
		this.settingButton = (ImageView) this.findViewById(R.id.actionbar_setting);
		this.settingButton.setFocusable(true);
		this.settingButton.setFocusableInTouchMode(true);
		this.settingButton.setOnFocusChangeListener(new InputFocusChangeListener(this));
		// The recorder gets the preview holder statically, before confAv is created and
		// initialised below.
		VideoRecorder.VideoPreviewSurfaceHolder = authorView.getHolder();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.i(TAG, "手机屏幕分辩率为：" + dm.widthPixels + " X " + dm.heightPixels + " " + dm.density + " " + dm.densityDpi + " "
				+ dm.scaledDensity + " " + dm.xdpi + " " + dm.ydpi);
		noAuthorView = (ImageView) this.findViewById(R.id.confroom_noauthorview);
		noPlayerView = (ImageView) this.findViewById(R.id.confroom_noplayerview);
		noPlayerView.setFocusableInTouchMode(true);
		leftColumn = (LinearLayout) findViewById(R.id.linearLayout_left);
		// On creation the user list is shown and UpdateUserList starts the event thread; this runs
		// before controlClickListener, instance and app are assigned.
		if (userListView == null)
		{
			showUserList();
			UpdateUserList();
		}
		rightColumn = (RelativeLayout) findViewById(R.id.relativeLayout_right);
		videoArea = (LinearLayout) findViewById(R.id.videoarea);
		videoArea.setOnClickListener(new LeftColumnToggleListener(this));

		controlClickListener = new ConfRoomMenuClickListener(this);
		voiceButton = (Button) findViewById(R.id.radio_voice);
		voiceButton.setOnClickListener(controlClickListener);
		userListRadio = (RadioButton) findViewById(R.id.radio_userlist);
		userListRadio.setChecked(true);
		userListRadio.setOnClickListener(controlClickListener);
		documentRadio = (RadioButton) findViewById(R.id.radio_document);
		documentRadio.setOnClickListener(controlClickListener);
		chatRadio = (RadioButton) findViewById(R.id.radio_chat);
		chatRadio.setOnClickListener(controlClickListener);
		placeholderRadio = (RadioButton) findViewById(R.id.wzl_zhanwei);

		settingButton.setOnClickListener(controlClickListener);
		// Display.getRotation exists from API level 8, so older systems keep the default display
		// rotation values.
		if (Build.VERSION.SDK_INT > 7)
		{
			// The display rotation is copied in degrees to both the player and recorder statics:
			// ROTATION_90 gives 90.
			int rotation = getWindowManager().getDefaultDisplay().getRotation();
			switch (rotation)
			{
			case Surface.ROTATION_0:
				VideoPlayer.DisplayRotation = 0;
				VideoRecorder.DisplayRotation = 0;
				break;
			case Surface.ROTATION_90:
				VideoPlayer.DisplayRotation = 90;
				VideoRecorder.DisplayRotation = 90;
				break;
			case Surface.ROTATION_180:
				VideoPlayer.DisplayRotation = 180;
				VideoRecorder.DisplayRotation = 180;
				break;
			case Surface.ROTATION_270:
				VideoPlayer.DisplayRotation = 270;
				VideoRecorder.DisplayRotation = 270;
				break;
			}
		}

		confAv = new ConfAV();

		confAv.Init(this, "ilbc");

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		int selectedFlag = settings.getInt("lastCheckFlag", 1);
		resolutionIndex = selectedFlag;
		int videoWidth = 320, videoHeight = 240;
		// An unknown stored flag keeps the 320x240 default while resolutionIndex still holds that
		// flag.
		switch (selectedFlag)
		{
		case 0:
			videoWidth = 176;
			videoHeight = 144;
			break;
		case 1:
			videoWidth = 320;
			videoHeight = 240;
			break;
		case 2:
			videoWidth = 352;
			videoHeight = 288;
			break;
		case 3:
			videoWidth = 640;
			videoHeight = 480;
			break;
		default:
			break;
		}

		selectedFlag = settings.getInt("lastCheckCodeRateFlag", 1);
		codeRateIndex = selectedFlag;
		int bitrate = 128000; // Bits
		// An unknown index keeps the 128000 default.
		switch (codeRateIndex)
		{
		case 0:
			bitrate = 128000;
			break;
		case 1:
			bitrate = 256000;
			break;
		case 2:
			bitrate = 384000;
			break;
		case 3:
			bitrate = 512000;
			break;
		default:
			break;
		}

		// The stored frame rate is applied as is, with a default of 5 when nothing is stored.
		frameRate = settings.getInt("lastFpsFlag", 5);

		confAv.SetVRecordSize(videoWidth, videoHeight);

		confAv.SetVRecordBitRate(bitrate);

		confAv.SetVRecordFPS(frameRate);

		instance = this;
		exiting = false;
		app = ((V2Application) getApplication());

		messageReceiver = new ConfMessageReceiver(this);
		// Conference events arrive as broadcasts with the "v2message" action.
		IntentFilter messageFilter = new IntentFilter("v2message");
		registerReceiver(messageReceiver, messageFilter);
		headsetReceiver = new AudioRouteReceiver(this);
		IntentFilter headsetFilter = new IntentFilter();
		headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		// ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver gets the current plug state
		// as soon as it registers.
		registerReceiver(headsetReceiver, headsetFilter);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The settings popup view is inflated once and kept static; its chair and sync views are
		// fetched here for showSettingPopup.
		settingPopupView = inflater.inflate(R.layout.bar_setting_more_more, null, true);
		chairImage = (ImageView) settingPopupView.findViewById(R.id.img_imchair);
		videoSyncImage = (ImageView) settingPopupView.findViewById(R.id.img_videosync);
		chairText = (TextView) settingPopupView.findViewById(R.id.textview_imchair);
		videoSyncText = (TextView) settingPopupView.findViewById(R.id.textview_videosync);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		Log.i(TAG, "---- onDestroy() ----");
		// The event thread is interrupted rather than joined.
		if (eventThread != null && eventThread.isAlive())
		{
			eventThread.interrupt();
		}
		// The current indices are saved so the next onCreate restores them.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("lastCheckFlag", resolutionIndex);
		editor.putInt("lastCheckCodeRateFlag", codeRateIndex);
		editor.putInt("lastFpsFlag", frameRate);
		editor.commit();

		// Open popups and dialogs are dismissed before the activity's window goes away.
		if (userPopup != null && userPopup.isShowing())
		{
			userPopup.dismiss();
		}

		if (spareUserPopup != null && spareUserPopup.isShowing())
		{
			spareUserPopup.dismiss();
		}
		if (settingPopup != null && settingPopup.isShowing())
		{
			settingPopup.dismiss();
		}
		if (exitDialog != null && exitDialog.isShowing())
		{
			exitDialog.dismiss();
		}

		if (confInfoDialog != null && confInfoDialog.isShowing())
		{
			confInfoDialog.dismiss();
		}

		if (inviteDialog != null && inviteDialog.isShowing())
		{
			inviteDialog.dismiss();
		}
		if (confirmDialog != null && confirmDialog.isShowing())
		{
			confirmDialog.dismiss();
		}
		if (handRaiseDialog != null && handRaiseDialog.isShowing())
		{
			handRaiseDialog.dismiss();
		}

		if (callingNameDialog != null && callingNameDialog.isShowing())
		{
			callingNameDialog.dismiss();
		}

		if (callingNameResultDialog != null && callingNameResultDialog.isShowing())
		{
			callingNameResultDialog.dismiss();
		}

		if (videoSettingDialog != null && videoSettingDialog.isShowing())
		{
			videoSettingDialog.dismiss();
		}
		if (volumeDialog != null && volumeDialog.isShowing())
		{
			volumeDialog.dismiss();
		}
		if (fileTransferDialog != null && fileTransferDialog.isShowing())
		{
			fileTransferDialog.dismiss();
		}
		if (filePopup != null && filePopup.isShowing())
		{
			filePopup.dismiss();
		}

		// exitConference runs before the receivers are unregistered; it returns at once if it
		// already ran.
		destroyed = true;
		exitConference();
		unregisterReceiver(messageReceiver);
		unregisterReceiver(headsetReceiver);

		// The timer may already be gone via exitConference; the null checks make the second cancel
		// harmless.
		if (confTimerTask != null)
		{
			confTimerTask.cancel();
			confTimerTask = null;
		}
		if (confTimer != null)
		{
			confTimer.cancel();
			confTimer.purge();
			confTimer = null;
		}
		// The media object is released and cleared last, after every step that uses it.
		confAv.Uninit();
		confAv = null;
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.e("onKeyDown", String.format(Locale.getDefault(), "%d", keyCode));
		// Volume keys adjust the voice-call stream regardless of the active stream, with no UI
		// flag.
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			super.openOptionsMenu();
			return true;
		// Back asks for confirmation through the exit dialog instead of finishing the activity.
		case KeyEvent.KEYCODE_BACK:
			showExitDialog();
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, 0);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, 0);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause()
	{
		foreground = false;

		// Unless the conference is already exiting, media is released and the remote frames are
		// detached when the activity leaves the foreground.
		if (!exiting)
		{
			releaseMedia();
			remoteVideoLayout.removeAllViews();
		}
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		Log.i(TAG, "此Activity被系统回收");
		// A system-recreated instance finishes immediately instead of rebuilding the conference.
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		this.foreground = true;
		// An already-started conference is resumed on a separate thread. Otherwise this is the
		// first showing, so greet.
		if (this.confStarted)
		{
			// Runs on a separate thread.
			new ResumeBroadcastThread(this).start();
		}
		else
		{
			Toast.makeText(instance, getString(R.string.confroom_welcome), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The current system volume is saved first so onStop can put it back.
		silenced = prefs.getBoolean("is_silence", false);
		// 保存系统音量
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("system_broadcase_volume", audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		editor.commit();
		// A stored -1 means no conference volume has been saved yet, so the current system volume
		// is adopted and the stream is left unchanged.
		broadcastVolume = prefs.getInt("broadcase_volume", -1);
		if (broadcastVolume == -1)
		{
			broadcastVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		}
		else
		{
			// Otherwise the saved conference volume, or 0 when silenced, is applied to the
			// voice-call stream.
			if (silenced)
			{// 静音状态的话，设置为0
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
			}
			else
			{
				// 设置成V2会议中平台的音量
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, broadcastVolume, 0);
			}
		}

	}

	@Override
	protected void onStop()
	{
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_silence", silenced);// 保存是否静音
		// The clamp keeps the saved value within the stream range, e.g. 9 with a maximum of 7 is
		// saved as 7.
		if (broadcastVolume > audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL))
		{
			broadcastVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		}
		editor.putInt("broadcase_volume", broadcastVolume);// 保存V2会议设置的音量值
		editor.commit();
		// The system volume recorded in onStart is restored; -1 means onStart never stored one.
		int systemVolume = prefs.getInt("system_broadcase_volume", -1);
		if (systemVolume != -1)
		{// 还原系统的音量值
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, systemVolume, 0);
		}
		super.onStop();
	}

	/**
	 * 从文件路径中提取文件名。
	 * 
	 * @param filePath 文件路径。
	 * 
	 * @return 文件名称。
	 */
	private static String getFileNameFromPath(String filePath)
	{
		// Returns the part after the last "/", or after the last "\" when there is no "/". For
		// example, "docs/a/b.ppt" gives "b.ppt". "wbSharing", and a name with neither separator,
		// is returned unchanged.
		int index = -1;
		// The whiteboard marker skips all splitting.
		if (!filePath.equals("wbSharing"))
		{
			index = filePath.lastIndexOf("/");
			if (index == -1)
			{
				index = filePath.lastIndexOf("\\");
				if (index == -1)
				{
					return filePath;
				}
			}
			// A "/" found at index i keeps everything from i + 1 on.
			filePath = filePath.substring(index + 1);
		}
		return filePath;
	}

	/**
	 * 获得路径下文件列表，目录在前，文件在后。
	 * 
	 * @param path 文件路径。
	 * 
	 * @return list of files under path。
	 */
	static List listDirectory(String path)
	{
		List dirs = new ArrayList();
		List plainFiles = new ArrayList();
		List files = new ArrayList();

		// listFiles returns null when the path is not a readable directory, which gives an empty
		// result.
		File[] entries = new File(path).listFiles();

		if (entries != null)
		{
			for (File f : entries)
			{
				// Entries that are neither file nor directory are dropped; order within each group
				// follows listFiles.
				if (f.isDirectory())
				{
					dirs.add(f);
				}
				if (f.isFile())
				{
					plainFiles.add(f);
				}
			}
		}

		files.addAll(dirs);
		files.addAll(plainFiles);
		return files;
	}

	final boolean isExiting()
	{
		return exiting;
	}

	/**
	 * 结束会议。
	 */
	final void exitConference()
	{
		// Only the first call does anything; the media teardown is also skipped when exiting is
		// already set.
		if (!exitRequested)
		{
			exitRequested = true;
			if (!exiting)
			{
				releaseMedia();
				// Remote ids are cleared and each playing slot's player stopped, so no stream
				// outlives the exit.
				app.GetRemoteVideoMMIDList().clear();
				for (int i = 0; i < remoteBlocks.length; i++)
				{
					if (remoteBlocks[i].playing)
					{
						confAv.StopVideoPlayerM(remoteBlocks[i].deviceId);
						remoteBlocks[i].playing = false;
						remoteBlocks[i].deviceId = null;
					}
				}
				if (confTimerTask != null)
				{
					confTimerTask.cancel();
					confTimerTask = null;
				}
				if (confTimer != null)
				{
					confTimer.cancel();
					confTimer.purge();
					confTimer = null;
				}
				confStarted = false;
				exiting = true;
			}
			// These steps run on the first call whether or not the teardown ran: the chair jid is
			// cleared, exit is flagged, the transfer ban is lifted and the exit message is sent.
			ConfUser.SetChairManJid(null);
			app.mWantExit = true;
			app.setTransferFileForbid(false);
			app.EnqueueMsg(new MsgConfExit());
		}
	}

	/**
	 * 释放媒体资源，停止音频录制、播放和视频录制。
	 */
	void releaseMedia()
	{
		// Recording in progress is remembered in resumeAudio for startMedia, the mode is set to
		// normal, then recording stops.
		if (confAv.IsAudioRecording())
		{
			resumeAudio = true;
			configureAudioRoute(true, false);
			confAv.StopAudioRecord();
		}
		// Routing is set for stopping without changing the audio mode, then playback stops.
		configureAudioRoute(false, false);
		confAv.StopAudioPlayer();

		// Video sync is switched off and recording stopped and uninitialised; startMedia
		// initialises recording again.
		V2Application.mVideoSync = false;
		confAv.StopVideoRecord();
		confAv.VideoRecordUninit();

		chairName = "";
		confAv.ReleaseBitRateListener();
	}

	/**
	 * 刷新共享文档列表。
	 */
	final void refreshSharedDocList()
	{
		if (sharedDocAdapter == null)
		{
			return;
		}
		// The lists are rebuilt and the adapter notified before groups are expanded or collapsed.
		buildSharedDocList();
		sharedDocAdapter.notifyDataSetChanged();
		for (int i = 0; i < sharedDocGroups.size(); i++)
		{
			// Only the current document's group can stay open; every other group is collapsed on
			// each refresh.
			if ((currentDocJid != null)
					&& (currentDocJid.equals(((Map) sharedDocGroups.get(i)).get("fileJid"))))
			{

				// The group is expanded and selected only when the current document differs from
				// the previous one, so refreshing the same document leaves its group as the user
				// left it.
				if (!currentDocJid.equals(previousDocJid))
				{
					sharedDocList.expandGroup(i);
					sharedDocList.setSelectedGroup(i);
				}

				previousDocJid = currentDocJid;
			}
			else
			{
				sharedDocList.collapseGroup(i);
			}
		}
	}

	/**
	 * Update the list of shared docs.
	 */
	final void buildSharedDocList()
	{
		if (sharedDocGroups == null)
		{
			sharedDocGroups = new ArrayList();
		}
		if (sharedDocPages == null)
		{
			sharedDocPages = new ArrayList();
		}

		sharedDocGroups.clear();
		sharedDocPages.clear();

		if (app.mSharedManager != null && app.mSharedManager.mDocList != null)
		{
			ArrayList itr = app.mSharedManager.mDocList;
			for (Iterator iterator = itr.iterator(); iterator.hasNext();)
			{
				SharedDoc doc = (SharedDoc) iterator.next();
				if (doc.mNotation != null && doc.mNotation.equals("1"))
				{
					// Shared doc list contains my notes.
					Map map = new HashMap();
					// A notes document becomes a group titled with the notes label and an empty
					// page list, keeping both lists aligned.
					map.put("TITLE", getString(R.string.app_note));
					map.put("fileJid", doc.mSharedDocJid);
					sharedDocGroups.add(map);
					List pages = new ArrayList();
					sharedDocPages.add(pages);
					continue;
				}
				// 其余文档添加
				Map map = new HashMap();
				// Whiteboards get the whiteboard label; other documents are titled by the
				// file-name part of their path.
				if (getFileNameFromPath(doc.mSharedFileName).equals("wbSharing"))
				{
					map.put("TITLE", getString(R.string.white_board_share));
				}
				else
				{
					map.put("TITLE", getFileNameFromPath(doc.mSharedFileName));
				}
				map.put("fileJid", doc.mSharedDocJid);
				sharedDocGroups.add(map);
				List pages = new ArrayList();

				// One child per page, titled label + ":" + number, e.g. three pages give ":1",
				// ":2" and ":3".
				for (int i = 0; i < doc.mFilePageSum; i++)
				{
					Map pageMap = new HashMap();
					pageMap.put("TITLE", getString(R.string.page_num) + ":" + (i + 1));
					pages.add(pageMap);
				}
				sharedDocPages.add(pages);
			}
		}
	}

	/**
	 * 显示退出会议对话框。
	 */
	final void showExitDialog()
	{
		// A new exit dialog is built each time back is pressed.
		exitDialog = new LayoutDialog(this, R.layout.dialog_exit);
		exitDialog.show();
		TextView titleText = (TextView) exitDialog.findViewById(R.id.titleText);
		TextView messageText = (TextView) exitDialog.findViewById(R.id.message);
		titleText.setText(R.string.common_tooltip);
		messageText.setText(R.string.exit_conference);
		Button cancelBtn = (Button) exitDialog.findViewById(R.id.cancelbut);
		Button okBtn = (Button) exitDialog.findViewById(R.id.okbut);

		cancelBtn.setOnClickListener(new ExitCancelClickListener(this));
		okBtn.setOnClickListener(new ExitConfirmClickListener(this));
	}

	/**
	 * Configure audio route.
	 */
	void configureAudioRoute(boolean flag, boolean command)
	{
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// flag decides whether the audio mode is touched at all; command picks communication mode
		// and SCO on, or normal mode and SCO off.
		if (flag)
		{
			if (command)
			{
				am.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
			else
			{
				am.setMode(AudioManager.MODE_NORMAL);
			}
		}
		// SCO is stopped first, before the headset check runs.
		am.stopBluetoothSco();
		// A wired headset, A2DP or SCO counts as a headset.
		boolean headset = am.isWiredHeadsetOn() || am.isBluetoothA2dpOn() || am.isBluetoothScoOn();
		// With A2DP active, SCO is started or stopped to follow command.
		if (am.isBluetoothA2dpOn())
		{
			Log.i(TAG, "------蓝牙设备------");
			if (command)
			{
				am.startBluetoothSco();
				am.setBluetoothScoOn(true);
			}
			else
			{
				am.stopBluetoothSco();
				am.setBluetoothScoOn(false);
			}
		}
		// Headset and speaker use different routing and echo-control values in the media object.
		if (headset)
		{
			confAv.SetRoutingMode(0);
			confAv.SetAecmMode(1);
		}
		else
		{
			confAv.SetRoutingMode(1);
			confAv.SetAecmMode(4);
		}

		// Route audio through Bluetooth SCO when a Bluetooth headset is connected.
		if (bluetoothAdapter != null
				&& BluetoothProfile.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET))
		{
			// This runs after the branches above, so a connected Bluetooth headset profile
			// overrides them: normal mode, headset routing and SCO on, whatever the arguments
			// were.
			am.setMode(AudioManager.MODE_NORMAL);
			confAv.SetRoutingMode(0);
			confAv.SetAecmMode(1);
			am.startBluetoothSco();
			am.setBluetoothScoOn(true);
		}
	}
}
