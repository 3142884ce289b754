/*
 * Builds the shared screen frame for subclasses: onCreate requests a custom window title, fills it
 * from common_title, and wires the login/logout button and the three image buttons to a single
 * TitleBarClickListener. Subclasses call super.onCreate first and may then call setContentView
 * again with their own layout, and the title bar stays because the feature was requested before
 * any content was set. They then look the title views up again to hide them or attach their own
 * listeners.
 */
package com.v2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

/*
 * 对所有Activity进行封装，继承该父类 包括显示的标题，Dialog
 */
public class BaseActivity extends Activity {
	static String TAG = "BaseActivity";
	private ImageView titleSettingButton; // 标头的setting按钮
	private ImageView titleRefreshButton; // 标头的refresh按钮
	private ImageView titleCreateButton; // 标头的create按钮
	private Button titleFirstButton; // 标头的Login/Logout按钮
	Dialog pendingDialog = null; // 当前对话框
	Dialog secondaryDialog = null; // 第二个对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*titleBar*/
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.base_activity);		
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.common_title);
		TitleBarClickListener listener = new TitleBarClickListener(this);

		titleFirstButton = (Button) this.findViewById(R.id.title_first);
		titleFirstButton.setOnClickListener(listener);
		titleFirstButton.setText(R.string.logoff);
		titleFirstButton.setFocusable(true);
		// The login/logout button takes initial focus, so D-pad navigation starts in the title
		// bar.
		titleFirstButton.requestFocus();
		titleFirstButton.setFocusableInTouchMode(true);
		
		titleSettingButton = (ImageView) this.findViewById(R.id.title_setting);
		titleSettingButton.setOnClickListener(listener);
		titleSettingButton.setFocusable(true);
		titleSettingButton.setFocusableInTouchMode(true);

		titleRefreshButton = (ImageView) this.findViewById(R.id.title_refresh);
		titleRefreshButton.setOnClickListener(listener);
		titleRefreshButton.setFocusable(true);
		titleRefreshButton.setFocusableInTouchMode(true);

		titleCreateButton = (ImageView) this.findViewById(R.id.title_creat);
		titleCreateButton.setOnClickListener(listener);
		titleCreateButton.setFocusable(true);
		titleCreateButton.setFocusableInTouchMode(true);

		// common_title also serves the other version's screens, which show only its text views.
		findViewById(R.id.textView_front).setVisibility(View.GONE);
		titleFirstButton.setVisibility(View.VISIBLE);
		titleSettingButton.setVisibility(View.VISIBLE);
		titleRefreshButton.setVisibility(View.VISIBLE);
		titleCreateButton.setVisibility(View.VISIBLE);

	}
}
