/*
 * Closes the file-transfer popup when the bound view is clicked.
 */
package lantanor;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 隐藏文件传输对话框
 */
final class DismissFileDialogListener implements OnClickListener {

    final ConfRoomActivity activity;

    DismissFileDialogListener(ConfRoomActivity confRoomActivity) {
        this.activity = confRoomActivity;
    }

    @Override
    public final void onClick(View v) {
        // filePopup can be null before the popup is built, and the click then does nothing.
        if (activity.filePopup != null) {
            activity.filePopup.dismiss();
        }
    }
}
