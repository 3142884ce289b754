/*
 * Confirm handler of the exit dialog. It does not dismiss the dialog itself; whatever happens on
 * leaving is left to ConfRoomActivity.exitConference.
 */
package lantanor;

import android.view.View;
import android.view.View.OnClickListener;

final class ExitConfirmClickListener implements OnClickListener {
    final ConfRoomActivity activity;

    ExitConfirmClickListener(ConfRoomActivity confRoomActivity) {
        this.activity = confRoomActivity;
    }

    /**
     * Any click leaves the conference through the activity. The clicked view is ignored.
     */
    @Override
    public final void onClick(View v) {
        activity.exitConference();
    }
}
