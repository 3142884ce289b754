/*
 * Dismiss callback for a popup window. onDismiss is empty, so dismissing the popup triggers
 * nothing further.
 */
package lantanor;

import android.widget.PopupWindow.OnDismissListener;

final class PopupDismissListener implements OnDismissListener {
    final ConfRoomActivity activity;

    PopupDismissListener(ConfRoomActivity confRoomActivity) {
        this.activity = confRoomActivity;
    }

    @Override
    public final void onDismiss() {
    }
}
