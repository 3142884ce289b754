package lantanor;

import android.view.View;
import android.view.View.OnClickListener;

final class DismissListener implements OnClickListener {
    final ConfRoomActivity activity;

    DismissListener(ConfRoomActivity confRoomActivity) {
        this.activity = confRoomActivity;
    }

    @Override
    public final void onClick(View v) {
        // Only dismisses the hand-raise dialog. Unlike RaiseHandClickListener, no message is sent.
        activity.handRaiseDialog.dismiss();
    }
}
