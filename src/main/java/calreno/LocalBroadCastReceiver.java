/*
 * Receives local broadcasts and dispatches them on the Messages value found under "MsgType". Each
 * case reads its payload from the "MSG" extra. It either applies that payload to the shared
 * V2Application state, ConfUser records and SharedDocManager, or passes it to a private Do*
 * handler that does so. Many handlers build outgoing messages and hand them to mApp.EnqueueMsg.
 * DoRemoveUser instead rebroadcasts leave or exit-complete messages on the "v2message" action. The
 * only state kept across broadcasts is the upload worker: DoUploadFile creates it, and
 * Msg_ConfExitComplete stops it.
 */
package calreno;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.v2.R;
import com.v2.webservice.ConfUserListManager;

import lantanor.ConfRoomActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import calreno.message.Messages;
import calreno.message.MsgCallingName;
import calreno.message.MsgChatForbid;
import calreno.message.MsgCloseVideo;
import calreno.message.MsgConfCapability;
import calreno.message.MsgConfChair;
import calreno.message.MsgConfEnterComplete;
import calreno.message.MsgConfEnterFailed;
import calreno.message.MsgConfEnterSuccess;
import calreno.message.MsgConfExitComplete;
import calreno.message.MsgConfLeave;
import calreno.message.MsgConfSendVideo;
import calreno.message.MsgConfSync;
import calreno.message.MsgConfSyncList;
import calreno.message.MsgConfUserAdd;
import calreno.message.MsgConfUserMMID;
import calreno.message.MsgConfUserRemove;
import calreno.message.MsgDeviceRemove;
import calreno.message.MsgFileTransForbid;
import calreno.message.MsgMMsrc;
import calreno.message.MsgOpenVideo;
import calreno.message.MsgRaisingHand;
import calreno.message.MsgSharedDocChangePage;
import calreno.message.MsgSharedDocCreate;
import calreno.message.MsgSharedDocDownload;
import calreno.message.MsgSharedDocDownloadComplete;
import calreno.message.MsgSharedDocLabel;
import calreno.message.MsgSharedDocUpdatePageNum;
import calreno.message.MsgTestOver;
import calreno.message.MsgUploadFile;
import calreno.message.MsgUploadFileComplete;
import calreno.message.MsgVideoAccept;
import calreno.message.MsgVideoRefuse;
import calreno.message.MsgVideoRevolve;
import calreno.message.MsgVoiceAccept;
import calreno.message.MsgVoiceApply;
import calreno.message.MsgVoiceMute;
import calreno.message.MsgWannaEnter;
import calreno.message.MsgWannaTransport;
import calreno.shareddoc.SharedDoc;
import calreno.shareddoc.SharedDocManager;

public class LocalBroadCastReceiver extends BroadcastReceiver
{
	private V2Application mApp;
	/**
	 * Upload worker shared across broadcasts: DoUploadFile creates it when it is null or dead, and
	 * Msg_ConfExitComplete tells it to exit and drops the reference, so the next upload starts a
	 * fresh thread.
	 */
	private FileUploadThread mFileThread;
	private static final String mLogTag = "LocalBroadCastReceiver";
	/**
	 * Context given at construction, not the one passed to onReceive; it is used for toasts,
	 * rebroadcasts and starting the conference room activity.
	 */
	private Context mContext;

	public LocalBroadCastReceiver(Context context)
	{
		mContext = context;
		// The application singleton is looked up once, so every handler reads and writes the same
		// shared conference state.
		mApp = V2Application.GetApplication();
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Every broadcast must carry a Messages value under "MsgType"; cases that need a payload
		// read it from "MSG" and cast it to the message class matching that case.
		Messages type = (Messages) intent
				.getSerializableExtra("MsgType");
		// Types without a case fall through to default and are ignored.
		switch (type)
		{
		case Msg_TransferOK:
		{
			// The flag is set before enqueuing, so a repeated transfer-OK broadcast sends the
			// enter-complete message only once.
			if (mApp.TestOver() == false)
			{
				mApp.SetTestOver(true);
				MsgConfEnterComplete msg = new MsgConfEnterComplete();
				msg.mMyLocate = mApp.GetMyLocate();
				msg.mMyJid = mApp.GetMyJID();
				msg.mMyMMID = mApp.GetMyMMID();
				mApp.EnqueueMsg(msg);
			}
		}
			break;
		case Msg_ConfSyncList:
		{
			MsgConfSyncList msg = (MsgConfSyncList) intent
					.getSerializableExtra("MSG");
			DoSyncList(msg);
		}
			break;
		case Msg_ConfCapability:
		{
			MsgConfCapability msg = (MsgConfCapability) intent
					.getSerializableExtra("MSG");
			DoCapability(msg);
		}
			break;
		case Msg_ConfUserAdd:
		{
			MsgConfUserAdd msg = (MsgConfUserAdd) intent
					.getSerializableExtra("MSG");
			DoAddUser(msg);
		}
			break;
		case Msg_ConfChair:
		{
			MsgConfChair msg = (MsgConfChair) intent
					.getSerializableExtra("MSG");
			DoConfChair(msg);
		}
			break;
		case Msg_ConfSendVideo:
		{
			MsgConfSendVideo SendVideoMSG = (MsgConfSendVideo) intent
					.getSerializableExtra("MSG");
			// Only an "h323" send-video command aimed at this client's own JID toggles local
			// sending: mCancel true disables it, false enables it.
			if (SendVideoMSG.mUserJid.equals(mApp.GetMyJID())
					&& SendVideoMSG.mType.equals("h323"))
			{
				if (SendVideoMSG.mCancel)
					mApp.DisableSendVideoH323();
				else
					mApp.EnableSendVideoH323();
			}
		}
			break;
		case Msg_ChatEnable:
		{
			MsgChatForbid chatForbidMSG = (MsgChatForbid) intent
					.getSerializableExtra("MSG");
			mApp.setChatForbid(chatForbidMSG.ChatForbid);
		}
			break;
		case Msg_FileTransEnable:
		{
			MsgFileTransForbid msg = (MsgFileTransForbid) intent
					.getSerializableExtra("MSG");
			mApp.setTransferFileForbid(msg.transferFileForbid);
		}
			break;
		case Msg_ConfUserMMID:
		{
			MsgConfUserMMID msg = (MsgConfUserMMID) intent
					.getSerializableExtra("MSG");
			DoConfUserMMID(msg);
		}
			break;
		case Msg_ConfSync:
		{
			MsgConfSync msg = (MsgConfSync) intent
					.getSerializableExtra("MSG");
			DoConfSync(msg);
		}
			break;
		case Msg_VideoRefuse:
		{
			MsgVideoRefuse msg = (MsgVideoRefuse) intent
					.getSerializableExtra("MSG");
			DoVideoRefuse(msg);
		}
			break;
		case Msg_VoiceApply:
		{
			// Voice applications are recorded only on the chair's client, keyed by the applicant's
			// MMID; applicants missing from the user list are ignored.
			if (mApp.IsChair() == true)
			{
				MsgVoiceApply msg = (MsgVoiceApply) intent
						.getSerializableExtra("MSG");
				ConfUser user = mApp.GetUserByJID(msg.mUserJid);
				if (user != null)
				{
					mApp.AddVoiceApplyID(user.GetMMID());
				}
			}
		}
			break;
		case Msg_VoiceMute:
		{
			MsgVoiceMute msg = (MsgVoiceMute) intent
					.getSerializableExtra("MSG");
			DoVoiceMute(msg);
		}
			break;
		case Msg_VoiceAccept:
		{
			MsgVoiceAccept msg = (MsgVoiceAccept) intent
					.getSerializableExtra("MSG");
			DoVoiceAccept(msg);
		}
			break;
		case Msg_VideoAccept:
		{
			MsgVideoAccept msg = (MsgVideoAccept) intent
					.getSerializableExtra("MSG");
			DoVideoAccept(msg);
		}
			break;
		case Msg_ConfLock:
			mApp.SetConfLock(true);
			break;
		case Msg_ConfEnterSuccess:
		{
			MsgConfEnterSuccess msg = (MsgConfEnterSuccess) intent
					.getSerializableExtra("MSG");
			DoEnterConfSuccess(msg);
		}
			break;
		case Msg_ConfEnterFailed:
		{
			MsgConfEnterFailed msg = (MsgConfEnterFailed) intent
					.getSerializableExtra("MSG");
			DoEnterConfFailed(msg);
		}
			break;
		case Msg_ConfExitComplete:
		{
			// Stopping the worker and nulling the reference lets DoUploadFile start a new thread
			// for the next upload.
			if (mFileThread != null)
			{
				mFileThread.WantExit();
				mFileThread = null;
			}
		}
			break;
		case Msg_ConfUserRemove:
		{
			MsgConfUserRemove msg = (MsgConfUserRemove) intent
					.getSerializableExtra("MSG");
			DoRemoveUser(msg);
		}
			break;
		case Msg_SharedDocCreate:
		{
			MsgSharedDocCreate msg = (MsgSharedDocCreate) intent
					.getSerializableExtra("MSG");
			DoShareDocCreate(msg);
		}
			break;
		case Msg_SharedDocChangePage:
		{
			MsgSharedDocChangePage msg = (MsgSharedDocChangePage) intent
					.getSerializableExtra("MSG");
			DoShareDocChangePage(msg);
		}
			break;
		case Msg_SharedDocDownload:
		{
			// Shared-document broadcasts that arrive before any document exists find no manager
			// and are dropped; only DoShareDocCreate creates the manager.
			if (mApp.mSharedManager != null)
			{
				MsgSharedDocDownload msg = (MsgSharedDocDownload) intent
						.getSerializableExtra("MSG");
				mApp.mSharedManager.DownloadPage(msg.mFileJid, msg.mPageNum);
			}
		}
			break;
		case Msg_SharedDocDownloadComplete:
		{
			MsgSharedDocDownloadComplete msg = (MsgSharedDocDownloadComplete) intent
					.getSerializableExtra("MSG");
			if (mApp.mSharedManager != null)
			{
				SharedDoc doc = mApp.mSharedManager.FindDocByJid(msg.mFileJid);
				if (doc != null)
				{
					doc.SharedDocDownloadComplete(msg.mDownloadUrl, msg.mStatus);
				}
			}
		}
			break;
		case Msg_SharedDocUpdate:
		{
			if (mApp.mSharedManager != null)
			{
				MsgSharedDocUpdatePageNum msg = (MsgSharedDocUpdatePageNum) intent
						.getSerializableExtra("MSG");

				mApp.mSharedManager.UpdateSharedDoc(msg.mFileJid, msg.mNum);
			}
		}
			break;
		case Msg_SharedDocLabel:
		{
			MsgSharedDocLabel msg = (MsgSharedDocLabel) intent
					.getSerializableExtra("MSG");
			DoDocLabel(msg);
		}
			break;
		case Msg_MMsrc:
		{
			MsgMMsrc msg = (MsgMMsrc) intent
					.getSerializableExtra("MSG");

			// Each DeviceInfo in the source vector is passed to UpdateDevice in vector order.
			for (int i = 0; i < msg.mSrc.size(); i++)
				mApp.UpdateDevice((DeviceInfo) msg.mSrc.elementAt(i));
		}
			break;
		case Msg_DeviceRemove:
		{
			MsgDeviceRemove msg = (MsgDeviceRemove) intent
					.getSerializableExtra("MSG");

			// Each map entry is handed to RemoveDevice with its key and value in that order.
			Set<Map.Entry<String, String>> deviceSet = msg.mDevices.entrySet();
			Iterator<Map.Entry<String, String>> it = deviceSet.iterator();
			while (it.hasNext())
			{
				Map.Entry<String, String> entry = it.next();
				mApp.RemoveDevice(entry.getKey(), entry.getValue());
			}
		}
			break;
		case Msg_WannaEnter:
		{
			MsgWannaEnter msg = (MsgWannaEnter) intent
					.getSerializableExtra("MSG");
			// Only a wanna-enter message naming this client's JID updates the local device and is
			// forwarded with the own location filled in; messages for other JIDs are ignored.
			if (msg.mJid.equals(mApp.mJID))
			{
				mApp.UpdataMyDevice(msg.mMMID, msg.mName);
				msg.mMyLocate = mApp.GetMyLocate();
				mApp.EnqueueMsg(msg);
			}
		}
			break;
		case Msg_WannaTransport:
		{
			MsgWannaTransport msg = (MsgWannaTransport) intent
					.getSerializableExtra("MSG");
			// The media server address and port are only stored here; nothing is sent.
			mApp.mMediaServerIp = msg.mMediaIP;
			mApp.mMediaPort = msg.mMediaPort;
		}
			break;
		case Msg_UploadFile:
		{
			MsgUploadFile msg = (MsgUploadFile) intent
					.getSerializableExtra("MSG");
			DoUploadFile(msg);
		}
			break;
		case Msg_UploadFileComplete:
		{
			MsgUploadFileComplete msg = (MsgUploadFileComplete) intent
					.getSerializableExtra("MSG");
			DoUploadFileComplete(msg);
		}
			break;
		case Msg_VideoRevolve:
		{
			MsgVideoRevolve msg = (MsgVideoRevolve) intent
					.getSerializableExtra("MSG");
			// A non-zero state closes the most recently applied video, but only while that MMID
			// still maps to a known user; the stored MMID is cleared before the close message is
			// queued.
			if (msg.mState != 0)
			{
				String ID = mApp.GetLatestApplyVideoMMID();
				if (ID != null)
				{
					ConfUser user = mApp.GetUserByDevID(ID);
					if (user != null)
					{
						mApp.SetLatestApplyVideoMMID(null);
						MsgCloseVideo closemsg = new MsgCloseVideo();
						closemsg.mMyMMID = mApp.GetMyMMID();
						closemsg.mSrcDeviceID = ID;
						closemsg.mSrcLocate = user.GetLocate();
						mApp.EnqueueMsg(closemsg);
					}
				}
			}

		}
			break;
		case Msg_CallingName:
		{
			MsgCallingName msg = (MsgCallingName) intent
					.getSerializableExtra("MSG");
			// Unrecognised types leave the flags unchanged; "pubresult" only sets the result flag
			// and never clears it.
			if (msg.mType.equals("start"))
			{
				mApp.setCallingName(true);
			}
			else if (msg.mType.equals("end"))
			{
				mApp.setCallingName(false);
			}
			else if (msg.mType.equals("pubresult"))
			{
				mApp.setCallingNameResult(true);
			}
		}
			break;
		case Msg_RaisingHand:
		{
			MsgRaisingHand msg = (MsgRaisingHand) intent
					.getSerializableExtra("MSG");
			// "start" and "end" set and clear the raising-hand flag; any other type changes
			// nothing.
			if (msg.mType.equals("start"))
			{
				mApp.SetRaisingHand(true);
			}
			else if (msg.mType.equals("end"))
			{
				mApp.SetRaisingHand(false);
			}
		}
		break;
		default:
			break;
		}
	}

	/**
	 * Every client records the chair's JID globally and sets its own chair flag by comparing that
	 * JID with its own, so a chair change also clears the flag on the previous chair's client.
	 */
	private void DoConfChair(MsgConfChair msg)
	{
		boolean ischair = mApp.IsMyselfJID(msg.mUserJid);
		mApp.SetChair(ischair);
		ConfUser.SetChairManJid(msg.mUserJid);
	}

	/**
	 * For this client's own JID the message acts as a trigger: while the test is not over, a
	 * test-over message carrying the static audio transport type is queued. For any other JID it
	 * only updates that user's video capability, if the user is known.
	 */
	private void DoCapability(MsgConfCapability msg)
	{
		if (mApp.IsMyselfJID(msg.mJid))
		{
			if (mApp.TestOver() == false)
			{
				MsgTestOver over = new MsgTestOver();
				over.mMyLocate = mApp.GetMyLocate();
				over.mMyMMID = mApp.GetMyMMID();
				over.mAudioTransType = V2Application.mAudioTransType;
				mApp.EnqueueMsg(over);
			}
		}
		else
		{
			ConfUser user = mApp.GetUserByJID(msg.mJid);
			if (user != null)
			{
				user.SetVideoCap(msg.mVideoCap);
			}
		}
	}

	/**
	 * Reconciles the requested-video list with the server's poll and normal lists. Requests still
	 * present in either list are kept and use up slots, and requests absent from both are closed.
	 * Free slots up to MAX_CHANNEL_VIDEO_NUM are filled from poll first, then normal. Example with
	 * a limit of 4: requested [A,B], poll [A,C], normal [B,D,E] keeps A and B, leaves 2 slots,
	 * opens C and D, and skips E.
	 */
	private void DoSyncList(MsgConfSyncList msg)
	{
		String myDeviceMMID = mApp.GetMyDeviceMMID();
		// Copies are made so the removals below do not alter the lists held by the message.
		List<String> pollMmids = new LinkedList<String>(msg.mPollMMIDs);
		List<String> normalMmids = new LinkedList<String>(msg.mNormalMMIDs);
		List<String> unknowMmids = new LinkedList<String>();
		/**
		 * 在我的请求视频queue里面,这次同步列表还有,保持
		 */
		int exist_video_nums = 0;
		/**
		 * 这次同步列表里面需要打开的视频
		 */
		List<String> wannaOpenList = new LinkedList<String>();

		// 判断自己是否在列表里面,删除
		if (pollMmids.contains(myDeviceMMID))
		{
			// Own device is dropped first so it is never counted as kept or chosen to open.
			pollMmids.remove(myDeviceMMID);
		}
		if (normalMmids.contains(myDeviceMMID))
		{
			normalMmids.remove(myDeviceMMID);
		}

		for (int i = 0; i < mApp.GetLatestApplyVideoMMIDList().size(); i++)
		{
			String device = (String) mApp.GetLatestApplyVideoMMIDList().get(i);
			if (pollMmids.contains(device))
			{
				exist_video_nums++;
				// A device found in both lists is removed from both so it cannot be picked again
				// as a new slot.
				pollMmids.remove(device);
				if (normalMmids.contains(device))
					normalMmids.remove(device);
			}
			else
			{
				if (normalMmids.contains(device))
				{
					exist_video_nums++;
					normalMmids.remove(device);
				}
				else
				{
					unknowMmids.add(device);
				}
			}
		}

		// If kept requests equal or exceed the limit, this is zero or negative and neither fill
		// loop adds anything.
		int wannaLeaveNum = V2Application.MAX_CHANNEL_VIDEO_NUM - exist_video_nums;
		// wannaOpens是需要打开的视频
		for (int i = 0; i < pollMmids.size() && wannaOpenList.size() < wannaLeaveNum; i++)
		{
			wannaOpenList.add(pollMmids.get(i));
		}
		for (int i = 0; i < normalMmids.size()
				&& wannaOpenList.size() < wannaLeaveNum; i++)
		{
			wannaOpenList.add(normalMmids.get(i));
		}

		for (String mmid : unknowMmids)
		{
			// Each unknown MMID is removed from the requested list, recorded in the close list,
			// and a close message naming it is queued.
			if ((mmid != null)
					&& (mApp.GetLatestApplyVideoMMIDList().contains(mmid)))
			{
				mApp.GetLatestApplyVideoMMIDList().remove(mmid);
				mApp.GetLatestApplyCloseVideoMMIDList().add(mmid);
				// 关闭视频
				MsgCloseVideo msgcv = new MsgCloseVideo();
				msgcv.mSrcLocate = mApp.GetMyLocate();
				msgcv.mSrcDeviceID = mmid;
				msgcv.mMyMMID = mApp.GetMyMMID();
				mApp.EnqueueMsg(msgcv);
			}
		}

		for (String mmid : wannaOpenList)
		{
			// Skips devices already in the requested list, so no second open message is sent for
			// them.
			if (mApp.GetLatestApplyVideoMMIDList().contains(mmid) == false)
			{
				// 添加到我的请求视频列表
				mApp.GetLatestApplyVideoMMIDList().add(mmid);

				MsgOpenVideo opmsgvideo = new MsgOpenVideo();
				opmsgvideo.mSrcDeviceID = mmid;
				opmsgvideo.mMyLocate = mApp.GetMyLocate();
				opmsgvideo.mMyMMID = mApp.GetMyMMID();

				mApp.EnqueueMsg(opmsgvideo);
			}
		}
	}

	private void DoConfUserMMID(MsgConfUserMMID msg)
	{
		// When the name is this client's, its MMID is stored and a capability message with video
		// disabled is queued. The lookup by JID below runs in every case, including for this
		// client.
		if (mApp.IsMyselfName(msg.mName))
		{
			Log.i("LocalBroadCastReceiver",
					"---HandleCapability-----是自己的MMID");
			mApp.SetMyselfMMID(msg.mMMID);
			MsgConfCapability m = new MsgConfCapability();
			m.mJid = mApp.GetMyJID();
			m.mMyLocate = mApp.GetMyLocate();
			m.mEnableVideo = false;
			mApp.EnqueueMsg(m);
		}
		ConfUser user = mApp.GetUserByJID(msg.mJid);
		if (user != null)
		{
			user.SetMMID(msg.mMMID);
		}
	}

	private void DoConfSync(MsgConfSync msg)
	{
		// The flag is stored first; either way a toast tells the user the chair changed the sync
		// state.
		mApp.SetVideoSync(msg.mSync);
		if (msg.mSync)
		{
			Toast.makeText(mContext, R.string.video_sync_by_chairman, Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(mContext, R.string.video_sync_stop_by_chairman, Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void DoVideoRefuse(MsgVideoRefuse msg)
	{
		Log.i("LocalBroadCastReceiver",
				"申请视频被拒绝从LatestApplyVideoMMIDList删除对应的mmid");
		String deviceId, userId;
		// Only the first map entry is read; an empty map, or a null key or value, leaves the
		// requested-video list untouched.
		Iterator<Map.Entry<String, String>> it = msg.mUserMMIDs.entrySet()
				.iterator();
		if (it.hasNext())
		{
			Map.Entry<String, String> entry = it.next();
			deviceId = entry.getKey();
			userId = entry.getValue();
		}
		else
		{
			deviceId = null;
			userId = null;
		}

		if ((deviceId != null) && (userId != null))
		{
			List<String> LatestApplyVideo = mApp
					.GetLatestApplyVideoMMIDList();
			if (LatestApplyVideo.contains(deviceId))
			{
				LatestApplyVideo.remove(deviceId);
			}
		}
	}

	private void DoVoiceMute(MsgVoiceMute msg)
	{
		// Mute sets the user's voice state to "listen" and accept sets it to "speaking"; unknown
		// MMIDs are ignored.
		ConfUser user = mApp.GetUserByMMid(msg.mUserMMID);
		if (user != null)
		{
			user.SetVoiceState("listen");
		}
	}

	private void DoVoiceAccept(MsgVoiceAccept msg)
	{
		ConfUser user = mApp.GetUserByMMid(msg.mUserMMID);
		if (user != null)
		{
			user.SetVoiceState("speaking");
		}
	}

	private void DoVideoAccept(MsgVideoAccept msg)
	{
		String deviceId, userId;
		// As in DoVideoRefuse, only the first entry is used. The accepted device joins the remote
		// video list unless it is already present. When the list already holds
		// MAX_CHANNEL_VIDEO_NUM entries, the device is only logged and not added.
		Iterator<Map.Entry<String, String>> it = msg.mUserMMIDs.entrySet()
				.iterator();
		if (it.hasNext())
		{
			Map.Entry<String, String> entry = it.next();
			deviceId = entry.getKey();
			userId = entry.getValue();
		}
		else
		{
			deviceId = null;
			userId = null;
		}

		if ((deviceId != null) && (userId != null))
		{
			List<String> RemoteVideo = mApp.GetRemoteVideoMMIDList();
			if (RemoteVideo.contains(deviceId) == false)
			{
				if (RemoteVideo.size() >= V2Application.MAX_CHANNEL_VIDEO_NUM)
				{
					Log.e("RemoteVideoMMIDs", "RemoteVideoMMIDs>MAX_CHANNEL_VIDEO_NUM");
				}
				else
				{
					RemoteVideo.add(deviceId);
				}
			}
		}
	}

	private void DoAddUser(MsgConfUserAdd msgadd)
	{
		// Users are added in vector order; the own entry gets video capability "enable" and is
		// recorded as self before being added like any other user.
		for (int i = 0; i < msgadd.mUsers.size(); i++)
		{
			ConfUser user = (ConfUser) msgadd.mUsers.elementAt(i);
			if (user.GetJid().equals(mApp.mJID))
			{
				// 如果是自己,把自己的视频能力设为enable.
				user.SetVideoCap("enable");

				mApp.SetMyself(user);
			}
			mApp.AddUser(user);
		}
	}

	private void DoRemoveUser(MsgConfUserRemove msg)
	{
		// At most one leave broadcast is sent, at the end, and only if some branch below picked a
		// code; a null code means none is sent.
		MsgConfLeave.LeaveCode leavecode = null;
		ConfUser user = mApp.GetUserByJID(msg.mJid);
		if (user == null)
		{
			Log.e("LocalBroadCastReceiver", "user is null...");
			return;
		}

		// "remove" handles both this client and others; any other op type is acted on only when it
		// concerns this client's MMID.
		if (msg.mOpType.equals("remove"))
		{
			Log.e("recv user", "remove");
			if (mApp.IsMyselfJID(user.GetJid()))
			{
				Log.e("LocalBroadCastReceiver", "remove myself...");
				// Removal of self with user type "remove" while no exit was requested maps to a
				// logon-again leave code. Otherwise an exit-complete message is broadcast on
				// "v2message" instead.
				if ((msg.mUserType != null)
						&& msg.mUserType.equals("remove")
						&& !V2Application.GetApplication().mWantExit)
					leavecode = MsgConfLeave.LeaveCode.LeaveCode_UserLogonAgain;
				else
				{
					Log.i("LocalBroadCastReceiver", "user exit normally...");
					MsgConfExitComplete exit = new MsgConfExitComplete();
					Intent local_intent = new Intent(
							"v2message");
					local_intent.putExtra("MsgType",
							exit.mMsgType);
					local_intent.putExtra("MSG", exit);
					mContext.sendBroadcast(local_intent);
				}
			}
			else
			{
				// The global chair JID is cleared when the departing user is chair, so it no
				// longer names a user who has left.
				if (user.IsChairMan())
				{
					ConfUser.SetChairManJid(null);
				}
				mApp.DeleteUserByJID(user.GetJid());
				String mmid = user.GetMMID();

				/**
				 * 把他的设备从视频同步列表里删除.
				 */
				if (V2Application.mVideoSync)
				{
					// Each of the user's device MMIDs is dropped from the static sync list, only
					// while video sync is on.
					Vector<DeviceInfo> devices = user.Devices();

					for (int i = 0; i < devices.size(); i++)
					{
						if (V2Application.mVideoSyncList.contains(devices
								.elementAt(i).mMMID))
						{
							V2Application.mVideoSyncList.remove(devices
									.elementAt(i).mMMID);
						}
					}
				}
				/**
				 * 从申请发言列表里面删除.
				 */
				if (mApp.ContainsVoiceApplyID(mmid))
				{
					mApp.RemoveVoiceApplyID(mmid);
				}
				// Marks that the current chat partner has left, matched by name.
				if (user.GetName().equals(V2Application.mChatCurrent))
					V2Application.mChatCurrentLeave = true;
			}
		}
		else
		{
			if (mApp.IsMyselfMMID(user.GetMMID()))
			{
				// "0" yields a conference-end code only when both alarm and lock are set, "3" a
				// deleted code only when locked, and "5" a paused code only with user type
				// "remove". Other codes, or unmet conditions, leave the code null.
				if (msg.mOpType.equals("0"))
				{
					if (mApp.IsConfAlarm()&&mApp.IsConfLock())
						leavecode = MsgConfLeave.LeaveCode.LeaveCode_ConfEnd;
				}
				else if (msg.mOpType.equals("3"))
				{
					if(mApp.IsConfLock())
						leavecode = MsgConfLeave.LeaveCode.LeaveCode_ConfDeleted;
				}
				else if (msg.mOpType.equals("5"))
				{
					if ((msg.mUserType!=null)&&msg.mUserType.equals("remove"))
					{
						leavecode = MsgConfLeave.LeaveCode.LeaveCode_ConfPaused;
					}
				}
			}

		}

		if (leavecode != null)
		{
			Log.e("LocalBroadCastReceiver", leavecode.toString());
			MsgConfLeave leave = new MsgConfLeave();
			leave.mLeaveCode = leavecode;
			Intent local_intent = new Intent("v2message");
			local_intent.putExtra("MsgType", leave.mMsgType);
			local_intent.putExtra("MSG", leave);
			mContext.sendBroadcast(local_intent);
		}
	}

	private void DoEnterConfSuccess(MsgConfEnterSuccess msg)
	{

		// If entering was cancelled, the success message is ignored entirely: nothing is enqueued
		// and the room is not opened.
		if (!mApp.mHasEnterConfCanceled)
		{
			/**
			 * 时间戳同步
			 */
			String sConfBeginTime = msg.mConfBeginTime;
			long confBeginTime = 0;
			String sServerCur = msg.mServerCurTime;
			long serverCurTime = 0;

			// Both strings must be in yyyyMMddHHmmss form; if either fails to parse, the method
			// returns before enqueuing, storing settings or opening the room.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.getDefault());
			Date confBegin;
			Date serverCur;

			try
			{
				confBegin = format.parse(sConfBeginTime);
				serverCur = format.parse(sServerCur);
			}
			catch (ParseException e1)
			{
				e1.printStackTrace();
				return;
			}

			confBeginTime = confBegin.getTime();
			serverCurTime = serverCur.getTime();

			// Elapsed conference time in milliseconds: a server time 90 seconds after the begin
			// time gives 90000.
			long confTime = serverCurTime - confBeginTime;
			Log.i(mLogTag, "conftime = " + confTime);
			ConfUserListManager.getInstance().setTimestamp(confTime);

			mApp.EnqueueMsg(msg);
			// Server settings are copied into the application; the bandwidth is multiplied by 1000
			// before being stored, so 512 becomes 512000.
			V2Application.MAX_VIDEO_NUM = msg.mMaxVideoNum;
			mApp.mJID = msg.mMyJid;
			mApp.SetVideoSync(msg.mVideoSync);
			mApp.SetH323VideoCodec(msg.mH323VideoCodec);
			mApp.SetH323VideoSize(msg.mH323VideoSize);
			/**
			 * 
			 * 获取服务器返回的h323带宽设置
			 * 
			 * */
			mApp.SetH323Bandwidth((msg.mH323Bandwidth) * 1000);
			// The listener is told the result once, then cleared so it cannot be notified again.
			mApp.mHasEnteredConf = true;
			if (mApp.mListener != null)
			{
				mApp.mListener.OnEnterState(true);
				mApp.mListener = null;
			}
			Intent intent = new Intent(mContext, ConfRoomActivity.class);
			// Android requires NEW_TASK when an activity is started from a context that is not an
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	private void DoEnterConfFailed(MsgConfEnterFailed msg)
	{
		// Shows the server's error text, reports failure once to any waiting listener, then
		// releases the conference.
		Toast.makeText(mContext,
				ConfUserListManager.getErrorMessage(mContext,msg.mErrorCode),
				Toast.LENGTH_SHORT).show();
		if (mApp.mListener != null)
		{
			mApp.mListener.OnEnterState(false);
			mApp.mListener = null;
		}
		mApp.ReleaseConf();

	}

	private void DoShareDocCreate(MsgSharedDocCreate msg)
	{
		// The first created document creates the manager; the other shared-document cases do
		// nothing until it exists.
		if (mApp.mSharedManager == null)
			mApp.mSharedManager = new SharedDocManager();
		mApp.mSharedManager.AddSharedDoc(msg.mDocName, msg.mPageSum,
				msg.mFileJid, msg.mDownLoadUrl, msg.mNotation);
		// A document with a null notation also shows a server-shared toast.
		if (msg.mNotation == null)
		{
			Toast.makeText(mContext, R.string.server_shareddoc, Toast.LENGTH_SHORT).show();
		}
	}

	public void DoShareDocChangePage(MsgSharedDocChangePage msg)
	{
		if (mApp.mSharedManager != null)
		{
			mApp.mSharedManager.ChangePage(msg.mFileJid, msg.mPageNum);
			// The page change comes before the optional download; the message is then stamped with
			// the conference ID and enqueued, all only when a manager exists.
			if (msg.mNeedDownload)
			{
				mApp.mSharedManager.DownloadPage(msg.mFileJid, msg.mPageNum);
			}
			msg.mConfid = mApp.mConfId;
			mApp.EnqueueMsg(msg);
		}
	}

	private void DoUploadFile(MsgUploadFile msg)
	{
		Toast.makeText(mContext, R.string.trans_file_advice, Toast.LENGTH_SHORT).show();
		// A null result means no work is handed to the worker, though the toast has already been
		// shown.
		FileTransInfo trans = mApp.UpdateTransFileInfo(msg);
		if (trans != null)
		{
			// A worker is started only when none exists or the previous one has finished; the
			// receiving thread then sleeps 100 ms before the work is handed over.
			if (mFileThread == null || mFileThread.isAlive() == false)
			{
				mFileThread = new FileUploadThread();
				mFileThread.start();
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			mFileThread.WannaStartWork(trans);
		}
	}

	private void DoUploadFileComplete(MsgUploadFileComplete msg)
	{
		// A completion for an unknown file JID is ignored. On success the message is filled from
		// the stored transfer info and enqueued. On failure only a toast is shown, telling an
		// interruption apart from a socket error.
		FileTransInfo trans = mApp.SearchTransFileInfo(msg.mFileJID);
		if (trans != null)
		{
			if (msg.mSuccess)
			{
				msg.mConfid = mApp.mConfId;
				msg.mToUser = trans.mToUserName;
				msg.mFilePath = trans.mFilePath;
				msg.mFileSize = trans.mFileSize;
				msg.mSendFileToAll = trans.mSendFileToAll;
				Toast.makeText(mContext,
						mContext.getString(R.string.trans_file_succeed), Toast.LENGTH_SHORT)
						.show();
				mApp.EnqueueMsg(msg);
			}
			else
			{
				if (msg.mInterrupt)
				{
					Toast.makeText(
							mContext,
							mContext.getString(R.string.trans_file_interrupt),
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(
							mContext,
							mContext.getString(R.string.trans_file_socketerror),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void DoDocLabel(MsgSharedDocLabel msg)
	{
		if(mApp.mSharedManager!=null && msg!=null)
		{
			// "create" and "browse" both add labels from mPath, "delete" removes those named in
			// mNames, and any other type does nothing.
			if (msg.mType.equals("create") || msg.mType.equals("browse"))
			{
				// 添加所有涂鸦
				mApp.mSharedManager.AddLabel(msg.mFileJid, msg.mPageNum, msg.mPath);
			}
			else if (msg.mType.equals("delete"))
			{
				// 删除涂鸦
				mApp.mSharedManager.DelLabel(msg.mFileJid, msg.mPageNum, msg.mNames);
			}
		}
	}
}
