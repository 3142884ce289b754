/*
 * Dialog shown in the customDialog style with the dialog_setting1 layout. It only builds its view
 * and sets no listeners, so any work on the layout's fields happens in the code that shows it.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.v2.R;

public final class ServerAddressDialog extends Dialog {
	Context context;

	public ServerAddressDialog(Context context) {
		super(context, R.style.customDialog);
		this.context = context;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceStat) {
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.dialog_setting1);
		// Keeps the soft keyboard hidden when the dialog opens, even if a text field takes focus.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

}
