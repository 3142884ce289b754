/*
 * Presents the account login screen. It fills the user name, password and remember checkbox from
 * the "V2conference" preferences, checks the entered fields, and passes the credentials to the
 * shared WebService, which reports back through MWorkListener. A cancellable progress dialog
 * covers the request, and whether it is still showing decides if a late result is acted on. On
 * success doLogin picks a display name, saves the credentials if the box is checked, publishes the
 * session into V2Application's static fields and opens ConferenceList; on failure it shows the
 * service's message. The title's front text and the Back key both return to Diffserv.
 */
package com.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.v2.webservice.ConferenceUser;
import com.v2.webservice.MyUtils;
import com.v2.webservice.WebService;
import com.v2.webservice.WebServiceClient;
import com.v2.webservice.WorkListener;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

import calreno.V2Application;

public class Login extends Activity {

	private TextView mTextFront;
	private TextView mTextback;
	private TextView mTextCenter;
	private Button Bu_submit;
	private WebService webservice;
	private ProgressDialog mProDialog;
	private EditText ETusername;
	private EditText ETpassword;
	private CheckBox checkbox_stor;
	private String mUserName = "";
	private String mPassword = "";
	/**
	 * Worker thread taken from the WebService right after Login starts, so the cancel button can
	 * interrupt it; doLogin clears it once a result arrives.
	 */
	private Thread mLoginThread;

	private String sp_username = "";
	private String sp_password = "";
	private Boolean ifchecked_stor = false;
	private Boolean sp_ifchecked_Stor = false;

	/**
	 * Uses the shared WebService instance, so the logged-in name it keeps is the same one
	 * MeetingRoom later reads.
	 */
	public Login() {
		webservice = WebService.GetWebServiceInstance();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.login);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.common_title);

		mTextFront = (TextView) findViewById(R.id.textView_front);
		mTextFront.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Login.this.startActivity(new Intent(Login.this, Diffserv.class));
				Login.this.finish();
			}
		});
		mTextback = (TextView) findViewById(R.id.textView_back);
		mTextback.setVisibility(View.GONE);
		mTextCenter = (TextView) findViewById(R.id.text_center);
		mTextCenter.setText(R.string.user_login);

		ETusername = (EditText) findViewById(R.id.login_username);
		ETpassword = (EditText) findViewById(R.id.login_password);
		checkbox_stor = (CheckBox) findViewById(R.id.login_cb_savepwd);

		// The checkbox defaults to true when nothing is stored, so a first login remembers the
		// credentials unless the user unticks the box.
		SharedPreferences sharePreferences = getSharedPreferences("V2conference", Context.MODE_PRIVATE);
		String reserve_username = sharePreferences.getString("reserve_username", "");
		sp_username = sharePreferences.getString("sp_username", "");
		sp_password = sharePreferences.getString("sp_password", "");
		sp_ifchecked_Stor = sharePreferences.getBoolean("sp_ifchecked_Stor", true);

		ETusername.setText(reserve_username);
		ETpassword.setText(sp_password);
		checkbox_stor.setChecked(sp_ifchecked_Stor);

		// Toggling takes effect at once: ticking saves the current fields, and unticking wipes
		// every stored key and stores false, so the next launch starts with empty fields and an
		// unticked box.
		checkbox_stor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ifchecked_stor = checkbox_stor.isChecked();
				if (ifchecked_stor)
					saveChange();
				else
					clearRecord();
			}
		});

		Bu_submit = (Button) findViewById(R.id.login_submit);
		Bu_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StartLogin();
			}
		});

		getCpuInfo();
	}

	/**
	 * Blanks all three stored strings and stores false; commit writes synchronously before
	 * returning.
	 */
	private void clearRecord() {
		SharedPreferences sharePreferences = getSharedPreferences("V2conference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString("reserve_username", "");
		editor.putString("sp_username", "");
		editor.putString("sp_password", "");
		editor.putBoolean("sp_ifchecked_Stor", false);
		editor.commit();
	}

	/**
	 * Values are trimmed exactly as StartLogin trims them, so what is stored matches what was sent
	 * to the server.
	 */
	private void saveChange() {
		SharedPreferences sharePreferences = getSharedPreferences("V2conference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString("reserve_username", ETusername.getText().toString().trim());
		editor.putString("sp_username", ETusername.getText().toString().trim());
		editor.putString("sp_password", ETpassword.getText().toString().trim());
		editor.putBoolean("sp_ifchecked_Stor", checkbox_stor.isChecked());
		editor.commit();
	}

	/**
	 * Callback for the WebService login result.
	 */
	class MWorkListener implements WorkListener {
		@Override
		public void WorkComplete(int resultcode) {
			// The cancel button dismisses the dialog, so a result that arrives after cancelling
			// fails this check and is ignored.
			if (mProDialog.isShowing()) {
				mProDialog.dismiss();
				doLogin(resultcode);
			}
		}
	}

	/**
	 * Non-cancelable notice; the confirm button only closes it and has no other effect.
	 */
	private void popupDialog(String message) {
		new AlertDialog.Builder(Login.this).setTitle(R.string.common_tooltip)
				.setCancelable(false).setMessage(message)
				.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						return;
					}
				}).show();
	}

	/**
	 * Checks that the user name is not empty, then the password; each empty field gets its own
	 * toast and stops the login.
	 */
	private void StartLogin() {
		mUserName = ETusername.getText().toString().trim();
		mPassword = ETpassword.getText().toString().trim();
		if (mUserName != null && !mUserName.equals("")) {
			if (mPassword != null && !mPassword.equals("")) {
				Map<String, String> conMap = MyUtils.getConfInfo(this);
				String strIP = conMap.get("mServerIp").trim();
				String strUserName = conMap.get("mUserName").trim();
				if (strIP != null && !strIP.equals("")) {
					// If the configured server or the entered user differs from the saved
					// conference info, the "confinfo" preferences are wiped so details saved for
					// another server or account do not carry over.
					if (!V2Application.mServerIP.equals(strIP) || !mUserName.equals(strUserName)) {
						SharedPreferences sharePreferences = this.getSharedPreferences("confinfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharePreferences.edit();
						editor.clear();
						editor.commit();
					}
				}

				// The dialog can't be dismissed with Back; only its cancel button closes it,
				// interrupting the worker and making MWorkListener drop the later result.
				mProDialog = new ProgressDialog(this);
				mProDialog.setTitle(R.string.login_tooltip);
				mProDialog.setMessage(getString(R.string.login_connect_to_server));
				mProDialog.setIndeterminate(true);
				mProDialog.setCancelable(false);
				mProDialog.setButton(getString(R.string.common_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (mLoginThread != null) {
									mLoginThread.interrupt();
								}
								mProDialog.dismiss();
							}
						});
				mProDialog.show();

				// GetLastWorkThread is read immediately after Login so that it returns the thread
				// this call just started.
				webservice.Login(V2Application.mServerIP, mUserName, mPassword, new MWorkListener());
				mLoginThread = webservice.GetLastWorkThread();
			} else {
				Toast.makeText(this, getString(R.string.login_pwdnotnull), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.login_usernamenotnull), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Code 0 means success; any other code is turned into a message by
	 * WebService.GetWebServiceResultCode. The work is posted with runOnUiThread because the dialog
	 * and activity calls must run on the UI thread.
	 */
	public void doLogin(final int code) {
		mLoginThread = null;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skips all UI work if the activity is already closing, for example after Back was
				// pressed during the request.
				if (!Login.this.isFinishing()) {
					if (code != 0) {
						popupDialog(WebService.GetWebServiceResultCode(Login.this, code));
					} else {
						// 注册、登录之后，立即查询这个登录账号的详细信息
						ConferenceUser userinfo = webservice.GetUserInfo(webservice.getmLoginedName());
						// Falls back to the login name when no user info or no real name comes
						// back, so V2Application.mRealName is never left empty after a success.
						if (userinfo == null || userinfo.getRealname() == null || userinfo.getRealname().equals("")) {
							V2Application.mRealName = webservice.getmLoginedName();
						} else {
							V2Application.mRealName = userinfo.getRealname();
						}
						// Saves only when ticked; when unticked the stored values stay as the
						// checkbox handler left them.
						ifchecked_stor = checkbox_stor.isChecked();
						if (ifchecked_stor)
							saveChange();

						V2Application.mUserName = mUserName;
						V2Application.mUserPass = mPassword;
						V2Application.mHasLogin = true;
						// The client's server address is set before ConferenceList starts, so that
						// screen talks to the same server used for login.
						WebServiceClient.getInstance().setServerAddress(V2Application.mServerIP);
						Intent i = new Intent(Login.this, ConferenceList.class);
						i.putExtra("isRegister", "Registered");
						Login.this.startActivity(i);
						Login.this.finish();
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("onKeyDown", String.format("%d", keyCode));
		switch (keyCode) {
		// Back returns to Diffserv and closes this screen.
		case KeyEvent.KEYCODE_BACK: {
			Login.this.startActivity(new Intent(Login.this, Diffserv.class));
			Login.this.finish();
			break;
		}
		default:
			break;
		}
		// The key still goes to the default handler after the switch, including Back.
		return super.onKeyDown(keyCode, event);
	}

	private String[] getCpuInfo() {
		String line = "";
		String[] cpuInfo = { "", "" };
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader reader = new BufferedReader(fr, 8192);
			line = reader.readLine();
			while (line != null) {
				line = reader.readLine();
			}

			reader.close();
		} catch (IOException e) {
		}
		return cpuInfo;
	}

}
