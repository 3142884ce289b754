/*
 * Switches the conference room's left column between docked and floating when the chat toggle is
 * pressed, changing its background and this button's icon, then lays it out again.
 */
package lantanor;

import android.view.View;

import com.v2.R;

import calreno.V2Application;

/**
 * Same toggle as SharedDocToggleClickListener but updates chatToggleButton's icon. Both flip the
 * one static mLeftColumnIsFloat flag.
 */
final class ChatToggleClickListener implements View.OnClickListener {
    final ConfRoomActivity activity;

    ChatToggleClickListener(ConfRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (V2Application.mLeftColumnIsFloat) {
            V2Application.mLeftColumnIsFloat = false;
            this.activity.leftColumn.setBackgroundResource(R.drawable.bg_2);
            this.activity.chatToggleButton.setImageResource(R.drawable.pop_yes);
        } else {
            // Only this button's icon changes, so after a click here sharedDocToggleButton can
            // still show the icon of the previous state.
            this.activity.audioRouteForced = true;
            V2Application.mLeftColumnIsFloat = true;
            this.activity.leftColumn.setBackgroundResource(R.drawable.bg_translucence_2);
            this.activity.chatToggleButton.setImageResource(R.drawable.pop_not);
        }
        // Relayout runs in both branches, after the flag and background have changed.
        this.activity.layoutLeftColumn();
    }
}
