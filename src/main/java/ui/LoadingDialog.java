/*
 * Shows the dialog_loading layout as a dialog in the customDialog style.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.v2.R;

public final class LoadingDialog extends Dialog {

	Context context;

	public LoadingDialog(Context context) {
		super(context, R.style.customDialog);
		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceStat) {
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.dialog_loading);
		// Touching outside the dialog doesn't dismiss it; its other cancel paths keep Dialog's
		// defaults.
		this.setCanceledOnTouchOutside(false);
	}
}
