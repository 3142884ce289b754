/*
 * Handles a tap on a conference user list row. It stores the row's attribute map, its isdevice and
 * deviceid values and the looked-up user in the activity, then branches. Non-device rows open the
 * user popup with a fresh SyncVideoCheckedListener. Device rows toggle video directly: through the
 * synchronized list in sync mode, or by open and stop requests otherwise.
 */
package lantanor;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.v2.R;

import java.util.List;
import java.util.Map;

import calreno.V2Application;
import calreno.message.MsgConfSyncList;

final class UserListItemClickListener implements AdapterView.OnItemClickListener {
    final ConfRoomActivity activity;

    UserListItemClickListener(ConfRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position,
            long id) {
        // The whole row map is kept because the popup's switch listener reads its mmid later.
        this.activity.userAttrs = (Map) ((ListView) parent).getItemAtPosition(position);
        this.activity.selectedIsDevice = (String) this.activity.userAttrs.get("isdevice");
        this.activity.selectedDeviceId = (String) this.activity.userAttrs.get("deviceid");
        this.activity.selectedUser = this.activity.app.GetUserByName((String) this.activity.userAttrs.get("name"));
        // This branch runs unless sync mode is on and the row is a device ("1"); a device row in
        // sync mode goes to the toggle at the end.
        if (!V2Application.mVideoSync || this.activity.selectedIsDevice == null || !"1".equals(this.activity.selectedIsDevice)) {
            if (this.activity.selectedIsDevice == null || !"1".equals(this.activity.selectedIsDevice)) {
                ConfRoomActivity.showUserItemPopup(this.activity);
                // The new listener copies selectedDeviceId when it is constructed, so the
                // selection fields above must be set before this line.
                this.activity.userSwitch.setOnCheckedChangeListener(new SyncVideoCheckedListener(this));
                // The switch starts checked when the device id is in the latest apply-video list.
                if (this.activity.app.GetLatestApplyVideoMMIDList().contains(this.activity.selectedDeviceId)) {
                    this.activity.userSwitch.setChecked(true);
                }
                if (this.activity.selectedUser != null) {
                    this.activity.chatPeerName = this.activity.selectedUser.GetName();
                    this.activity.chatTargetInfo = this.activity.userAttrs;
                    // For one's own row, the chat target is cleared again and the popup just
                    // opened is dismissed.
                    if (this.activity.app.IsMyselfMMID((String) this.activity.chatTargetInfo.get("mmid"))) {
                        Toast.makeText(this.activity, this.activity.getString(R.string.localvideo_isopen), Toast.LENGTH_SHORT).show();
                        this.activity.chatTargetInfo = null;
                        Log.i("ConfRoomActivity", "-------------------------------->现在是自己");
                        if (this.activity.userPopup != null && this.activity.userPopup.isShowing()) {
                            Log.i("ConfRoomActivity", "-------------------------------->判断完成popupwindow");
                            this.activity.userPopup.dismiss();
                            Log.i("ConfRoomActivity", "-------------------------------->销毁poppupwindow，目的为自己不显示，成功");
                        }
                    }
                }
            } else if (this.activity.app.IsVideoSync()) {
                Toast.makeText(this.activity, this.activity.getString(R.string.users_popupmenu_changevideo_sync), Toast.LENGTH_SHORT).show();
            } else {
                List applyList = this.activity.app.GetLatestApplyVideoMMIDList();
                // A tap toggles: an id already in the apply list is stopped, and any other id is
                // requested open.
                if (applyList.contains(this.activity.selectedDeviceId)) {
                    this.activity.stopRemoteVideo(this.activity.selectedDeviceId);
                } else {
                    this.activity.requestVideoOpen(this.activity.selectedDeviceId);
                }
            }
        } else if (this.activity.selectedDeviceId != null) {
            // Toggle this device in the synchronized video list.
            boolean bFind = false;
            // For example, with the list [a, b, c, d], tapping c removes it, stops its video and
            // sends the three ids left. Tapping e instead hits the limit of four and only shows a
            // notice.
            for (int i = 0; i < this.activity.usersVector.size(); i++) {
                if (this.activity.selectedDeviceId.equals(this.activity.usersVector.get(i))) {
                    this.activity.usersVector.remove(i);
                    bFind = true;
                    break;
                }
            }
            MsgConfSyncList msg;
            if (bFind) {
                this.activity.stopRemoteVideo(this.activity.selectedDeviceId);
                msg = new MsgConfSyncList();
                msg.mNormalMMIDs = this.activity.usersVector;
                msg.mNormalNum = this.activity.usersVector.size();
                this.activity.app.EnqueueMsg(msg);
            } else if (this.activity.app.IsMyselfMMID((String) this.activity.userAttrs.get("mmid"))) {
                Toast.makeText(this.activity, this.activity.getString(R.string.localvideo_isopen), Toast.LENGTH_SHORT).show();
            } else if (this.activity.usersVector.size() == 4) {
                Toast.makeText(this.activity, R.string.max_sync_video_4, Toast.LENGTH_SHORT).show();
            } else {
                this.activity.usersVector.add(this.activity.selectedDeviceId);
                msg = new MsgConfSyncList();
                msg.mNormalMMIDs = this.activity.usersVector;
                msg.mNormalNum = this.activity.usersVector.size();
                this.activity.app.EnqueueMsg(msg);
            }
        }
    }
}
