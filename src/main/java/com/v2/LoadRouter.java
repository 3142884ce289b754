package com.v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import calreno.V2Application;

/**
 * Picks the first screen after startup from the saved flag, account and server address.
 */
final class LoadRouter implements Runnable
{
	final Load load;
	
	LoadRouter(Load owner)
	{
		load = owner;	
	}
    
	public final void run()
	{
		SharedPreferences pre = load.getSharedPreferences("loadViewPage",Context.MODE_PRIVATE);
		// A missing key reads as 1. Value 5 is rewritten to 2 before navigating, so the next start
		// skips this branch.
		load.statusCode = pre.getInt("isFirst", 1);
		
		if(load.statusCode == 5){
			SharedPreferences.Editor editor = load.getSharedPreferences("loadViewPage",Context.MODE_PRIVATE).edit();
			editor.putInt("isFirst",2);
			editor.commit();
			load.intent = new Intent(load, ConferenceList.class);
			load.intent.putExtra("isRegister", "unRegister");
			load.startActivity(load.intent);
			load.finish();
		}
		else if ("".equals(load.loginName) || "".equals(V2Application.mServerIP)) {
			// 没有注册，服务器地址没有
			// 跳转到会议列表页面
			load.intent = new Intent(load, ConferenceList.class);
			load.intent.putExtra("isRegister", "unRegister");
			load.startActivity(load.intent);
			load.finish();
		} else {
			// Login runs on its own thread. waitForResult waits for it at most 5 s; the check
			// below then navigates unless the server was unreachable (LoginTimeoutTask then
			// shows the exit dialog). A refused account was cleared, so the list opens unregistered.
			load.loginTask = new LoginTask(load);
			new Thread(load.loginTask).start();

			Load.waitForResult(load);

			if (!load.serverUnreachable) {
				// 跳转到会议列表页面
				load.intent = new Intent(load, ConferenceList.class);
				load.intent.putExtra("isRegister", load.loggedIn ? "Registered" : "unRegister");
				load.startActivity(load.intent);
				load.finish();
			}
		}
	}
}
