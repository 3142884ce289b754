/*
 * Handles clicks on the conference room's action bar, left-column radio buttons, settings popup
 * entries, user popup entries and chat send button, dispatching on the view id and reading or
 * changing state held on the activity. The three radio buttons switch listLayoutMode among user
 * list, document and chat. Tapping the radio of the mode already shown slides a floating left
 * column in or out instead. Popup entries first dismiss their popup, then open a dialog, toggle
 * video sync, or queue a chair or kick-out request through app.EnqueueMsg.
 */
package lantanor;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.v2.R;

import ui.LayoutDialog;

import calreno.ConfUser;
import calreno.V2Application;
import calreno.message.MsgConfChair;
import calreno.message.MsgConfSync;
import calreno.message.MsgConfSyncList;
import calreno.message.MsgKickOut;
import calreno.shareddoc.SharedDocManager;

final class ConfRoomMenuClickListener implements View.OnClickListener {
	final ConfRoomActivity activity;

	ConfRoomMenuClickListener(ConfRoomActivity context) {
		this.activity = context;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_setting:
			// The settings popup is shown only when it does not exist yet or is hidden, so a
			// second tap while it is open does nothing.
			if ((this.activity.settingPopup == null)
					|| (!this.activity.settingPopup.isShowing()))
				ConfRoomActivity.showSettingPopup(this.activity);
			break;
		case R.id.radio_userlist:

			this.activity.audioRouteForced = true;

			// Tapping the radio of the layout already shown toggles the left column only when
			// V2Application.mLeftColumnIsFloat is set; otherwise nothing changes.
			if (this.activity.listLayoutMode == LayoutType.USERLIST_LAYOUT) {
				if (V2Application.mLeftColumnIsFloat) {
					// A GONE column gets the slide-out animation and its radio is checked;
					// otherwise the slide-in animation runs, the radio is unchecked and
					// placeholderRadio is checked instead.
					if (this.activity.leftColumn.getVisibility() == View.GONE) {
						this.activity.leftColumn.startAnimation(this.activity
								.createSlideOutAnimation());

						this.activity.userListRadio.setChecked(true);
					} else {
						this.activity.leftColumn.startAnimation(this.activity
								.createSlideInAnimation());

						this.activity.userListRadio.setChecked(false);

						this.activity.placeholderRadio.setChecked(true);
					}
				}

			}
			else if (this.activity.listLayoutMode == LayoutType.DOC_LAYOUT) {
				// Switching from document or chat to the user list sets the mode first, then
				// showUserList and layoutLeftColumn redraw the column for it.
				this.activity.listLayoutMode = LayoutType.USERLIST_LAYOUT;

				this.activity.showUserList();

				this.activity.layoutLeftColumn();
			}
			else if (this.activity.listLayoutMode == LayoutType.CHAT_LAYOUT)
			{

				this.activity.listLayoutMode = LayoutType.USERLIST_LAYOUT;
				this.activity.showUserList();

				this.activity.layoutLeftColumn();
			}

			break;
		case R.id.radio_document:
			// The shared document manager is created on first use of the document tab, before
			// OpenLastPage needs it below.
			if (this.activity.app.mSharedManager == null) {
				this.activity.app.mSharedManager = new SharedDocManager();
			}

			this.activity.audioRouteForced = true;

			if (this.activity.listLayoutMode == LayoutType.USERLIST_LAYOUT) {
				// Entering document mode from the user list or chat shows the shared document list
				// and reveals docmode_layout, looked up once and cached. It switches the remote
				// video layout to mode 1, creates the SharedDocWindow on first use, reinitialises
				// its views on every entry and reopens the last page.
				this.activity.listLayoutMode = LayoutType.DOC_LAYOUT;

				ConfRoomActivity.showSharedDocList(this.activity);

				this.activity.layoutLeftColumn();

				if (this.activity.docModeLayout == null) {
					this.activity.docModeLayout = ((LinearLayout) this.activity
							.findViewById(R.id.docmode_layout));
				}
				this.activity.docModeLayout.setVisibility(View.VISIBLE);

				this.activity.remoteVideoLayout.setVideoLayoutMode(1);

				if (this.activity.docController == null) {
					this.activity.docController = new SharedDocWindow(
							ConfRoomActivity.instance);
				}
				this.activity.docController.initViews();

				this.activity.app.mSharedManager.OpenLastPage();

			}
			else if (this.activity.listLayoutMode == LayoutType.DOC_LAYOUT) {
				if (V2Application.mLeftColumnIsFloat) {
					if (this.activity.leftColumn.getVisibility() == View.GONE) {
						this.activity.leftColumn.startAnimation(this.activity
								.createSlideOutAnimation());

						this.activity.documentRadio.setChecked(true);
					} else {
						this.activity.leftColumn.startAnimation(this.activity
								.createSlideInAnimation());

						this.activity.documentRadio.setChecked(false);

						this.activity.placeholderRadio.setChecked(true);
					}
				}

			}
			else if (this.activity.listLayoutMode == LayoutType.CHAT_LAYOUT) {
				this.activity.listLayoutMode = LayoutType.DOC_LAYOUT;

				ConfRoomActivity.showSharedDocList(this.activity);

				this.activity.layoutLeftColumn();

				if (this.activity.docModeLayout == null) {
					this.activity.docModeLayout = ((LinearLayout) this.activity
							.findViewById(R.id.docmode_layout));
				}
				this.activity.docModeLayout.setVisibility(View.VISIBLE);

				this.activity.remoteVideoLayout.setVideoLayoutMode(1);

				if (this.activity.docController == null) {
					this.activity.docController = new SharedDocWindow(
							ConfRoomActivity.instance);
				}
				this.activity.docController.initViews();

				this.activity.app.mSharedManager.OpenLastPage();
			}

			break;
		case R.id.radio_chat:
			// The chat tab always resets to public chat: peer name and private hint are cleared,
			// chatMode goes to 0 and the chat icon is reset, unlike the send-message entry below,
			// which sets chatMode to 1.
			this.activity.chatPeerName = "";
			this.activity.privateHint = "";
			this.activity.chatMode = 0;
			this.activity.chatRadio.setCompoundDrawablesWithIntrinsicBounds(
					null,
					this.activity.getResources().getDrawable(
							R.drawable.img_chat), null, null);

			this.activity.audioRouteForced = true;

			if (this.activity.listLayoutMode == LayoutType.USERLIST_LAYOUT) {
				this.activity.listLayoutMode = LayoutType.CHAT_LAYOUT;

				this.activity.showChat();

				this.activity.layoutLeftColumn();
			}
			else if (this.activity.listLayoutMode == LayoutType.DOC_LAYOUT) {
				this.activity.listLayoutMode = LayoutType.CHAT_LAYOUT;
				this.activity.showChat();
				this.activity.layoutLeftColumn();
			}
			else if (this.activity.listLayoutMode == LayoutType.CHAT_LAYOUT) {
				// Tapping chat while chat is already shown also takes focus from the input before
				// toggling the floating column.
				this.activity.chatInput.setHint(R.string.chat_input_text);
				this.activity.chatInput.clearFocus();
				if (V2Application.mLeftColumnIsFloat) {
					if (this.activity.leftColumn.getVisibility() == View.GONE) {
						this.activity.leftColumn.startAnimation(this.activity
								.createSlideOutAnimation());

						this.activity.chatRadio.setChecked(true);
					} else {
						this.activity.leftColumn.startAnimation(this.activity
								.createSlideInAnimation());

						this.activity.chatRadio.setChecked(false);

						this.activity.placeholderRadio.setChecked(true);
					}
				}
			}

			// Restores the default hint in every chat case, replacing any private "talk to" hint.
			this.activity.chatInput.setHint(R.string.chat_input_text);

			break;
		case R.id.radio_voice:
			this.activity.toggleVoiceApply();

			break;
		case R.id.linearLayout_01:
			// Each settings popup entry dismisses the popup first, so these cases rely on
			// settingPopup having been created by the setting action.
			this.activity.settingPopup.dismiss();

			this.activity.inviteDialog = new LayoutDialog(this.activity,
					R.layout.dialog_invite);
			this.activity.inviteDialog.show();

			// The TelephonyManager is passed to the SMS invite listener, which checks the SIM
			// state before sending.
			TelephonyManager telephonyMgr = (TelephonyManager) this.activity
					.getSystemService(Context.TELEPHONY_SERVICE);

			((LinearLayout) this.activity.inviteDialog.findViewById(R.id.invite_sms))
					.setOnClickListener(new InviteSmsClickListener(this,
							telephonyMgr));

			break;
		case R.id.linearLayout_02:
			this.activity.settingPopup.dismiss();

			this.activity.confInfoDialog = new LayoutDialog(this.activity,
					R.layout.dialog_confinfo);
			this.activity.confInfoDialog.show();

			TextView dialogTitle = (TextView) this.activity.confInfoDialog
					.findViewById(R.id.confinfo_topic);

			TextView dialogBegin = (TextView) this.activity.confInfoDialog
					.findViewById(R.id.confinfo_time);

			TextView dialogAttendee = (TextView) this.activity.confInfoDialog
					.findViewById(R.id.confinfo_attendnum);

			TextView dialogServerIP = (TextView) this.activity.confInfoDialog
					.findViewById(R.id.confinfo_serverip);

			dialogTitle.setText(this.activity.topic);
			// Shows the times as "begin -- end".
			dialogBegin.setText(new StringBuilder(
					String.valueOf(this.activity.beginTime)).append(" -- ")
					.append(this.activity.endTime).toString());

			dialogAttendee.setText(this.activity.attendeeCount);
			dialogServerIP.setText(V2Application.mServerIP);

			break;
		case R.id.linearLayout_03:
			this.activity.settingPopup.dismiss();

			ConfRoomActivity
					.showFileTransferDialog(this.activity);

			break;
		case R.id.linearLayout_04:
			this.activity.settingPopup.dismiss();

			this.activity.showExitDialog();

			break;
		case R.id.linearLayout_05:
			this.activity.settingPopup.dismiss();

			this.activity.showVideoSettingDialog();

			break;
		case R.id.linearLayout_06:
			this.activity.settingPopup.dismiss();

			ConfRoomActivity
					.showVolumeDialog(this.activity);

			break;
		case R.id.linearLayout_07:
			this.activity.settingPopup.dismiss();

			// Applying for chair is refused with a toast when this user is already chair or a
			// chairman JID is known; only otherwise does the password dialog open.
			if (this.activity.app.IsChair()) {
				Toast.makeText(this.activity, R.string.is_chairman, Toast.LENGTH_SHORT).show();
				return;
			}

			if (ConfUser.getChairManJid() != null) {
				Toast.makeText(this.activity, R.string.exist_chairman, Toast.LENGTH_SHORT)
						.show();
				return;
			}

			this.activity.confirmDialog = new LayoutDialog(this.activity,
					R.layout.dialog_apply_chair);

			this.activity.confirmDialog.show();

			EditText applyChairPass = (EditText) this.activity.confirmDialog
					.findViewById(R.id.apply_chair_passwd);

			Button applyChairBtn = (Button) this.activity.confirmDialog
					.findViewById(R.id.bt_apply_chair);

			// The button's listener reads the password field and dismisses confirmDialog itself
			// after queueing the request.
			applyChairBtn.setOnClickListener(new ApplyChairClickListener(this,
					applyChairPass));

			break;
		case R.id.linearLayout_08:
			this.activity.settingPopup.dismiss();

			// Video sync toggles. When it is on, this turns it off without a chair check, clears
			// the sync list and queues MsgConfSync with flag "none"; turning it on needs chair
			// rights and queues flag "sync" followed by a MsgConfSyncList.
			if (V2Application.mVideoSync) {
				V2Application.mVideoSync = false;

				V2Application.mVideoSyncList.removeAllElements();
				MsgConfSync msg = new MsgConfSync();
				msg.mFlag = "none";
				this.activity.app.EnqueueMsg(msg);
			}

			else if (this.activity.app.IsChair()) {
				V2Application.mVideoSync = true;

				V2Application.mVideoSyncList.removeAllElements();
				MsgConfSync msg = new MsgConfSync();
				msg.mFlag = "sync";
				this.activity.app.EnqueueMsg(msg);

				MsgConfSyncList msglist = new MsgConfSyncList();
				this.activity.app.EnqueueMsg(msglist);
			} else {
				Toast.makeText(this.activity, R.string.be_chair_can_sync_video,
						Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.user_item_pop_replacement_chair:
			this.activity.userPopup.dismiss();

			// Passing the chair on: only a chair acts, and the target is looked up by the mmid
			// stored in chatTargetInfo. Local video sync is switched off before MsgConfChair is
			// queued, and an unknown mmid does nothing.
			if (this.activity.app.IsChair()) {
				ConfUser user = this.activity.app
						.GetUserByMMid((String) this.activity.chatTargetInfo
								.get("mmid"));

				if (user != null) {

					V2Application.mVideoSync = false;
					MsgConfChair req = new MsgConfChair();
					req.mUserJid = user.GetJid();
					req.mMyLocate = this.activity.app.GetMyLocate();
					this.activity.app.EnqueueMsg(req);
				}
			}

			break;
		case R.id.user_item_pop_kick_out:
			this.activity.userPopup.dismiss();

			// Queues MsgKickOut for the user found by the stored mmid; if none is found, nothing
			// is sent.
			String userMMid = (String) this.activity.chatTargetInfo.get("mmid");

			ConfUser user = this.activity.app.GetUserByMMid(userMMid);

			if (user != null) {
				MsgKickOut msg = new MsgKickOut();
				msg.mMyLocate = this.activity.app.GetMyLocate();
				msg.mUserJid = user.GetJid();
				this.activity.app.EnqueueMsg(msg);
			}

			break;
		case R.id.user_item_pop_send_message:
			this.activity.userPopup.dismiss();

			this.activity.chatRadio.setCompoundDrawablesWithIntrinsicBounds(
					null,
					this.activity.getResources().getDrawable(
							R.drawable.img_chat), null, null);

			// For a private message, the chat column is shown and chat mode set with its radio
			// checked, and the hint becomes "<talk_to> <peer> <talking>:" from chatPeerName;
			// chatMode 1 and mChatCurrent record the private target.
			this.activity.showChat();
			this.activity.layoutLeftColumn();

			this.activity.listLayoutMode = LayoutType.CHAT_LAYOUT;
			this.activity.chatRadio.setChecked(true);
			this.activity.privateHint = (this.activity
					.getString(R.string.talk_to) + " "
					+ this.activity.chatPeerName + " "
					+ this.activity.getString(R.string.talking) + ":");
			this.activity.chatInput.setHint(this.activity.privateHint);
			this.activity.chatMode = 1;
			V2Application.mChatCurrent = (String) this.activity.chatTargetInfo.get("name");

			break;
		case R.id.user_item_pop_send_file:
			this.activity.userPopup.dismiss();

			// The file chooser opens only when file transfer is not forbidden for this activity.
			if (!ConfRoomActivity.isFileTransferForbidden(this.activity))
				ConfRoomActivity
						.showFileChooser(this.activity, false);
			break;
		case R.id.chat_send:
			ConfRoomActivity
					.sendChatMessage(this.activity);
			break;
		default:
			break;
		}
	}
}
