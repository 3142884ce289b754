/*
 * Handles the media tab of the settings screen, one of three radio tab listeners that each record
 * their index in settingTabIndex and set all eight panels.
 */
package lantanor;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

final class MediaTabCheckedListener implements OnCheckedChangeListener {

    final ConfRoomActivity activity;

    MediaTabCheckedListener(ConfRoomActivity confRoomActivity) {
        this.activity = confRoomActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // Acts only when checked. Tab 1 shows panels 05 and 06 and hides 01 to 04, 07 and 08.
        if (isChecked) {
            // The index is set before the panels change, and the unchecked callback is ignored,
            // which leaves the switch to the listener of the tab being checked.
            activity.settingTabIndex = 1;
            activity.linearLayout01.setVisibility(View.GONE);
            activity.linearLayout02.setVisibility(View.GONE);
            activity.linearLayout03.setVisibility(View.GONE);
            activity.linearLayout04.setVisibility(View.GONE);
            activity.linearLayout05.setVisibility(View.VISIBLE);
            activity.linearLayout06.setVisibility(View.VISIBLE);
            activity.linearLayout07.setVisibility(View.GONE);
            activity.linearLayout08.setVisibility(View.GONE);
        }
    }
}
