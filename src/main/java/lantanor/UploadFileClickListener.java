/*
 * Closes ConfRoomActivity's fileTransferDialog on an upload click, then opens the activity's file
 * chooser unless the activity is exiting.
 */
package lantanor;

import android.view.View;
import android.view.View.OnClickListener;

final class UploadFileClickListener implements OnClickListener {
    /**
     * The activity whose dialog and file chooser this handler drives; it is set once, in the
     * constructor.
     */
    final ConfRoomActivity activity;

    UploadFileClickListener(ConfRoomActivity confRoomActivity) {
        this.activity = confRoomActivity;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed even while exiting. Only the file chooser is skipped in that
        // case.
        activity.fileTransferDialog.dismiss();
        if (!activity.isExiting()) {
            ConfRoomActivity.showFileChooser(activity, true);
        }
    }
}
