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
		this.parent.activity.inviteDialog.dismiss();

		// An absent or unknown SIM shows a toast instead of sending
		// the invite. The dialog is closed in every case.
		if ((TelephonyManager.SIM_STATE_ABSENT == telephony.getSimState()) || (this.telephony.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN))
			Toast.makeText(this.parent.activity, R.string.no_simcard, Toast.LENGTH_SHORT)
					.show();
		else
			ConfRoomActivity.sendInviteSms(this.parent.activity);
	}
}
