/*
 * Logs out fully when clicked. It ends the server session and clears the stored username and the
 * login flag, then restarts the app's package and kills its own process, with finishing the list
 * screen as the last call.
 */
package com.v2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.view.View;

import calreno.V2Application;

final class LogoutClickListener implements View.OnClickListener {
    final ConferenceList conferenceList;

	LogoutClickListener(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	@Override
	public final void onClick(View v) {
		conferenceList.webService.logout();
		conferenceList.webService.clearUsername();
		V2Application.mHasLogin = false;
		ActivityManager am = (ActivityManager) conferenceList
				.getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(conferenceList.getPackageName());
		Process.killProcess(Process.myPid());
		conferenceList.finish();
	}
}
