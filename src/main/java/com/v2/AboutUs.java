package com.v2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class AboutUs extends Activity{
	private TextView mTextFront;
	private TextView mTextback;
    private TextView mTextCenter;
    private TextView mConfapp_name;
    private TextView mApp_version;
    private TextView mApp_info;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and its layout set
		// right after it, or the title bar views looked up below would not be found.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.about_copyright);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_title);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		mTextFront = (TextView)findViewById(R.id.textView_front);
		//设置返回键
		mTextFront.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTextback = (TextView)findViewById(R.id.textView_back);
		mTextback.setVisibility(View.GONE);
		//设置标题
		mTextCenter = (TextView)findViewById(R.id.text_center);
		mTextCenter.setText(getString(R.string.about));
		
		mConfapp_name = (TextView)findViewById(R.id.confapp_name);
		mConfapp_name.setText(R.string.version_appname);
		
		mApp_version = (TextView)findViewById(R.id.app_version);
		mApp_version.setText("Android " + getString(R.string.version));
		
		mApp_info = (TextView)findViewById(R.id.app_info);
		mApp_info.setText(R.string.copyright);
	}

}
