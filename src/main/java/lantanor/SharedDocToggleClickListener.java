/*
 * Toggles the left column between docked and floating for the shared document button, changing the
 * column background and this button's icon only.
 */
package lantanor;

import android.view.View;

import com.v2.R;

import calreno.V2Application;

/**
 * Flips the static mLeftColumnIsFloat, which ChatToggleClickListener also flips, so the
 * two buttons share one state.
 */
final class SharedDocToggleClickListener implements View.OnClickListener {
    final ConfRoomActivity activity;

    SharedDocToggleClickListener(ConfRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // true means floating, so this click docks the column and gives it the opaque background.
        if (V2Application.mLeftColumnIsFloat) {
            V2Application.mLeftColumnIsFloat = false;
            this.activity.leftColumn.setBackgroundResource(R.drawable.bg_2);
            this.activity.sharedDocToggleButton.setImageResource(R.drawable.pop_yes);
        } else {
            // audioRouteForced is set when switching to float and never cleared here.
            this.activity.audioRouteForced = true;
            V2Application.mLeftColumnIsFloat = true;
            this.activity.leftColumn.setBackgroundResource(R.drawable.bg_translucence_2);
            this.activity.sharedDocToggleButton.setImageResource(R.drawable.pop_not);
        }
        // layoutLeftColumn is called last in both cases, so it sees the new flag value and
        // background.
        this.activity.layoutLeftColumn();
    }
}
