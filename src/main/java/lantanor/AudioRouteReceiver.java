/*
 * Reacts to a broadcast carrying an int "state" extra by switching the routing mode and
 * echo-control mode on the activity's confAv object.
 */
package lantanor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AudioRouteReceiver extends BroadcastReceiver {
    final ConfRoomActivity activity;

    AudioRouteReceiver(ConfRoomActivity confRoomActivity) {
        this.activity = confRoomActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only states 0 and 1 change anything. Any other value, or an intent without "state",
        // leaves both modes as they are.
        if (intent.hasExtra("state")) {
            if (intent.getIntExtra("state", 2) == 0) {
                activity.confAv.SetRoutingMode(1);
                activity.confAv.SetAecmMode(4);
            } else if (intent.getIntExtra("state", 2) == 1) {
                activity.confAv.SetRoutingMode(0);
                activity.confAv.SetAecmMode(1);
            }
        }
    }
}
