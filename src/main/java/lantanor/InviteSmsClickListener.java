package lantanor;

import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.v2.R;

final class InviteSmsClickListener implements View.OnClickListener {
	final ConfRoomMenuClickListener parent;
	private final TelephonyManager telephony;

	InviteSmsClickListener(ConfRoomMenuClickListener parent,
			TelephonyManager telephony) {
		this.parent = parent;
		this.telephony = telephony;
	}

	@Override
	public final void onClick(View v) {
		this.parent.activity.leaveDialog.dismiss();

		// SIM state 1 is ABSENT and 0 is UNKNOWN, so either one shows a toast instead of sending
		// the invite. The dialog is closed in every case.
		if ((1 == telephony.getSimState()) || (this.telephony.getSimState() == 0))
			Toast.makeText(this.parent.activity, R.string.no_simcard, 0)
					.show();
		else
			ConfRoomActivity.sendInviteSms(this.parent.activity);
	}
}
