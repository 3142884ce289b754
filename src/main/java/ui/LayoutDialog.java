/*
 * Shows a display-only dialog in the customDialog style whose whole content is the layout resource
 * given to the constructor, with the soft keyboard kept hidden.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.v2.R;

/**
 * 扩展Dialog类，实现了用layout作为对话框内容的方法。
 * 仅用于显示的对话框。
 * 
 */
public final class LayoutDialog extends Dialog {

	Context context;
	/* 弹出框的内容 */
	int layoutId;

	// 整个Dialog的内容是一个layout
	public LayoutDialog(Context context,int layout) {
		super(context, R.style.customDialog);
		this.context = context;
		layoutId = layout;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is applied only here, when the dialog is first created.
		setContentView(layoutId);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

}
