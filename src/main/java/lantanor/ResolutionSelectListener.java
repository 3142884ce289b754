/*
 * Makes the resolution radio buttons act as one exclusive group, so that one click checks a single
 * button.
 */
package lantanor;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;

final class ResolutionSelectListener implements OnClickListener {

    final ConfRoomActivity activity;

    ResolutionSelectListener(ConfRoomActivity confRoomActivity) {
        this.activity = confRoomActivity;
    }

    @Override
    public final void onClick(View v) {

        // Checks the button whose id matches the clicked view and unchecks all the others.
        // resolutionMap needs a RadioButton for each index from 0 to size()-1.
        for (int i = 0; i < activity.resolutionMap.size(); i++) {
            if (((RadioButton) activity.resolutionMap.get(i)).getId() == v.getId()) {
                ((RadioButton) activity.resolutionMap.get(i)).setChecked(true);
            } else {
                ((RadioButton) activity.resolutionMap.get(i)).setChecked(false);
            }
        }
    }
}
