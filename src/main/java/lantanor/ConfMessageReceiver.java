/*
 * Turns conference broadcasts into updates on one open conference room screen. Each broadcast
 * names its kind in the serializable "MsgType" extra and carries its payload in "MSG", either as a
 * serialized message object or, for transport reports, as a Bundle. Each branch mutates some mix
 * of the activity's fields and views, the application object reached through activity.app, static
 * V2Application flags and lists, and the media engine in activity.confAv. Remote video is the most
 * stateful part: Msg_VideoAccept assigns a remote device MMID to an idle VideoSlot and starts its
 * player, while Msg_VideoClose and Msg_DeviceRemove find the slot by deviceId, stop it and detach
 * its frame. Msg_ConfExitComplete tears everything down and finishes the activity, so the branches
 * assume it has not run yet.
 */
package lantanor;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.v2.ConferenceList;
import com.v2.R;
import com.v2.webservice.ServerConfig;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import ui.TimeFormatter;
import calreno.ConfUser;
import calreno.DeviceInfo;
import calreno.FileTransInfo;
import calreno.V2Application;
import calreno.message.Messages;
import calreno.message.MsgApplyChair;
import calreno.message.MsgCallingName;
import calreno.message.MsgChatMessage;
import calreno.message.MsgConfKick;
import calreno.message.MsgConfLeave;
import calreno.message.MsgConfSendVideo;
import calreno.message.MsgConfSync;
import calreno.message.MsgCreateAudioUdp;
import calreno.message.MsgCreateTransport;
import calreno.message.MsgDeviceRemove;
import calreno.message.MsgFileDownloadPath;
import calreno.message.MsgFileTransMessage;
import calreno.message.MsgSharedDocEnd;
import calreno.message.MsgUpdateUserList;
import calreno.message.MsgUploadFileComplete;
import calreno.message.MsgVideoClose;
import calreno.message.MsgVideoStatus;
import calreno.message.MsgVoiceAccept;
import calreno.message.MsgVoiceApply;
import calreno.message.MsgVoiceMute;
import calreno.message.MsgVoiceMuteAll;
import calreno.message.MsgWannaEnter;
import calreno.message.MsgWbCtrl;
import calreno.shareddoc.SharedDoc;

/**
 * Reads and writes the activity's package-visible fields directly rather than through callbacks,
 * so renaming or changing the meaning of those fields changes what this receiver does.
 */
final class ConfMessageReceiver extends BroadcastReceiver {

    /**
     * The room whose state and views the branches change; set once in the constructor and never
     * replaced.
     */
    final ConfRoomActivity activity;

    ConfMessageReceiver(final ConfRoomActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // A switch on a null enum throws NullPointerException, so every broadcast delivered here
        // must carry a "MsgType" extra.
        final Messages msgType = (Messages) intent.getSerializableExtra("MsgType");
        switch (msgType) {
            // A mute naming the local user stops microphone capture and reports why; a mute of
            // anyone else only refreshes the list and possibly playback.
            case Msg_VoiceMute : {
                final MsgVoiceMute msgVoiceMute = (MsgVoiceMute) intent.getSerializableExtra("MSG");
                if (activity.app.IsMyselfMMID(msgVoiceMute.mUserMMID)) {
                    activity.confAv.StopAudioRecord();
                    // my request or my speaking is over: the next tap applies again
                    activity.voiceApplied = false;
                    // Stays null for any mute reason other than the three listed, and then no
                    // status is shown.
                    ConfEventType voiceStatus = null;
                    switch (msgVoiceMute.mMuteReason) {
                        case VoiceStop:
                            voiceStatus = ConfEventType.Const_VoiceStop;
                            break;
                        case Refuse_0:
                            voiceStatus = ConfEventType.Const_VoiceRefuse_0;
                            break;
                        case Refuse_10:
                            voiceStatus = ConfEventType.Const_VoiceRefuse_10;
                            break;
                    }
                    if (voiceStatus != null) {
                        ConfRoomActivity.showVoiceStatus(activity, voiceStatus);
                    }
                }
                // Runs for every mute, local or remote, so the list shows the new speaker state
                // either way.
                activity.UpdateUserList();
                // Playback and the audio route are shut only when nobody is left speaking, so
                // muting one of several speakers keeps the others audible.
                if (!activity.app.IsAnyoneSpeaking()) {
                    activity.configureAudioRoute(false, false);
                    activity.confAv.StopAudioPlayer();
                }
                break;
            }
            // When the local user is accepted, the route is set before recording starts; for a
            // remote speaker the player is started before the route is set.
            case Msg_VoiceAccept: {
                final MsgVoiceAccept voiceAcceptMessage = (MsgVoiceAccept) intent.getSerializableExtra("MSG");
                if (activity.app.IsMyselfMMID(voiceAcceptMessage.mUserMMID)) {
                    activity.configureAudioRoute(true, true);
                    activity.confAv.StartAudioRecord();
                    ConfRoomActivity.showVoiceStatus(activity, ConfEventType.Const_VoiceAccept);
                } else {
                    activity.confAv.StartAudioPlayer();
                    activity.configureAudioRoute(false, true);
                }
                activity.UpdateUserList();
                break;
            }
            // Only the chair sees requests to speak; the applicant's name is kept in
            // voiceApplicantName and placed between two string resources to form the dialog text.
            // A JID with no known user is ignored.
            case Msg_VoiceApply:
                if (activity.app.IsChair()) {
                    final MsgVoiceApply msgVoiceApply = (MsgVoiceApply) intent.getSerializableExtra("MSG");
                    final ConfUser applyUser = activity.app.GetUserByJID(msgVoiceApply.mUserJid);
                    if (applyUser != null) {
                        activity.voiceApplicantName = applyUser.GetName();
                        activity.showSpeakRequestDialog(activity.getString(R.string.isallow) + activity.voiceApplicantName + activity.getString(R.string.speak_allow));
                    }
                }
                break;
            // Whiteboard control changes are applied to the user named in the message; a JID with
            // no known user is ignored for all three purposes.
            case Msg_WbCtrl:
                // Declared without braces, this name and the others declared in brace-less cases
                // share the scope of the whole switch, so a new case must not reuse them.
                final MsgWbCtrl mMsgWbCtrl = (MsgWbCtrl) intent.getSerializableExtra("MSG");
                final ConfUser pageUser = activity.app.GetUserByJID(mMsgWbCtrl.mUserJID);
                if (pageUser != null) {
                    switch (mMsgWbCtrl.mPurpose) {
                        case ACCEPT:
                            // A missing control type is stored as "controller", so an ACCEPT
                            // always leaves the user with a non-null type.
                            if (mMsgWbCtrl.mCtlType == null) {
                                pageUser.SetWbCtrlType("controller");
                            } else {
                                pageUser.SetWbCtrlType(mMsgWbCtrl.mCtlType);
                            }
                            // The global web-control flag is set true on ACCEPT and false on STOP,
                            // whichever user the message names.
                            V2Application.mWebControl = true;
                            activity.UpdateUserList();
                            break;
                        case APPLY:
                            // Only the chair is asked whether to grant data control; other clients
                            // ignore the request.
                            if (activity.app.IsChair()) {
                                activity.wbApplicantName = pageUser.GetName();
                                activity.showSpeakInviteDialog(activity.getString(R.string.isallow) + activity.wbApplicantName + activity.getString(R.string.get_data_control));
                            }
                            break;
                        case STOP:
                            V2Application.mWebControl = false;
                            pageUser.SetWbCtrlType(null);
                            activity.UpdateUserList();
                            break;
                    }
                }
                break;
            // Only the status indicator changes here; recording and playback are left as they are.
            case Msg_VoiceMuteAll: {
                final MsgVoiceMuteAll mVoiceMuteAll = (MsgVoiceMuteAll) intent.getSerializableExtra("MSG");
                if (mVoiceMuteAll.mMuteAll) {
                    ConfRoomActivity.showVoiceStatus(activity, ConfEventType.Const_VoiceMuteStatus);
                } else {
                    ConfRoomActivity.showVoiceStatus(activity, ConfEventType.Const_VoiceAutoStatus);
                }
                break;
            }
            case Msg_ConfVideoStatus: {
                final MsgVideoStatus msgVideoStatus = (MsgVideoStatus) intent.getSerializableExtra("MSG");
                // Only messages about the local JID are handled; any status other than
                // "immediately" is treated as a request to stop.
                if (activity.app.mJID.equals(msgVideoStatus.mJid)) {
                    if (msgVideoStatus.mStatus.equals("immediately")) {
                        // Returns from onReceive, not just the case, so the open flag below is not
                        // set when the engine is missing.
                        if (activity.confAv == null) {
                            Log.e(ConfRoomActivity.TAG, "open my video too quickly, but conf av is null");
                            return;
                        }
                        // Capture is started only while the activity is in the foreground, but the
                        // video is still marked open below, so Msg_ConfResume can start recording
                        // later.
                        if (activity.foreground) {
                            // A reset happens only when H.323 sending is enabled and the recorder
                            // is not already running; the recorder is then uninitialised and
                            // initialised again before recording starts.
                            boolean needResetVideo = false;
                            if (activity.app.IsSendVideoH323Enabled()) {
                                if (!activity.confAv.IsVideoRecording()) {
                                    needResetVideo = true;
                                }
                                if (needResetVideo) {
                                    activity.confAv.VideoRecordUninit();
                                    activity.confAv.VideoRecordInit();
                                }
                            }
                            activity.confAv.StartVideoRecord();
                        }
                        Log.e("Msg_ConfVideoStatus", "mApplication.SetOpenMyVideo(true)");
                        activity.app.SetOpenMyVideo(true);
                    } else {
                        // Stopping is skipped when the video was never marked open, which keeps a
                        // stop request from reaching an idle recorder.
                        if (activity.app.IsMyVideoOpened()) {
                            if (activity.confAv == null) {
                                Log.e(ConfRoomActivity.TAG, "stop my video too quickly, but conf av is null");
                                return;
                            }
                            activity.confAv.StopVideoRecord();
                            activity.app.SetOpenMyVideo(false);
                        }
                    }
                }
                break;
            }
            // Each known leave code shows its own notice; any other code shows nothing, but the
            // conference is exited in every case.
            case Msg_ConfLeave: {
                String notice = null;
                final MsgConfLeave msgConfLeave = (MsgConfLeave) intent.getSerializableExtra("MSG");
                switch (msgConfLeave.mLeaveCode) {
                    case LeaveCode_ConnectionClose:
                        notice = activity.getString(R.string.server_interrupt);
                        break;
                    case LeaveCode_ConfEnd:
                        notice = activity.getString(R.string.meeting_end);
                        break;
                    case LeaveCode_ConfDeleted:
                        notice = activity.getString(R.string.meetingdelete_by_admin);
                        break;
                    case LeaveCode_ConfPaused:
                        notice = activity.getString(R.string.meeting_paused);
                        break;
                    case LeaveCode_UserLogonAgain:
                        notice = activity.getString(R.string.user_login_in_other_areas);
                        break;
                    case LeaveCode_ServerReconect:
                        notice = activity.getString(R.string.server_reconnect);
                        break;
                }
                if (null != notice) {
                    Toast.makeText(activity, notice, Toast.LENGTH_SHORT).show();
                }

                activity.exitConference();
                break;
            }
            // Capability changes only require the user list to be redrawn.
            case Msg_ConfCapability:
                activity.UpdateUserList();
                break;
            // The alarm flag in the application makes the warning appear once; later alarms are
            // silent while the flag stays true.
            case Msg_ConfAlarm:
                if (!activity.app.IsConfAlarm()) {
                    activity.app.SetConfAlarm(true);
                    Toast.makeText(ConfRoomActivity.instance, activity.getString(R.string.meeting_willbe_end), Toast.LENGTH_SHORT).show();
                }
                break;
            // Only a kick naming the local JID with exactly this reason text leaves the
            // conference; any other reason is ignored.
            case Msg_ConfKick:
                final MsgConfKick msgConfKick = (MsgConfKick) intent.getSerializableExtra("MSG");
                if (activity.app.IsMyselfJID(msgConfKick.mUserJid) && msgConfKick.mReason.equals("Chair Kick you out!")) {
                    Toast.makeText(ConfRoomActivity.instance, activity.getString(R.string.kickout_by_chairman), Toast.LENGTH_SHORT).show();
                    activity.exitConference();
                }
                break;
            // Joins and leaves are handed to the event thread instead of being processed here; the
            // thread is started on the first such message.
            case Msg_ConfUserAdd:
            case Msg_ConfUserRemove:
                if (!activity.eventThread.isAlive()) {
                    activity.eventThread.start();
                }
                // When the thread reports it is running, skipNextUpdate is called before
                // requestUpdate; in both cases an update is requested.
                if (!activity.eventThread.isRunning()) {
                    activity.eventThread.requestUpdate();
                } else {
                    activity.eventThread.skipNextUpdate();
                    activity.eventThread.requestUpdate();
                }
                // notify must be called while holding the monitor of eventLock, otherwise it
                // throws IllegalMonitorStateException; it wakes one thread waiting on that lock.
                synchronized (activity.eventLock) {
                    activity.eventLock.notify();
                }
                break;
            // Each accept fills at most one free slot, so several new remote videos need several
            // accepts.
            case Msg_VideoAccept: {
                ConfRoomActivity.hidePlayerBackground(activity);
                activity.UpdateUserList();
                final List<String> update_mmids_list = activity.app.GetRemoteVideoMMIDList();
                // only the first MMID that has no video block yet gets one
                boolean isExistInRemoteBlocks = false;
                int mmidIndex;
                for (mmidIndex = 0; mmidIndex < update_mmids_list.size(); mmidIndex++) {
                    final String update_mmid = update_mmids_list.get(mmidIndex);
                    isExistInRemoteBlocks = false;
                    for (final VideoSlot remoteVideoBlock : activity.remoteBlocks) {
                        if (remoteVideoBlock.deviceId != null && remoteVideoBlock.deviceId.equals(update_mmid)) {
                            isExistInRemoteBlocks = true;
                            break;
                        }
                    }
                    if (!isExistInRemoteBlocks) {
                        break;
                    }
                }
                // This is reached only when some MMID has no block yet, and mmidIndex still points
                // at it. If every MMID already has a block, or the list is empty, nothing is
                // assigned. At most one block is filled per Msg_VideoAccept.
                if (!isExistInRemoteBlocks && mmidIndex < update_mmids_list.size()) {
                    final String update_mmid = update_mmids_list.get(mmidIndex);
                    // Picks the first slot whose playing flag is false; with four slots where 0
                    // and 1 are playing, idleBlockIndex becomes 2, and if all four play nothing is
                    // assigned.
                    int idleBlockIndex = 0;
                    for (idleBlockIndex = 0; idleBlockIndex < activity.remoteBlocks.length; idleBlockIndex++) {
                        if (!activity.remoteBlocks[idleBlockIndex].playing)
                            break;
                    }
                    if (idleBlockIndex < activity.remoteBlocks.length) {
                        activity.remoteBlocks[idleBlockIndex].deviceId = update_mmid;
                        // An Android View can have only one parent and addView throws if it
                        // already has one, so the frame is detached first.
                        final ViewGroup parent = (ViewGroup) activity.remoteBlocks[idleBlockIndex].frame.getParent();
                        if (parent != null) {
                            parent.removeView(activity.remoteBlocks[idleBlockIndex].frame);
                        }
                        activity.remoteVideoLayout.addView(activity.remoteBlocks[idleBlockIndex].frame);
                        // The title is set only when the device has a known name; otherwise the
                        // slot keeps whatever title text it showed before.
                        final String name = activity.app.GetNameByDevID(activity.remoteBlocks[idleBlockIndex].deviceId);
                        if (null != name) {
                            activity.remoteBlocks[idleBlockIndex].titleText.setText(name);
                            activity.remoteBlocks[idleBlockIndex].titleText.setBackgroundColor(activity.getResources().getColor(R.color.surface_username_color));
                        }
                        // The player draws into the holder of the slot's player_view surface, and
                        // the slot is marked playing only after the player has been started.
                        activity.confAv.StartVideoPlayerM(activity.remoteBlocks[idleBlockIndex].deviceId, ((SurfaceView) activity.remoteBlocks[idleBlockIndex].frame.findViewById(R.id.player_view)).getHolder());
                        activity.remoteBlocks[idleBlockIndex].playing = true;
                    }
                }
                break;
            }
            // Opens the audio UDP transport on the port given by the message.
            case Msg_CreateAudioUdp: {
                final MsgCreateAudioUdp msgCreateAudioUdp = (MsgCreateAudioUdp) intent.getSerializableExtra("MSG");
                activity.confAv.CreateAudioUdpTrans(msgCreateAudioUdp.mAudioPort);
                break;
            }
            // Non-video transports and transports from the local device are created at once;
            // remote video transports are created only for MMIDs already in the remote video list.
            case Msg_CreateTransport: {
                final MsgCreateTransport mMsgCreateTransport = (MsgCreateTransport) intent.getSerializableExtra("MSG");
                if (!mMsgCreateTransport.mmType.equals("video") || mMsgCreateTransport.srcMMID.equals(activity.app.GetMyDeviceMMID())) {
                    activity.confAv.CreateTransport(mMsgCreateTransport.srcMMID, mMsgCreateTransport.dstMMID, mMsgCreateTransport.mmType, mMsgCreateTransport.transNum);
                    break;
                } else {
                    List mmidList = activity.app.GetRemoteVideoMMIDList();
                    if (mmidList == null) {
                        // A null list is logged and the request dropped.
                        Log.e("", "GetRemoteVideoMMIDNodes() return null");
                        break;
                    }
                    if (mmidList.contains(mMsgCreateTransport.srcMMID)) {
                        // A null srcMMID can pass contains only if the list itself holds a null;
                        // such a request is dropped.
                        if (mMsgCreateTransport.srcMMID == null) {
                            break;
                        }

                        activity.confAv.CreateTransport(mMsgCreateTransport.srcMMID, mMsgCreateTransport.dstMMID, mMsgCreateTransport.mmType, mMsgCreateTransport.transNum);
                    }
                }
                break;
            }
            // The map's keys are the MMIDs to close and its values the owning JIDs; only the first
            // entry's JID is used to decide whether the close is handled at all.
            case Msg_VideoClose: {
                final MsgVideoClose mMsgVideoClose = (MsgVideoClose) intent.getSerializableExtra("MSG");
                String jid = null;
                // Takes the value of whichever entry the iterator yields first; an empty map
                // leaves jid null.
                for (Iterator iterator = mMsgVideoClose.mUserMMIDs.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    jid = (String) entry.getValue();
                    break;
                }

                ConfUser videoUser = activity.app.GetUserByJID(jid);
                if (videoUser != null) {
                    List<String> list = activity.app.GetRemoteVideoMMIDList();
                    Iterator iterator = mMsgVideoClose.mUserMMIDs.entrySet().iterator();
                    // For each MMID in the message, the first equal entry in the remote video list
                    // is removed and its slot, if any, is freed.
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        String key = (String) entry.getKey();
                        Iterator stringiterator = list.iterator();
                        while (stringiterator.hasNext()) {
                            String s = (String) stringiterator.next();
                            if (s.equals(key)) {
                                // The list is changed outside its iterator, so the break below
                                // must follow at once; advancing stringiterator after this would
                                // throw ConcurrentModificationException.
                                list.remove(s);
                                // The close-request list is checked first; the video-request list
                                // is changed only when the MMID was not in the close-request list.
                                if (activity.app.GetLatestApplyCloseVideoMMIDList().contains(key)) {
                                    activity.app.GetLatestApplyCloseVideoMMIDList().remove(key);
                                } else if (activity.app.GetLatestApplyVideoMMIDList().contains(key)) {
                                    activity.app.GetLatestApplyVideoMMIDList().remove(key);
                                }
                                activity.UpdateUserList();
                                int mmidindex = 0;
                                // Finds the slot showing this MMID; when none matches, mmidindex
                                // ends at remoteBlocks.length and no player is stopped.
                                for (mmidindex = 0; mmidindex < activity.remoteBlocks.length; mmidindex++) {
                                    if (activity.remoteBlocks[mmidindex].deviceId != null && activity.remoteBlocks[mmidindex].deviceId.equals(s)) {
                                        break;
                                    }
                                }
                                if (mmidindex < activity.remoteBlocks.length) {
                                    activity.confAv.StopVideoPlayerM(activity.remoteBlocks[mmidindex].deviceId);
                                    activity.remoteBlocks[mmidindex].playing = false;
                                    activity.remoteBlocks[mmidindex].deviceId = null;
                                    activity.remoteVideoLayout.removeView(activity.remoteBlocks[mmidindex].frame);
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            }
            // An H.323 cancel restarts a running recorder by stopping, uninitialising,
            // initialising and starting it again; if nothing is recording, nothing happens.
            case Msg_ConfSendVideo: {
                final MsgConfSendVideo msgConfSendVideo = (MsgConfSendVideo) intent.getSerializableExtra("MSG");
                if (msgConfSendVideo.mType.equals("h323") && msgConfSendVideo.mCancel) {
                    if (activity.confAv.IsVideoRecording()) {
                        activity.confAv.StopVideoRecord();
                        activity.confAv.VideoRecordUninit();
                        activity.confAv.VideoRecordInit();
                        activity.confAv.StartVideoRecord();
                    }
                }
                break;
            }
            // Turning sync on updates the sync button and stops every remote video the local user
            // had requested; turning it off only updates the button.
            case Msg_ConfSync: {
                final MsgConfSync msgConfSync = (MsgConfSync) intent.getSerializableExtra("MSG");
                if (msgConfSync.mSync) {
                    activity.videoSyncImage.setImageResource(R.drawable.bar_setting_video_sync_on);
                    activity.videoSyncText.setText(R.string.stop_sync_video);
                    // Iterates a copy, so the loop does not depend on stopRemoteVideo leaving the
                    // requested list unchanged.
                    List<String> appliedMMIDs = new LinkedList<String>(activity.app.GetLatestApplyVideoMMIDList());
                    for (String mmid : appliedMMIDs) {
                        activity.stopRemoteVideo(mmid);
                    }
                } else {
                    activity.videoSyncImage.setImageResource(R.drawable.bar_setting_video_sync_off);
                    activity.videoSyncText.setText(R.string.sync_video);
                }
                break;
            }
            // Restarts media after a pause; the recorder is reinitialised only in the foreground,
            // while frames of playing slots are reattached to the layout in every case.
            case Msg_ConfResume:
                ConfRoomActivity.startMedia(activity);
                if (activity.foreground) {
                    activity.confAv.VideoRecordUninit();
                    activity.confAv.VideoRecordInit();
                    // Recording resumes only when the local video is still marked open and not
                    // already running.
                    if (activity.app.IsMyVideoOpened() && !activity.confAv.IsVideoRecording()) {
                        activity.confAv.StartVideoRecord();
                    }

                    // resumeAudio is a one-shot flag: it is cleared before capture restarts, so a
                    // second resume does not restart the microphone.
                    if (activity.resumeAudio) {
                        activity.resumeAudio = false;
                        activity.configureAudioRoute(true, true);
                        activity.confAv.StartAudioRecord();
                    }

                    if (activity.app.IsAnyoneSpeaking()) {
                        Log.e(ConfRoomActivity.TAG, "----如果有人发言就启动----");
                        activity.confAv.StartAudioPlayer();
                        activity.configureAudioRoute(false, true);
                    }
                }

                // Each playing slot's frame is detached from any current parent and added to
                // remoteVideoLayout again, since addView throws on a view that still has a parent.
                for (int i = 0; i < activity.remoteBlocks.length; i++) {
                    if (activity.remoteBlocks[i].playing) {
                        final ViewGroup parent = (ViewGroup) activity.remoteBlocks[i].frame.getParent();
                        if (parent != null) {
                            parent.removeView(activity.remoteBlocks[i].frame);
                        }
                        activity.remoteVideoLayout.addView(activity.remoteBlocks[i].frame);
                    }
                }
                break;
            // A change of chair resets video sync, reconciles the stored chair name and decides
            // again whether this client may transfer files.
            case Msg_ConfChair:
                activity.UpdateUserList();
                if (V2Application.mVideoSync) {
                    V2Application.mVideoSync = false;
                        V2Application.mVideoSyncList.removeAllElements();
                }
                // While chat is forbidden, a stored chairName that no longer matches the new
                // chair's name is cleared.
                if (activity.app.isChatForbid()) {
                    ConfUser user=activity.app.GetChairUser();
                    if (!user.GetName().equals(activity.chairName)) {
                        activity.chairName = "";
                    }
                }
                // Only the client that is now chair shows the notice and switches its sync and
                // chair buttons.
                if (activity.app.IsChair()) {
                    Toast.makeText(activity,R.string.become_chair_control_all,Toast.LENGTH_LONG).show();
                    activity.videoSyncImage.setImageResource(R.drawable.bar_setting_video_sync_off);
                    activity.chairImage.setImageResource(R.drawable.bar_setting_chair_yes);
                    activity.chairText.setText(R.string.i_am_chair);
                }
                if (V2Application.mVideoSync) {
                    V2Application.mVideoSync = false;
                    V2Application.mVideoSyncList.removeAllElements();
                    activity.app.GetRemoteVideoMMIDList().clear();
                }
                // For a client whose online flag was true, the next two checks cancel out only
                // when it is chair: online goes false and transfers are forbidden, then online
                // goes true and transfers are allowed again; a non-chair ends with online false
                // and transfers forbidden.
                if (activity.online) {
                    activity.online = false;
                    activity.app.setTransferFileForbid(true);
                }

                if (activity.app.isTransferFileForbid()&&activity.app.IsChair()) {
                    activity.online = true;
                    activity.app.setTransferFileForbid(false);
                }
                break;
            // Restarts the recorder if it is running; otherwise nothing happens.
            case Msg_ConfVideo:
                if (activity.confAv.IsVideoRecording()) {
                    activity.confAv.StopVideoRecord();
                    activity.confAv.VideoRecordUninit();
                    activity.confAv.VideoRecordInit();
                    activity.confAv.StartVideoRecord();
                }
                break;
            // A media source change only requires the user list to be redrawn.
            case Msg_MMsrc:
                activity.UpdateUserList();
                break;
            // Closes video for one removed device and frees its slot the same way Msg_VideoClose
            // does.
            case Msg_DeviceRemove:
                final MsgDeviceRemove msgDeviceRemove = (MsgDeviceRemove) intent.getSerializableExtra("MSG");
                // Only the first key the iterator yields is used; an empty map leaves mmid null,
                // which is still passed to sendCloseVideo.
                final Iterator deviceIterator = msgDeviceRemove.mDevices.keySet().iterator();
                String mmid = null;
                if (deviceIterator.hasNext()) {
                    mmid = (String) deviceIterator.next();
                }
                activity.sendCloseVideo(mmid);
                List videolist = activity.app.GetRemoteVideoMMIDList();
                final Iterator videoListIterator = videolist.iterator();
                while (videoListIterator.hasNext()) {
                    final String s = (String) videoListIterator.next();
                    // A null mmid never equals a list entry, so with an empty map no slot is
                    // touched.
                    if (s.equals(mmid)) {
                        // The list is changed outside its iterator, so the break below must follow
                        // before the iterator advances.
                        videolist.remove(s);
                        activity.UpdateUserList();
                        int index = 0;
                        for (index = 0; index < activity.remoteBlocks.length; index++) {
                            if (activity.remoteBlocks[index].deviceId != null && activity.remoteBlocks[index].deviceId.equals(s)) {
                                break;
                            }
                        }
                        if (index < activity.remoteBlocks.length) {
                            activity.confAv.StopVideoPlayerM(activity.remoteBlocks[index].deviceId);
                            activity.remoteBlocks[index].playing = false;
                            activity.remoteBlocks[index].deviceId = null;
                            activity.remoteVideoLayout.removeView(activity.remoteBlocks[index].frame);
                        }
                        break;
                    }
                }
                break;
            // Messages whose sender equals the local nickname are skipped, so the local user's own
            // messages are not added twice.
            case Msg_TextMsg:
                final MsgChatMessage mMsgChatMessage = (MsgChatMessage) intent.getSerializableExtra("MSG");
                if (!V2Application.mLastNickname.equals(mMsgChatMessage.mFromUser)) {
                    final ServerConfig serverconfig = new ServerConfig();
                    // The title prefix depends on the chat type; any type other than the four
                    // listed returns from onReceive without storing the message.
                    if (mMsgChatMessage.mChatType.toString().equalsIgnoreCase("groupchat")) {
                        serverconfig.setTitle("[" + activity.getString(R.string.chat_public) + "] " + mMsgChatMessage.mFromUser);
                    } else if (mMsgChatMessage.mChatType.toString().equalsIgnoreCase("chat")) {
                        serverconfig.setTitle("[" + activity.getString(R.string.chat_private) + "] " + mMsgChatMessage.mFromUser + " " + activity.getString(R.string.talk_to_me));
                    } else if (mMsgChatMessage.mChatType.toString().equalsIgnoreCase("transfile")) {
                        serverconfig.setTitle("[ " + activity.getString(R.string.private_file) + " ] " + activity.getString(R.string.file_from) + mMsgChatMessage.mFromUser);
                    } else if (mMsgChatMessage.mChatType.toString().equalsIgnoreCase("grouptransfile")) {
                        serverconfig.setTitle("[ " + activity.getString(R.string.public_file) + " ] " + activity.getString(R.string.file_from) + mMsgChatMessage.mFromUser);
                    } else {
                        return;
                    }
                    serverconfig.setTime(TimeFormatter.formatCurrentTime());
                    serverconfig.setContent(mMsgChatMessage.mText);
                    serverconfig.setReceived(true);
                    // The chat type is stored in lower case, so "GroupChat" and "groupchat" are
                    // saved the same way.
                    serverconfig.setChatType(mMsgChatMessage.mChatType.toString().toLowerCase(Locale.getDefault()));
                    if (mMsgChatMessage.mChatType.toString().equalsIgnoreCase("groupchat")) {
                        Log.i("ChatWindow", "-**-公聊--groupchat--");
                        // When the chat list is on screen the adapter is told at once; otherwise a
                        // sound is played, the chat tab gets the news icon and the message is only
                        // added.
                        if (activity.listLayoutMode == LayoutType.CHAT_LAYOUT) {
                            activity.chatMessages.add(serverconfig);
                            activity.chatAdapter.notifyDataSetChanged();
                        } else {
                            final MediaPlayer player = MediaPlayer.create(activity, R.raw.msg);
                            // MediaPlayer.create returns null when the sound cannot be prepared;
                            // then only the icon marks the new message.
                            if (player != null) {
                                player.start();
                                player.setOnCompletionListener(new MediaPlayerReleaseListener(this));
                            }
                            activity.chatRadio.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.img_chat_news), null, null);
                            activity.chatMessages.add(serverconfig);
                        }
                    } else {
                        // This branch handles private chat and both file notice types, since only
                        // "groupchat" reaches the other one.
                        Log.i("ChatWindow", "----私聊--chat--");
                        if (activity.listLayoutMode == LayoutType.CHAT_LAYOUT) {
                            activity.chatMessages.add(serverconfig);
                            activity.chatAdapter.notifyDataSetChanged();
                        } else {
                            final MediaPlayer player = MediaPlayer.create(activity, R.raw.msg);
                            if (player != null) {
                                player.start();
                                player.setOnCompletionListener(new ClipPlayerReleaseListener(this));
                            }
                            activity.chatRadio.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.img_chat_news), null, null);
                            activity.chatMessages.add(serverconfig);
                        }
                        // While chat is forbidden, a non-chair records the chair's name when the
                        // chair writes to it; Msg_ConfChair clears that name if the chair changes.
                        if (activity.app.isChatForbid()) {
                            if (!activity.app.IsChair()) {
                                ConfUser user = activity.app.GetChairUser();
                                if (user.GetName().equals(mMsgChatMessage.mFromUser)) {
                                    activity.chairName = mMsgChatMessage.mFromUser;
                                }
                            }
                        }
                    }
                }

                break;
            // Transport reports arrive as a Bundle rather than a serialized object; only a
            // negative status is passed to the engine as a link error.
            case Msg_ReportTransStatus: {
                final Bundle reportBundle = intent.getBundleExtra("MSG");
                final int mediatype = reportBundle.getInt("mediatype");
                // Bundle.getInt returns 0 for a missing key, so a report without "status" counts
                // as no error.
                final int status = reportBundle.getInt("status");
                final String srcMMID = reportBundle.getString("srcMMID");
                final int transNo = reportBundle.getInt("transno");
                final int reconnect = reportBundle.getInt("reconnect");
                if (status < 0) {
                    activity.confAv.ProcessLinkError(mediatype, srcMMID, transNo, reconnect);
                }
                break;
            }
            // Removes the ended document and then falls through into Msg_DSEnd to update the
            // layout; when there is no manager or document list it goes straight there.
            case Msg_SharedDocEnd: {
                if (activity.app.mSharedManager != null && activity.app.mSharedManager.mDocList != null) {
                    final MsgSharedDocEnd msgSharedDocEnd = (MsgSharedDocEnd) intent.getSerializableExtra("MSG");
                    final Iterator iterator2 = activity.app.mSharedManager.mDocList.iterator();
                    SharedDoc sharedDoc = null;
                    boolean findTheDoc = false;
                    while (iterator2.hasNext()) {
                        sharedDoc = (SharedDoc) iterator2.next();
                        if (sharedDoc.mSharedDocJid.equals(msgSharedDocEnd.mFileJid)) {
                            findTheDoc = true;
                            break;
                        }
                    }
                    // Returns from onReceive, so an unknown document also skips the Msg_DSEnd
                    // handling below.
                    if (!findTheDoc) {
                        return;
                    }
                    // A document whose notation is exactly "1" gets a different notice from every
                    // other document.
                    if (sharedDoc == null || sharedDoc.mNotation == null || !sharedDoc.mNotation.equals("1")) {
                        Toast.makeText(activity, activity.getString(R.string.server_close_shareddoc), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, R.string.close_app_note, Toast.LENGTH_SHORT).show();
                    }
                    activity.app.mSharedManager.RemoveSharedDoc(msgSharedDocEnd.mFileJid);
                }
                // falls through
            }
            // When no shared document remains, a room showing documents switches back to the user
            // list; a room still in document mode has its document list refreshed.
            case Msg_DSEnd: {
                if (activity.app.mSharedManager != null) {
                    if (!activity.app.mSharedManager.HasSharedDoc() && activity.docController != null) {
                        activity.docController.isSupported();
                        if (activity.listLayoutMode == LayoutType.DOC_LAYOUT) {
                            // no shared document left: switch back to the user list
                            activity.userListRadio.setChecked(true);
                            activity.documentRadio.setChecked(false);
                            activity.showUserList();
                            // Read after showUserList, so it reflects any change that showUserList
                            // made to listLayoutMode.
                            final boolean wasDocLayout = activity.listLayoutMode == LayoutType.DOC_LAYOUT;
                            // If the layout mode is already the user list, the mode switch below
                            // is skipped and so is the refresh.
                            if (activity.listLayoutMode == LayoutType.USERLIST_LAYOUT) {
                                return;
                            }
                            activity.listLayoutMode = LayoutType.USERLIST_LAYOUT;
                            if (wasDocLayout) {
                                // The layout view is looked up lazily the first time it is needed
                                // and then reused.
                                if (activity.docModeLayout == null) {
                                    activity.docModeLayout = (LinearLayout) activity.findViewById(R.id.docmode_layout);
                                }
                                activity.docModeLayout.setVisibility(View.GONE);
                                activity.remoteVideoLayout.setVideoLayoutMode(0);
                            }
                        }
                    }
                    if (activity.listLayoutMode == LayoutType.DOC_LAYOUT) {
                        activity.refreshSharedDocList();
                    }
                }
                break;
            }
            // The document list is redrawn only while it is on screen.
            case Msg_SharedDocUpdate: {
                if (activity.listLayoutMode == LayoutType.DOC_LAYOUT) {
                    activity.refreshSharedDocList();
                }
                break;
            }
            // Labels are redrawn only when a document controller exists.
            case Msg_SharedDocLabel: {
                if (activity.docController != null) {
                    activity.docController.isSupported();
                    Log.e("ConfActivity", "draw label");
                    activity.docController.refresh();
                }
                break;
            }
            // A roll call is shown only when the local nickname appears as "realname" in the
            // static call list; whether the result or the dialog appears depends on
            // isCallingNameResult.
            case Msg_CallingName:
                boolean isCallName = false;
                String myStrNickname = V2Application.mLastNickname;
                for (int i = 0; i < V2Application.mCallUserList.size(); i++) {
                    Map map = (Map) V2Application.mCallUserList.get(i);
                    if (map.get("realname").equals(myStrNickname)) {
                        isCallName = true;
                        break;
                    }
                }
                if (isCallName) {
                    if (activity.app.isCallingNameResult()) {
                        final MsgCallingName msgCallingName = (MsgCallingName) intent.getSerializableExtra("MSG");
                        ConfRoomActivity.showCallingNameResult(activity, msgCallingName.mTotal, msgCallingName.mRegistered, msgCallingName.mAttend_not_register, msgCallingName.mNotAttend);
                    } else {
                        ConfRoomActivity.showCallingNameDialog(activity);
                    }
                }
                break;
            // Each offer adds an incoming item to fileItems; the adapter is notified only while
            // the transfer dialog is showing, otherwise the list is read when the dialog next
            // opens.
            case Msg_FileTrans: {
                final MsgFileTransMessage msgFileTransMessage = (MsgFileTransMessage) intent.getSerializableExtra("MSG");
                final FileTransItem item = new FileTransItem(activity);
                item.incoming = true;
                item.fromUser = msgFileTransMessage.mFromUser;
                item.jid = msgFileTransMessage.mJid;
                item.desc = msgFileTransMessage.mDesc;
                item.size = msgFileTransMessage.mSize;
                item.confId = msgFileTransMessage.mConfID;
                item.filePath = msgFileTransMessage.mFilePath;
                item.downloadStatus = msgFileTransMessage.downloadStatus;
                item.type = msgFileTransMessage.mType;
                activity.fileItems.add(item);
                if (activity.fileTransferDialog != null && activity.fileTransferDialog.isShowing() && activity.fileTransferAdapter != null) {
                    activity.fileTransferAdapter.notifyDataSetChanged();
                }
                break;
            }
            case Msg_fileDownLoadPath: {
                final MsgFileDownloadPath msgFileDownloadPath = (MsgFileDownloadPath) intent.getSerializableExtra("MSG");
                // The item is queued while holding activity.monitor.
                synchronized (activity.monitor) {
                    activity.queuedItems.add(msgFileDownloadPath);
                }
                // A new worker is created only when none exists or the previous one has ended;
                // otherwise only the queue changes.
                if (activity.workerThread == null || !activity.workerThread.isAlive()) {
                    activity.workerThread = new Thread(new FileDownloadWorker(this));
                    activity.workerThread.start();
                }
                break;
            }
            // Clears every file entry; the adapter is notified only while the transfer dialog is
            // showing.
            case Msg_DeletAllFile:
                activity.fileItems.clear();
                if (activity.fileTransferDialog != null && activity.fileTransferDialog.isShowing() && activity.fileTransferAdapter != null) {
                    activity.fileTransferAdapter.notifyDataSetChanged();
                }
                break;
            // For the named user, every device video that the local user had requested is stopped,
            // then the user's device vector is emptied and the list redrawn.
            case Msg_UpdateUserList:
                final MsgUpdateUserList msgUpdateUserList = (MsgUpdateUserList) intent.getSerializableExtra("MSG");
                final ConfUser conferenceuser = V2Application.GetApplication().GetUserByJID(msgUpdateUserList.mJid);
                if (conferenceuser != null) {
                    final List<String> appliedMMIDs = activity.app.GetLatestApplyVideoMMIDList();
                    final Vector vector = conferenceuser.Devices();
                    final int devicesNumber = vector.size();
                    // A user with no devices skips straight to the redraw.
                    if (devicesNumber != 0) {
                        for (int i = 0; i < devicesNumber; i++) {
                            final String devMMID = ((DeviceInfo) vector.get(i)).mMMID;
                            if (appliedMMIDs.contains(devMMID)) {
                                activity.stopRemoteVideo(devMMID);
                            }
                        }
                        vector.removeAllElements();
                    }
                    activity.UpdateUserList();
                }
                break;
            // Reports a failed transfer with a short toast only.
            case Msg_FileTransErr:
                Toast.makeText(ConfRoomActivity.instance, activity.getString(R.string.trans_file_failed), Toast.LENGTH_SHORT).show();
                break;
            // Only a refusal is reported; any other flag is ignored.
            case Msg_ApplyChair: {
                final MsgApplyChair msgApplyChair = (MsgApplyChair) intent.getSerializableExtra("MSG");
                if ("refuse".equals(msgApplyChair.mFlag)) {
                    Toast.makeText(activity, R.string.failed_to_moderator, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case Msg_UploadFileComplete: {
                final MsgUploadFileComplete msg = (MsgUploadFileComplete) intent.getSerializableExtra("MSG");
                // The transfer record is looked up before the success check, so the call runs for
                // failed uploads too.
                final FileTransInfo info = activity.app.RemoveTransFileInfo(msg.mFileJID);
                if ((info != null) && (msg.mSuccess)) {
                    final FileTransItem item = new FileTransItem(activity);
                    item.incoming = false;
                    // Keeps the text after the last slash, so "/sdcard/docs/a.txt" gives "a.txt";
                    // a path with no slash gives lastIndexOf -1, hence index 0 and the whole path.
                    item.desc = info.mFilePath.substring(info.mFilePath.lastIndexOf("/") + 1);
                    item.size = (int) info.mFileSize;
                    item.fromUser = V2Application.mLastNickname;
                    activity.fileItems.add(item);
                    if (activity.fileTransferDialog != null && activity.fileTransferDialog.isShowing() && activity.fileTransferAdapter != null) {
                        activity.fileTransferAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            // While a dialog is shown the exit is ignored; otherwise media, conference state, user
            // list and the static instance are released in this order before leaving the screen.
            case Msg_ConfExitComplete:
                if (activity.dialogShown) {
                    break;
                }
                activity.releaseMedia();

                V2Application.mLeftColumnIsFloat = false;
                activity.app.ReleaseConf();
                // Tells other components that exit has completed.
                final Intent exitIntent = new Intent("v2tech.ipc.exitconfcomplete");
                activity.sendBroadcast(exitIntent);
                activity.userListManager.getItems().clear();

                ConfRoomActivity.instance = null;
                // When launched from a URL, the flag is reset and the process is killed;
                // killProcess on its own pid ends this process, so the dismissals and finish below
                // matter only on the other path.
                if (V2Application.mLaunchFromURL) {
                    V2Application.mLaunchFromURL = false;
                    ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(activity.getPackageName());
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    // Returns to the conference list, passing whether the user is logged in;
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing list screen back instead of
                    // adding a new one when it is already in the task.
                    final Intent intentToStartConfList = new Intent(activity, ConferenceList.class);
                    if ((V2Application.mHasLogin)) {
                        intentToStartConfList.putExtra("isRegister", "Registered");
                    } else {
                        intentToStartConfList.putExtra("isRegister", "unRegister");
                    }
                    intentToStartConfList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intentToStartConfList);
                }
                // Open popups and dialogs are dismissed before finish so they are not left
                // attached to a finished window.
                if (activity.settingPopup != null && activity.settingPopup.isShowing()) {
                    activity.settingPopup.dismiss();
                }
                if (activity.exitDialog != null && activity.exitDialog.isShowing()) {
                    activity.exitDialog.dismiss();
                }
                if (activity.docController != null) {
                    activity.docController.recycleBitmap();
                }
                activity.finish();
                break;
            // Shows the raised-hand dialog.
            case Msg_RaisingHand:
                ConfRoomActivity.showHandRaiseDialog(activity);
                break;
            // A completed transfer starts media the same way Msg_ConfResume does.
            case Msg_TransferOK:
                ConfRoomActivity.startMedia(activity);
                break;
            // Only an entry request for the local JID updates the engine's device MMID.
            case Msg_WannaEnter: {
                final MsgWannaEnter msgWannaEnter = (MsgWannaEnter) intent.getSerializableExtra("MSG");
                if (msgWannaEnter.mJid.equals(activity.app.mJID)) {
                    activity.confAv.UpdateDevMMID(msgWannaEnter.mMMID);
                }
                break;
            }
            // Message kinds without a branch here are ignored.
            default:
                break;
        }
    }
}
