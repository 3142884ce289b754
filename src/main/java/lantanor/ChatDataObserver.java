/*
 * onChanged and onInvalidated keep DataSetObserver's empty default bodies; only the activity
 * reference is kept.
 */
package lantanor;

import android.database.DataSetObserver;

/**
 * Holds the activity but overrides nothing, so every change notification is ignored.
 */
final class ChatDataObserver extends DataSetObserver {
    final ConfRoomActivity activity;

    ChatDataObserver(ConfRoomActivity confRoomActivity) {
        this.activity = confRoomActivity;
    }
}
