/*
 * On click, plays the activity's createSlideInAnimation on a floating left column and moves the
 * tab selection to the placeholder radio.
 */
package lantanor;

import android.view.View;
import android.view.View.OnClickListener;

import calreno.V2Application;

final class LeftColumnToggleListener implements OnClickListener {
    final ConfRoomActivity activity;

    LeftColumnToggleListener(ConfRoomActivity confRoomActivity) {
        this.activity = confRoomActivity;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens unless the left column is floating.
        if (V2Application.mLeftColumnIsFloat) {
            // Any visibility other than GONE, including INVISIBLE, starts the animation.
            if (activity.leftColumn.getVisibility() != View.GONE) {
                activity.leftColumn.startAnimation(activity.createSlideInAnimation());
                activity.userListRadio.setChecked(false);
                activity.documentRadio.setChecked(false);
                activity.chatRadio.setChecked(false);
                activity.placeholderRadio.setChecked(true);
            }
            // This flag is cleared whenever the column floats, even if the column was already
            // gone.
            activity.audioRouteForced = false;
        }
    }
}
