/*
 * Logs in with the saved account on a background thread and records the result for the waiting
 * loading screen. Result 0 stores the user's names and password in the application and marks the
 * user as logged in. Result -100 marks the server unreachable and schedules the exit dialog. Any
 * other result wipes the saved account. Every path ends by waking the waiter through notifyWaiter.
 */
package com.v2;

import android.content.Context;
import android.content.SharedPreferences;

import com.v2.webservice.NewsItem;

import calreno.V2Application;

final class LoginTask implements Runnable
{
	final Load load;
	/**
	 * LoginTimeoutTask reads this flag; when it is set before that task runs, no exit dialog is
	 * shown.
	 */
	boolean		cancelled;
	
	LoginTask(Load owner)
	{
		load = owner;	
		cancelled = false;
	}
    
	public final void run()
	{
		int resultCode = load.webService.login(
				V2Application.mServerIP, 
				load.loginName, 
				load.loginPassword,
				0,
				null);

		switch (resultCode) {
		case 0: {
			// 登录成功
			NewsItem data = load.webService.findUser(load.webService.getUsername());
			// The server username is the fallback when the lookup gives a null or empty real name.
			if (data != null && data.getRealname()!=null && !data.getRealname().equals("")) {
				V2Application.mRealName = data.getRealname();
			} else {
				V2Application.mRealName = load.webService.getUsername();
			}

			V2Application.mUserName = load.loginName;
			V2Application.mUserPass = load.loginPassword;
			V2Application.mHasLogin = true;
			load.loggedIn = true;

			break;
		}
		case -100: {
			Load.markServerUnreachable(load);

			// Posts the dialog task to the screen's handler so that it runs 100 ms later on that
			// handler's thread.
			load.handler.postDelayed(new LoginTimeoutTask(this), 100);

			break;
		}
		default: {
			// 登录失败
			SharedPreferences preferences = load.getSharedPreferences("V2conference", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Removes every key in the V2conference preferences, including the saved user name and
			// password.
			editor.clear();
			editor.commit();

			load.loggedIn = false;

			break;
		}
		}

		Load.notifyWaiter(load);
	}
}
