/*
 * Runs conference requests on one worker thread that drains a locked FIFO queue and hands each
 * message to an IQ processor according to its message type. Producers call EnqueueMsg, which
 * appends under mLock and signals mCond when the queue goes from empty to one entry.
 * ScheduleThread polls under the same lock, releases it, and dispatches to a Do method that casts
 * the message to its concrete class and calls the matching IQProcessor handler. Start must run
 * before anything is processed. Exit empties the queue, sets mWantExit and wakes the thread, which
 * then closes the IQ processor and ends.
 */
package calreno;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Message.Type;

import calreno.iq.IQProcessor;
import calreno.message.ConfMessage;
import calreno.message.Messages;
import calreno.message.MsgApplyChair;
import calreno.message.MsgCallingName;
import calreno.message.MsgChatMessage;
import calreno.message.MsgCloseVideo;
import calreno.message.MsgConfCapability;
import calreno.message.MsgConfChair;
import calreno.message.MsgConfEnter;
import calreno.message.MsgConfEnterComplete;
import calreno.message.MsgConfEnterFailed;
import calreno.message.MsgConfExitComplete;
import calreno.message.MsgConfMode;
import calreno.message.MsgConfSync;
import calreno.message.MsgConfSyncList;
import calreno.message.MsgFileTransMessage;
import calreno.message.MsgKickOut;
import calreno.message.MsgOpenVideo;
import calreno.message.MsgRaisingHand;
import calreno.message.MsgSharedDocChangePage;
import calreno.message.MsgSharedDocDisplay;
import calreno.message.MsgTestOver;
import calreno.message.MsgTransferFile;
import calreno.message.MsgUploadFileComplete;
import calreno.message.MsgVoiceAccept;
import calreno.message.MsgVoiceApply;
import calreno.message.MsgVoiceMuteAll;
import calreno.message.MsgVoiceRefuse;
import calreno.message.MsgVoiceStop;
import calreno.message.MsgWannaEnter;
import calreno.message.MsgWbCtrl;
import calreno.message.MsgWbCtrl.Purpose;

public class MsgScheduler {
	
	static String mLogTag = "MsgScheduler";

	static int apply_times = 0;
	/**
	 * Created by Start only when still null; the run loop below lives in it.
	 */
	private ScheduleThread mThread; 
	/**
	 * Guarded by mLock. Once set, EnqueueMsg refuses every message and the worker thread leaves on
	 * its next empty poll.
	 */
	boolean mWantExit = false;
	/**
	 * Created by the constructor and set to null by the worker on exit. Only DoConfExit checks it
	 * for null; the other Do methods dereference it directly.
	 */
	IQProcessor mIQProc = null;
	
	/**
	 * One lock guards both mMsgQueue and mWantExit, and mCond is tied to it, so await releases the
	 * lock while the worker sleeps.
	 */
	Lock mLock = new ReentrantLock();
	Condition mCond = mLock.newCondition();
	
	/**
	 * Raw unbounded list holding ConfMessage objects only, since poll results are cast without a
	 * check.
	 */
	Queue mMsgQueue = new LinkedList();
	
	/**
	 * Consumer loop: each pass takes one message under the lock, or waits when the queue is empty.
	 */
	public class ScheduleThread extends Thread {
		
		@Override
		public void run() {
			while(true) {
				mLock.lock();
				ConfMessage my_msg = (ConfMessage) mMsgQueue.poll();
				// The worker waits only when the queue is empty. A spurious or interrupted wake
				// falls through to the exit check and then loops back to poll again.
				if (my_msg == null) {
					try {
						if (!mWantExit)
							mCond.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.e(mLogTag, "run() mCond.wait() throw InterruptedException...");
					}
					// The exit flag is read before waiting too, so an Exit signalled while a message
					// was being processed is not lost. The lock is released before the IQ processor
					// is torn down, so producers are not blocked during the close.
					if (mWantExit) {
						mLock.unlock();
						Log.i("dev 20140806", "消息循环退出");
						Log.i("dev 20140806", "消息循环退出2");
						if(mIQProc != null)
						{
							mIQProc.HandleKillExitThread();
							mIQProc.Close();
							mIQProc = null;
						}
						return;
					}
					mLock.unlock();
					continue;
				}
				// The lock is released before dispatch, so producers can keep enqueuing while a
				// handler blocks on network calls.
				mLock.unlock();
				Log.v(mLogTag, "Process msg " + my_msg.mMsgType.toString());
				// Types with no case reach default and are dropped without any notice.
				switch (my_msg.mMsgType) {
				case Msg_ConfEnter:
					DoConfEnter(my_msg);
					break;
				case Msg_ConfExit:
					// Completion is broadcast only when DoConfExit returns true; a failed exit
					// produces no broadcast.
					if (DoConfExit(my_msg)) {
						// 释放资源成功通知应用层
						MsgConfExitComplete msg = new MsgConfExitComplete();
						// Same intent shape as ConfEnterFailed: action "v2message" with the type
						// under "MsgType" and the message object under "MSG".
						Intent intent = new Intent("v2message");
						intent.putExtra("MsgType", msg.mMsgType);
						intent.putExtra("MSG", msg);
						V2Application.GetApplication().sendBroadcast(intent);
					}
					break;
				case Msg_ConfEnterComplete:
					DoConfEnterComplete(my_msg);
					break;
				case Msg_OpenVideo:
					DoOpenVideo(my_msg);
					break;
				case Msg_CloseVideo:
					DoCloseVideo(my_msg);
					break;
				case Msg_VoiceApply:
					DoVoiceApply(my_msg);
					break;
				case Msg_VoiceStop:
					DoVoiceStop(my_msg);
					break;
				case Msg_VoiceAccept:
					DoVoiceAccept(my_msg);
					break;
				case Msg_VoiceRefuse:
					DoVoiceRefuse(my_msg);
					break;
				case Msg_VoiceMuteAll:
					DoVoiceMuteAll(my_msg);
					break;
				case Msg_ConfEnterSuccess:
					DoConfEnterSuccess(my_msg);
					break;
				case Msg_ConfChair:
					DoConfChair(my_msg);
					break;
				case Msg_KickOut:
					DoKickOut(my_msg);
					break;
				case Msg_TestOver:
					DoTestOver(my_msg);
					break;
				case Msg_ConfMode:
					DoConfMode(my_msg);
					break;
				case Msg_ConfSync:
					DoConfSync(my_msg);
					break;
				case Msg_ConfCapability:
					DoCapability(my_msg);
					break;
				case Msg_WbCtrl:
					DoWbCtrl(my_msg);
					break;
				case Msg_WannaEnter:
					DoWannaEnter(my_msg);
					break;
				case Msg_SharedDocChangePage:
					DoSharedDocChangePage(my_msg);
					break;
				case Msg_SharedDocDisplay:
					DoSharedDocDisplay(my_msg);
					break;
				case Msg_FileTrans:
					DoFileTrans(my_msg);
					break;
				case Msg_TextMsg:
					DoTextMsg(my_msg);
					break;
				case Msg_TransferFile:
					DoTransferFile(my_msg);
					break;
				case Msg_UploadFileComplete:
					DoUploadComplete(my_msg);
					break;
				case Msg_ConfSyncList:
					DoConfSyncList(my_msg);
					break;
				case Msg_RaisingHand:
					DoRaisingHand(my_msg);
					break;
				case Msg_ApplyChair:
					DoApplyChair(my_msg);
					break;
				case Msg_CallingName:
					DoCallingName(my_msg);
					break;
				default:
					break;
				}
				Log.v(mLogTag, "Process msg end " + my_msg.mMsgType.toString());
			}
		}
	};

	/**
	 * Only builds the IQ processor; the worker thread is not created or started until Start.
	 */
	MsgScheduler(Context context) {
		mIQProc = new IQProcessor(context);
	}
	
	/**
	 * Each Do method below casts to the subclass named by the dispatch case, so a message whose
	 * type and class disagree throws ClassCastException on the worker thread.
	 */
	final void DoApplyChair(ConfMessage my_msg) {
		MsgApplyChair msg = (MsgApplyChair)my_msg;
		mIQProc.HandleApplyChair(msg.mMyLocate, msg.mChairPasswd);		
	}
	
	final void DoCallingName(ConfMessage my_msg) {
		MsgCallingName msg = (MsgCallingName)my_msg;
		mIQProc.HandleCallingName(msg.mConfid, msg.mTo);	
	}

	final void DoRaisingHand(ConfMessage my_msg) {
		MsgRaisingHand msg = (MsgRaisingHand)my_msg;
		mIQProc.HandleRaisingHand(msg.mConfid, msg.mTo);
	}

	/**
	 * Returns true when no processor exists, so the caller still broadcasts exit completion after
	 * the processor has been closed.
	 */
	final boolean DoConfExit(ConfMessage my_msg) {
		boolean ret = false;
		Log.v(mLogTag,"DoConfExit()");
		if (mIQProc != null) {
			ret = mIQProc.HandleConfExit(true);
		} else {
			Log.v(mLogTag, "DoConfExit() not mIQProc return true");
			ret = true;
		}
		return ret;
	}
	
	/**
	 * With auto-select on, entries 1 through n-1 are tried as backups before entry 0. For three
	 * servers the order is 1, 2, 0; for one server the loop is skipped and only entry 0 is tried.
	 * Each attempt overwrites msg_enter.mServerIP, so after success it holds the address that
	 * connected.
	 */
	final void DoConfEnter(ConfMessage my_msg) {
		MsgConfEnter msg_enter = (MsgConfEnter) my_msg;
		boolean connected = false;
		if(V2Application.mAutoSelectServer)// 自动选择服务器
		{
			if(V2Application.mServerList.size() == 0)// 无服务器列表
			{
				ConfEnterFailed();
				return;
			}
			
			// Each entry's "ipaddress" may itself be a semicolon list, which TryToConnectServer
			// expands.
			for(int i=1;i<V2Application.mServerList.size();i++)// 循环备用服务器
			{
				msg_enter.mServerIP = V2Application.mServerList.get(i).get("ipaddress");
				Log.i(mLogTag, "msgEnter.mServerIP = " + msg_enter.mServerIP);
				
				connected = TryToConnectServer(msg_enter);
				Log.i(mLogTag, "connected = " + connected);
				if(connected)
				{
					break;
				}	
			}
			
			if(!connected)// 备用都失败后连主服务器
			{
				msg_enter.mServerIP = V2Application.mServerList.get(0).get("ipaddress");
				Log.i(mLogTag, "主  msgEnter.mServerIP = " + msg_enter.mServerIP);
				
				connected = TryToConnectServer(msg_enter);
				Log.i(mLogTag, "主  connected = " + connected);
			}
			
			if(!connected)// 主和备用都失败
			{
				Log.i(mLogTag, " ------ 失败 --------" + connected);
				ConfEnterFailed();
				return;
			}
		}		
		else
		{
			// Manual mode uses mServerIP exactly as the caller set it.
			if (!TryToConnectServer(msg_enter)) {
				ConfEnterFailed();
				return;
			}
		}

		// 先把mAutoSelectServer改回去
		V2Application.mAutoSelectServer = false;
		// User and conference data must be set before EnterConference, which uses them.
		mIQProc.SetUserInfo(msg_enter.mUserName, msg_enter.mUserPwd);
		mIQProc.SetConfInfo(msg_enter.mConfID, msg_enter.mConfPwd,msg_enter.mNick);
		mIQProc.EnterConference();
	}
	
	/**
	 * Runs three handlers in order: transfer acknowledgement, capability with video enabled, then
	 * the wanna-enter request.
	 */
	final void DoConfEnterComplete(ConfMessage my_msg) {
		MsgConfEnterComplete msg = (MsgConfEnterComplete)my_msg;
		mIQProc.HandleTransferOK(msg.mMyJid, msg.mMyMMID);
		mIQProc.HandleCapability(msg.mMyLocate, msg.mMyJid, true);
		mIQProc.HandleWannaEnter(msg.mMyLocate, msg.mMyJid);
		
	
	}
	
	final void DoTransferFile(ConfMessage my_msg) {
		MsgTransferFile msg = (MsgTransferFile)my_msg;
		mIQProc.HandleTransferFile(msg.mConfID, msg.mFileSize, msg.mFilePath,msg.mTime,msg.mMyName);
	}
	
	final void DoUploadComplete(ConfMessage my_msg) {
		MsgUploadFileComplete msg = (MsgUploadFileComplete)my_msg;
		mIQProc.HandleUploadComplete(msg.mConfid,msg.mToUser,msg.mFilePath,msg.mFileJID,msg.mFileSize,msg.mSendFileToAll);
	}
	
	/**
	 * Builds a Smack message addressed to mTo. A chat type that matches no case leaves the message
	 * with its default type.
	 */
	final void DoTextMsg(ConfMessage my_msg) {
		MsgChatMessage msg = (MsgChatMessage)my_msg;
		Message m = new Message();
		m.setTo(msg.mTo);
		
		switch (msg.mChatType) {
		case NORMAL:
			m.setType(Type.normal);
			break;
		case CHAT:
			m.setType(Type.chat);
			break;
		case GROUPCHAT:
			m.setType(Type.groupchat);
			break;
		case HEADLINE:
			m.setType(Type.headline);
			break;
		case ERROR:
			m.setType(Type.error);
			break;
		default:
			break;
		}
		
		m.setBody(msg.mText);
		
		
		
		// Sent through the static IQProcessor.SendPacket rather than the mIQProc instance.
		IQProcessor.SendPacket(m);
	}

	/**
	 * Sends the media-transport request before the share-browse request.
	 */
	final void DoConfEnterSuccess(ConfMessage my_msg) {
		mIQProc.HandleWannaTransportMM();
		mIQProc.HandleShareBrowse();
	}
	
	final void DoOpenVideo(ConfMessage my_msg) {
		MsgOpenVideo msg = (MsgOpenVideo)my_msg;
		mIQProc.HandleOpenVideo(msg.mSrcDeviceID, msg.mMyLocate, msg.mMyMMID);
	}
	
	final void DoCloseVideo(ConfMessage my_msg) {
		MsgCloseVideo msg = (MsgCloseVideo)my_msg;
		mIQProc.HandleCloseVideo(msg.mSrcLocate, msg.mSrcDeviceID, msg.mMyMMID);
	}
	
	final void DoVoiceApply(ConfMessage my_msg) {
		MsgVoiceApply msg = (MsgVoiceApply)my_msg;
		mIQProc.HandleVoiceApply(msg.mMyLocate);
	}
	
	final void DoVoiceStop(ConfMessage my_msg) {
		MsgVoiceStop msg = (MsgVoiceStop)my_msg;
		mIQProc.HandleVoiceStop(msg.mMyJid);
	}
	
	final void DoVoiceAccept(ConfMessage my_msg) {
		MsgVoiceAccept msg = (MsgVoiceAccept)my_msg;
		mIQProc.HandleVoiceAccept(msg.mUserJid);
	}
	
	final void DoVoiceRefuse(ConfMessage my_msg) {
		MsgVoiceRefuse msg = (MsgVoiceRefuse)my_msg;
		mIQProc.HandleVoiceRefuse(msg.mUserJid);
	}
	
	final void DoVoiceMuteAll(ConfMessage my_msg) {
		MsgVoiceMuteAll msg = (MsgVoiceMuteAll)my_msg;
		mIQProc.HandleVoiceMuteAll(msg.mMyLocate, msg.mMuteAll);
	}
	
	final void DoConfChair(ConfMessage my_msg) {
		MsgConfChair msg = (MsgConfChair)my_msg;
		mIQProc.HandleConfChair(msg.mMyLocate, msg.mUserJid);
	}
	
	final void DoKickOut(ConfMessage my_msg) {
		MsgKickOut msg = (MsgKickOut)my_msg;
		mIQProc.HandleConfKick(msg.mMyLocate, msg.mUserJid);
	}
	
	final void DoTestOver(ConfMessage my_msg) {
		MsgTestOver msg = (MsgTestOver)my_msg;
		mIQProc.HandleTestOver(msg.mMyLocate, msg.mMyMMID, msg.mAudioTransType);
	}
	
	final void DoConfMode(ConfMessage my_msg) {
		MsgConfMode msg = (MsgConfMode)my_msg;
		mIQProc.HandleConfMode(msg.mMyLocate, msg.mConfMode);
	}
	
	final void DoConfSync(ConfMessage my_msg) {
		MsgConfSync msg = (MsgConfSync)my_msg;
		mIQProc.HandleConfSync(msg.mFlag);
	}
	
	final void DoCapability(ConfMessage my_msg) {
		MsgConfCapability msg = (MsgConfCapability)my_msg;
		mIQProc.HandleCapability(msg.mMyLocate, msg.mJid, msg.mEnableVideo);
	}
	
	final void DoWbCtrl(ConfMessage my_msg) {
		MsgWbCtrl msg = (MsgWbCtrl)my_msg;
		mIQProc.HandleWbCtrl(msg.mUserJID, msg.mPurpose);
	}
	
	/**
	 * Forwards only when the purpose is ACCEPT; any other purpose does nothing.
	 */
	private void DoWbCtrlAccept(ConfMessage my_msg) {
		MsgWbCtrl msg = (MsgWbCtrl)my_msg;
		if (msg.mPurpose.equals(Purpose.ACCEPT)) {
			mIQProc.HandleWbCtrlRefuse(msg.mUserJID);
		}
	}
	
	/**
	 * Forwards only when the purpose is REFUSE.
	 */
	private void DoWbCtrlRefuse(ConfMessage my_msg) {
		MsgWbCtrl msg = (MsgWbCtrl)my_msg;
		if (msg.mPurpose.equals(Purpose.REFUSE)) {
			mIQProc.HandleWbCtrlRefuse(msg.mUserJID);
		}
	}
	
	final void DoWannaEnter(ConfMessage my_msg) {
		MsgWannaEnter msg = (MsgWannaEnter)my_msg;
		mIQProc.HandleConfMMsrc(msg.mMyLocate, msg.mJid, msg.mMMID);
	}
	
	final void DoSharedDocChangePage(ConfMessage my_msg) {
		MsgSharedDocChangePage msg = (MsgSharedDocChangePage)my_msg;
		// The page number is rendered in decimal, so page 3 becomes "3", and the object kind is
		// fixed to "doc".
		mIQProc.HandleObjectShared(msg.mConfid, msg.mFileJid, String.format("%d", msg.mPageNum), "doc");
	}
	
	final void DoSharedDocDisplay(ConfMessage my_msg) {
		MsgSharedDocDisplay msg = (MsgSharedDocDisplay)my_msg;
		mIQProc.HandleSharedDoc(msg.mMyJid, msg.mFileJid, String.format("%d", msg.mPageNum));
	}
	
	final void DoFileTrans(ConfMessage my_msg) {
		MsgFileTransMessage msg = (MsgFileTransMessage)my_msg;
		mIQProc.HandleFileTrans(msg.mConfID, msg.mJid, msg.mFilePath, msg.mDesc);
	}
	
	final void DoConfSyncList(ConfMessage my_msg) {
		MsgConfSyncList msg = (MsgConfSyncList)my_msg;
		mIQProc.HandleConfSyncList(msg.mNormalMMIDs, msg.mNormalNum, msg.mPollMMIDs, msg.mPollNum, msg.mPollState);
	}


	/**
	 * Broadcasts an enter-failure message carrying code -101 on the same "v2message" action used
	 * for exit completion.
	 */
	private void ConfEnterFailed()
	{
		MsgConfEnterFailed msg = new MsgConfEnterFailed(-101);
		Intent intent = new Intent("v2message");
		intent.putExtra("MsgType", msg.mMsgType);
		intent.putExtra("MSG", msg);
		V2Application.GetApplication().sendBroadcast(intent);
	}
	
	/**
	 * Non-blocking: returns null when the queue is empty. Any message it removes is never
	 * dispatched by the worker.
	 */
	ConfMessage DequeueMsg() {
		mLock.lock();
		ConfMessage my_msg = (ConfMessage) mMsgQueue.poll();
		mLock.unlock();
		return my_msg;
	}

	/**
	 * Reuses an existing thread object if one was created earlier. The caller then sleeps about
	 * 100 ms; an interrupt during the sleep is only printed.
	 */
	void Start() {
		if (mThread == null) {
			mThread = new ScheduleThread();
		}
		mThread.start();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false after Exit or when offer fails. A signal is sent only when this message makes
	 * the size 1, because the worker waits only on an empty queue. For example, A on an empty
	 * queue gives size 1 and a signal; B then gives size 2 and no signal, and the worker picks up
	 * B after finishing A.
	 */
	boolean EnqueueMsg(ConfMessage my_msg) {
		boolean enqueued = false;
		mLock.lock();
		if (mWantExit) {
			mLock.unlock();
			return enqueued;
		}
		// 如果发现会议退出消息删除所有未发消息
		if (my_msg.mMsgType == Messages.Msg_ConfExit) {
			mMsgQueue.clear();
		}
		if (!mMsgQueue.offer(my_msg)) {
			Log.v(mLogTag, "EnqueueMsg() mMsgQueue.offer Failed...");
		} else {
			Log.v(mLogTag, "EnqueueMsg() " + my_msg.mMsgType.toString());
			enqueued = true;
			if (mMsgQueue.size() == 1) {
				mCond.signal();
			}
		}
		mLock.unlock();
		return enqueued;
	}

	/**
	 * Clearing the queue ensures the worker's next poll returns null and reaches the exit branch;
	 * the signal wakes it if it is waiting.
	 */
	void Exit() {
		mLock.lock();
		mMsgQueue.clear();
		mWantExit = true;
		mCond.signal();
		mLock.unlock();
	}
	
	/**
	 * A value containing ";" is split and each server is tried in order on port "5222" until
	 * Connection succeeds. For "a;b", a is tried first, then b. After total failure, the
	 * processor's server info is left at the last entry tried.
	 */
	private boolean TryToConnectServer(MsgConfEnter msg_enter) {
		if (msg_enter.mServerIP.contains(";")) {
			String servers[] = msg_enter.mServerIP.split(";");
			boolean connected = false;
			for (int i = 0; i < servers.length; i++) {
				mIQProc.SetServerInfo(servers[i], "5222");
				if (mIQProc.Connection()) {
					connected = true;
					break;
				}
			}
			if (!connected) {
				return false;
			}
		} else {
			mIQProc.SetServerInfo(msg_enter.mServerIP, "5222");
			if (!mIQProc.Connection()) {
				return false;
			}
		}
		return true;
	}
	
}
