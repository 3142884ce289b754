/*
 * Startup work for the loading screen. It starts the local service, applies the saved language,
 * shows the app version, and loads the server settings and the saved login. The server address is
 * passed to the web service client. The saved user name and password are kept on the screen for
 * the login and routing steps that follow.
 */
package com.v2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import java.util.Locale;

import calreno.LocalService;
import calreno.V2Application;

final class LoadStartup implements Runnable
{
	final Load load;
	
	LoadStartup(Load owner)
	{
		load = owner;	
	}
    
	public final void run()
	{
		Log.i("jdoe", "post zhi xing");
		Intent intent = new Intent(load.getApplicationContext(), LocalService.class);
		// startService returns null when the service cannot be found; that case is only logged.
		ComponentName componentName = load.startService(intent);
		
		if(componentName!=null)
			Log.d("Load activity", componentName.toString());
		else Log.d("Load activity", "start service failed");
		
		load.preferences = PreferenceManager.getDefaultSharedPreferences(load);
		
		// 获取语言
		Configuration config = load.getResources().getConfiguration();
		// The saved codes zh, tw, en, ja and kr map to fixed locales, while "auto" or any other
		// value keeps the device default; the chosen locale is then written into the base
		// context's resources.
		String strLanguage = load.preferences.getString("language", "auto");
		
		if(strLanguage.equals("zh")) {
			config.locale = Locale.CHINA;
		} else if(strLanguage.equals("tw")) {
			config.locale = Locale.TAIWAN;
		} else if(strLanguage.equals("en")) {
			config.locale = Locale.ENGLISH;
		} else if(strLanguage.equals("ja")) {
			config.locale = Locale.JAPAN;
		} else if(strLanguage.equals("kr")) {
			config.locale = Locale.KOREA;
		} else { // default
			config.locale = Locale.getDefault();
		}
		
		// 设置语言
		load.getBaseContext().getResources().updateConfiguration(config, null);
		
		TextView versionTextView;
		PackageManager pm = load.getPackageManager();
		PackageInfo packageinfo = null;
		try { 
			packageinfo = pm.getPackageInfo(load.getPackageName(), 0);
			
			versionTextView = (TextView)load.findViewById(R.id.versionNumber);
			// The version text is set only when the package lookup succeeds; if it fails, the text
			// view keeps its layout text.
			versionTextView.setText(load.getString(R.string.version) + "：" + packageinfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 获取服务器地址
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(load);			
		// Without saved settings, a fixed default address, port 8080 and UDP are used.
		V2Application.mServerIP = preferences.getString("mServerIP", "203.0.113.10");
		V2Application.mServerPort = preferences.getString("mServerPort", "8080");
		V2Application.mAudioTransType = preferences.getString("protocol", "UDP");

		// 设置连接地址
		load.webService.setServerAddress(V2Application.mServerIP);
		
		SharedPreferences sp = load.getSharedPreferences("V2conference", Context.MODE_PRIVATE);
		// An empty string means no account is saved; the routing step then opens the conference
		// list as unregistered.
		load.loginName = sp.getString("sp_username", "");
		load.loginPassword = sp.getString("sp_password", "");
	}
}
