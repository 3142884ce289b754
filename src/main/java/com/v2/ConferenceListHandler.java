/*
 * Runs on the handler's thread and turns numbered messages into UI work for the conference list.
 * Messages 1 and 2 show and close a loading dialog, 4 and 5 reload or finish loading the list, and
 * 6 to 9 show toasts. Message 3 finishes a server check: it converts cachedList into pendingList
 * and, if any servers came back, saves and adopts the checked address and opens a server picker.
 * Messages 3 and 6 use widgets that the settings branch of ConferenceListClickListener stored on
 * the list screen, so they rely on that dialog having been built.
 */
package com.v2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.v2.webservice.MessageInfo;

import ui.LoadingDialog;
import ui.ServerSelectDialog;

import calreno.V2Application;

final class ConferenceListHandler extends Handler {
	final ConferenceList conferenceList;

	ConferenceListHandler(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			Log.i("ConferenceList", "----------dialog showing----------");
			conferenceList.activeDialog = new LoadingDialog(
					conferenceList);
			conferenceList.activeDialog.show();
			break;
		case 2:
			Log.i("ConferenceList", "----------dialog dismiss----------");
			// This closes the dialog that the latest message 1 stored, so the two messages are
			// expected in pairs.
			conferenceList.activeDialog.dismiss();
			break;
		case 3:
			conferenceList.pendingList = new ArrayList<Map<String, String>>();
			int j = 0;
			// Each cached entry is read as a MessageInfo and becomes a map with the keys
			// "ipaddress" and "server_name"; for example, two cached entries give a two-row list
			// for ServerListAdapter.
			for (int k = conferenceList.cachedList.size(); j < k; j++) {
				Map<String, String> map = new HashMap<String, String>();
				MessageInfo messageinfo = (MessageInfo) conferenceList.cachedList
						.get(j);
				map.put("ipaddress", messageinfo.getMachineJabberIp());
				map.put("server_name", messageinfo.getMachineName());
				conferenceList.pendingList.add(map);
			}

			// An empty list re-enables the next button and saves nothing: the address and port that
			// ServerCheckClickListener set for the check go back to the saved ones. A duration of 1 is
			// Toast.LENGTH_LONG.
			if (conferenceList.pendingList.size() == 0) {
				conferenceList.webService.setServerAddress(V2Application.mServerIP);
				V2Application.mServerPort = conferenceList.preferences.getString("mServerPort", "8080");
				conferenceList.progressBar.setVisibility(View.GONE);
				Toast.makeText(
						conferenceList,
						conferenceList.getString(R.string.no_server_info),
						Toast.LENGTH_LONG).show();
				conferenceList.nextButton.setClickable(true);
			} else {
				// The checked address and port are persisted only when the server list is not
				// empty.
				conferenceList.preferences.edit()
						.putString("mServerIP", conferenceList.serverIp)
						.commit();
				conferenceList.preferences.edit()
						.putString("mServerPort", conferenceList.serverPort)
						.commit();
				// This compares against the old address, so it must run before mServerIP is
				// overwritten below. Switching servers drops the login name and returns the title
				// buttons to the logged-out state.
				if (!conferenceList.serverIp.equals(V2Application.mServerIP)) {
					conferenceList.registerState = "unRegister";
					V2Application.mUserName = "";
					conferenceList.titleFirstButton.setText(conferenceList
							.getString(R.string.login_submit));
					conferenceList.titleCreateButton.setVisibility(View.GONE);
				}
				V2Application.mServerIP = conferenceList.serverIp;
				V2Application.mServerPort = conferenceList.serverPort;
				// pendingList becomes the global server list and backs the picker below; the
				// picker's save button reloads the conference list and closes the picker.
				V2Application.mServerList = conferenceList.pendingList;

				conferenceList.progressBar.setVisibility(View.GONE);
				conferenceList.settingDialog.dismiss();
				conferenceList.serverDialog = new ServerSelectDialog(
						conferenceList);
				conferenceList.serverDialog.show();
				Spinner spinner = (Spinner) conferenceList.serverDialog
						.findViewById(R.id.serverip_spinner);
				conferenceList.serverListAdapter = new ServerListAdapter(
						conferenceList, conferenceList,
						conferenceList.pendingList);
				spinner.setAdapter(conferenceList.serverListAdapter);
				spinner.setOnItemSelectedListener(new ServerPositionSelectListener(this));
				conferenceList.saveButton = (Button) conferenceList.serverDialog
						.findViewById(R.id.dialog_save);
				conferenceList.saveButton.setOnClickListener(new ServerSaveClickListener(this));
			}
			break;
		case 4:
			ConferenceList.refreshList(conferenceList);
			break;
		case 5:
			ConferenceList.onListLoaded(conferenceList);
			break;
		// Same message and restore as the empty-list branch of case 3: it hides the progress bar
		// and re-enables the next button.
		case 6:
			conferenceList.webService.setServerAddress(V2Application.mServerIP);
			V2Application.mServerPort = conferenceList.preferences.getString("mServerPort", "8080");
			conferenceList.progressBar.setVisibility(View.GONE);
			Toast.makeText(
					conferenceList,
					conferenceList.getString(R.string.no_server_info),
					Toast.LENGTH_LONG).show();
			conferenceList.nextButton.setClickable(true);
			break;
		case 7:
			Toast.makeText(
					conferenceList,
					conferenceList.getString(R.string.entercode_2007),
					Toast.LENGTH_LONG).show();
			break;
		// Message 8 shows the same text as message 6 but leaves the server address, progress bar
		// and button untouched.
		case 8:
			Toast.makeText(conferenceList,conferenceList.getString(R.string.no_server_info),
					Toast.LENGTH_LONG).show();
			break;
		case 9:
			Toast.makeText(conferenceList,
					R.string.conf_only_registered,
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
