/*
 * Reads the chairman password typed into the apply-chair dialog and, when it is not blank, queues
 * a MsgApplyChair with it and the local locate, then closes the dialog.
 */
package lantanor;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.v2.R;

import calreno.message.MsgApplyChair;

final class ApplyChairClickListener implements View.OnClickListener {
	final ConfRoomMenuClickListener parent;
	private final EditText passwordInput;

	ApplyChairClickListener(ConfRoomMenuClickListener context,
			EditText passwordInput) {
		this.parent = context;
		this.passwordInput = passwordInput;
	}

	@Override
	public final void onClick(View v) {
		// The text is trimmed, so a password of only spaces counts as empty and shows the prompt
		// toast instead.
		String password = this.passwordInput.getText().toString().trim();
		if ("".equals(password)) {
			Toast.makeText(this.parent.activity, R.string.input_chairman_pwd,
					Toast.LENGTH_SHORT).show();
		} else {
			MsgApplyChair req = new MsgApplyChair();
			req.mMyLocate = this.parent.activity.app.GetMyLocate();
			req.mChairPasswd = password;
			this.parent.activity.app.EnqueueMsg(req);
			this.parent.activity.confirmDialog.dismiss();
		}
	}
}
