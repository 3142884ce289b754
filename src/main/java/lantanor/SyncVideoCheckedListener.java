/*
 * Handles the per-user video switch in the user popup, for one remote device. In sync mode
 * (V2Application.mVideoSync) turning the switch on or off edits the activity's usersVector, capped
 * at four ids, and enqueues a MsgConfSyncList carrying the whole list and its size. Outside sync
 * mode it requests or stops that device's video directly. UserListItemClickListener fills the
 * activity's selection fields and then constructs this listener, so those fields must be set
 * first.
 */
package lantanor;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.v2.R;

import calreno.V2Application;
import calreno.message.MsgConfSyncList;

/**
 * Reacts to the per-user video switch. deviceId is selectedDeviceId at construction, but the null
 * check reads the activity's current selectedDeviceId.
 */
final class SyncVideoCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final UserListItemClickListener parentListener;
    /**
     * Set once, so a later row click that changes selectedDeviceId does not retarget this
     * listener; the row click attaches a new listener instead.
     */
    String deviceId;

    SyncVideoCheckedListener(UserListItemClickListener parentListener) {
        this.parentListener = parentListener;
        this.deviceId = parentListener.activity.selectedDeviceId;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int i;
        // Without a selected device id there is no video to switch, so the switch is forced off
        // whatever the user did.
        if (this.parentListener.activity.selectedDeviceId == null) {
            Toast.makeText(this.parentListener.activity, R.string.camera_is_not_available, Toast.LENGTH_SHORT).show();
            this.parentListener.activity.userSwitch.setChecked(false);
        } else if (isChecked) {
            this.parentListener.activity.userSwitch.setChecked(true);
            if (V2Application.mVideoSync) {
                if (this.deviceId != null) {
                    // Removing any existing copy first keeps the id in the list at most once. For
                    // example, with four ids including this one, the list drops to three, passes
                    // the limit check and the id is added back at the end.
                    for (i = 0; i < this.parentListener.activity.usersVector.size(); i++) {
                        if (this.deviceId.equals(this.parentListener.activity.usersVector.get(i))) {
                            this.parentListener.activity.usersVector.remove(i);
                            break;
                        }
                    }
                    // The own-id check reads the activity's current userAttrs; for one's own row
                    // the id stays out of the list and only a notice is shown.
                    if (this.parentListener.activity.app.IsMyselfMMID((String) this.parentListener.activity.userAttrs.get("mmid"))) {
                        Toast.makeText(this.parentListener.activity, this.parentListener.activity.getString(R.string.localvideo_isopen), Toast.LENGTH_SHORT).show();
                    } else if (this.parentListener.activity.usersVector.size() == 4) {
                        Toast.makeText(this.parentListener.activity, R.string.max_sync_video_4, Toast.LENGTH_SHORT).show();
                    } else {
                        this.parentListener.activity.usersVector.add(this.deviceId);
                        MsgConfSyncList msg = new MsgConfSyncList();
                        // The message holds the activity's list object itself, with its size as of
                        // this moment.
                        msg.mNormalMMIDs = this.parentListener.activity.usersVector;
                        msg.mNormalNum = this.parentListener.activity.usersVector.size();
                        this.parentListener.activity.app.EnqueueMsg(msg);
                    }
                }
            } else {
                // Outside sync mode the open request is sent. While the chair syncs video, the
                // switch is turned back off and loses focusability instead.
                if (!this.parentListener.activity.app.IsVideoSync()) {
                    this.parentListener.activity.requestVideoOpen(this.deviceId);
                }
                if (this.parentListener.activity.app.IsVideoSync()) {
                    this.parentListener.activity.userSwitch.setFocusable(false);
                    // Called from this listener, setChecked does not call it again.
                    this.parentListener.activity.userSwitch.setChecked(false);
                    this.parentListener.activity.userSwitch.setFocusableInTouchMode(false);
                    Toast.makeText(this.parentListener.activity, this.parentListener.activity.getString(R.string.users_popupmenu_changevideo_sync), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            boolean bFind = false;
            this.parentListener.activity.userSwitch.setChecked(false);
            MsgConfSyncList msg;
            // Unchecking in sync mode removes a listed id and stops its video; an unlisted one
            // is only stopped, as outside sync mode.
            if (V2Application.mVideoSync) {
                msg = new MsgConfSyncList();
                if (this.deviceId != null) {
                    for (i = 0; i < this.parentListener.activity.usersVector.size(); i++) {
                        if (this.deviceId.equals(this.parentListener.activity.usersVector.get(i))) {
                            this.parentListener.activity.usersVector.remove(i);
                            bFind = true;
                            break;
                        }
                    }
                    // The video for this id is stopped in both cases, but the list is re-sent only
                    // when it actually changed.
                    if (bFind) {
                        this.parentListener.activity.stopRemoteVideo(this.deviceId);
                        msg.mNormalMMIDs = this.parentListener.activity.usersVector;
                        msg.mNormalNum = this.parentListener.activity.usersVector.size();
                        this.parentListener.activity.app.EnqueueMsg(msg);
                    } else {
                        this.parentListener.activity.stopRemoteVideo(this.deviceId);
                    }
                }
            } else {
                this.parentListener.activity.stopRemoteVideo(this.deviceId);
            }
        }
    }
}
