/*
 * Finishes a login on the UI thread. It is built on the worker thread with the result code and
 * looks up the user's record when that code is 0. run then either shows the error text, or stores
 * the credentials and real name in V2Application, saves them to preferences, switches the title
 * button to log off and asks the handler to reload the list.
 */
package com.v2;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.v2.webservice.NewsItem;
import com.v2.webservice.WebServiceClient;

import calreno.V2Application;

/**
 * Completes a login attempt on the UI side. An errorCode of 0 means success, and anything else
 * shows its message.
 */
final class LoginStatusRunnable implements Runnable {
	private final int errorCode;
	final ConferenceList conferenceList;
	private final NewsItem result;

	// Runs on the worker thread that posts the status, so the real-name lookup stays off the UI
	// thread.
	LoginStatusRunnable(ConferenceList conferenceList, int i) {
		this.conferenceList = conferenceList;
		errorCode = i;
		// Any nonzero code skips the lookup and leaves result null. run never reads result on that
		// path.
		result = i != 0 ? null : conferenceList.webService.findUser(conferenceList.webService.getUsername());
	}

	@Override
	public final void run() {
		// A finishing screen gets no updates, so no dialog or view is touched once it closes.
		if (conferenceList.isFinishing()) {
			return;
		} else {
			if (errorCode != 0) {
				ConferenceList.showTooltip(conferenceList,
						WebServiceClient.getErrorMessage(conferenceList,
								errorCode));
			} else {
				// The real name falls back to the account name when the lookup gives null or empty
				// realname.
				if (result != null && result.getRealname() != null
						&& !result.getRealname().equals("")) {
					V2Application.mRealName = result.getRealname();
				} else {
					V2Application.mRealName = conferenceList.webService
							.getUsername();
				}
				// The credentials come from the ConferenceList fields typed for this attempt, not
				// from the web service.
				V2Application.mUserName = conferenceList.username;
				V2Application.mUserPass = conferenceList.password;
				V2Application.mHasLogin = true;
				// Kept for the next start, where LoadStartup and LoginTask log in with it.
				conferenceList.getSharedPreferences("V2conference", Context.MODE_PRIVATE).edit()
						.putString("sp_username", conferenceList.username)
						.putString("sp_password", conferenceList.password).commit();
				// With "Registered" set, ListLoadRunnable takes the account branch next time
				// instead of logging in anonymously.
				conferenceList.registerState = "Registered";
				conferenceList.titleFirstButton.setText(conferenceList
						.getString(R.string.logoff));

				Log.i("ConferenceList", "-------刷新会议列表-------"
						+ V2Application.mServerIP);
				conferenceList.webService
						.setServerAddress(V2Application.mServerIP);
				// Message 4 refreshes the list against the server address set just above.
				conferenceList.messageHandler.obtainMessage(4).sendToTarget();
				// The login dialog is closed only on success. On a failure it stays open beneath
				// the tooltip.
				conferenceList.loginDialog.dismiss();
				conferenceList.titleCreateButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
