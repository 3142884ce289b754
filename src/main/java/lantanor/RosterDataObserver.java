package lantanor;

import android.database.DataSetObserver;

/**
 * Holds the activity but overrides nothing, so every change notification is ignored.
 */
final class RosterDataObserver extends DataSetObserver {
    final ConfRoomActivity activity;

    RosterDataObserver(ConfRoomActivity confRoomActivity) {
        this.activity = confRoomActivity;
    }
}
