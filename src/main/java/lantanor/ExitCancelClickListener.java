/*
 * Cancel handler of the exit dialog: closing the dialog leaves the conference and all activity
 * state as they were.
 */
package lantanor;

import android.view.View;

final class ExitCancelClickListener implements View.OnClickListener {
    final ConfRoomActivity activity;

    ExitCancelClickListener(ConfRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only closes exitDialog, which must be non-null when this runs.
        this.activity.exitDialog.dismiss();
    }
}
