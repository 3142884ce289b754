/*
 * Handles the common tab of the settings screen: when it becomes checked, it records tab 0 in the
 * activity and shows only the first four settings panels.
 */
package lantanor;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

final class CommonTabCheckedListener implements
        OnCheckedChangeListener {

    final ConfRoomActivity activity;

    CommonTabCheckedListener(ConfRoomActivity confRoomActivity) {
        this.activity = confRoomActivity;
    }

    /**
     * buttonView is not consulted, so this listener must be attached only to the common tab
     * button.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // Only the button that becomes checked acts; the unchecked call is ignored.
        if (isChecked) {// 如果是布局
            // Tab 0 shows panels 01 to 04 and hides 05 to 08. The media and chair tab listeners show the
            // other groups, so together the three cover all eight panels.
            activity.settingTabIndex = 0;
            activity.linearLayout01.setVisibility(View.VISIBLE);
            activity.linearLayout02.setVisibility(View.VISIBLE);
            activity.linearLayout03.setVisibility(View.VISIBLE);
            activity.linearLayout04.setVisibility(View.VISIBLE);
            // Panels of the other tabs are hidden explicitly, so the result is the same whichever
            // tab was visible before.
            activity.linearLayout05.setVisibility(View.GONE);
            activity.linearLayout06.setVisibility(View.GONE);
            activity.linearLayout07.setVisibility(View.GONE);
            activity.linearLayout08.setVisibility(View.GONE);
        }
    }
}
