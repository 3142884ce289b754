/*
 * Dispatches the title-bar and quick-entry buttons of the conference list by view id. Entering an
 * id validates it and starts a MeetingQueryTask thread, and refresh reloads the list. Settings
 * builds the server dialog and keeps its widgets on the list screen, create opens MeetingCreat,
 * and the first title button logs in or out. The settings branch hands itself to the watchers and
 * listeners it creates, so they reach the list screen through it.
 */
package com.v2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.v2.webservice.ConfUserListManager;

import ui.ServerAddressDialog;

import calreno.V2Application;

final class ConferenceListClickListener implements View.OnClickListener {
	final ConferenceList conferenceList;

	ConferenceListClickListener(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.confid_enter:
			// The input is trimmed, so surrounding spaces neither count as an id nor cause one to
			// be rejected.
			String confId = conferenceList.confIdInput.getText().toString()
					.trim();
			if ("".equals(confId)) {
				Toast.makeText(conferenceList,
						conferenceList.getString(R.string.input_confid), Toast.LENGTH_SHORT)
						.show();
				break;
			}

			// The id must be numeric and exactly six characters long: "12345" and "1234567" are
			// both rejected, while "123456" passes.
			if (!ConfUserListManager.isNumeric(confId) || confId.length() < 6
					|| confId.length() > 6) {
				Toast.makeText(conferenceList,
						conferenceList.getString(R.string.confid_six_integer), Toast.LENGTH_SHORT)
						.show();
				break;
			} else {
				// Message 1 is queued before the query thread even starts.
				conferenceList.messageHandler.obtainMessage(1).sendToTarget();

				new Thread(new MeetingQueryTask(this, confId)).start();
			}

			break;
		case R.id.title_refresh:
			ConferenceList.refreshList(conferenceList);
			break;
		case R.id.title_setting:

			// A new dialog is built on each press, and the fields below are overwritten with its
			// widgets, which ConferenceListHandler reads later.
			conferenceList.settingDialog = new ServerAddressDialog(conferenceList);
			conferenceList.settingDialog
					.setOnDismissListener(new SettingsDismissListener(this));
			conferenceList.settingDialog.show();
			conferenceList.serverIpInput = (EditText) conferenceList.settingDialog
					.findViewById(R.id.dialog_serverip);
			conferenceList.serverIpInput
					.setSelection(conferenceList.serverIpInput.getText().length());
			conferenceList.serverIpInput
					.addTextChangedListener(new ServerIpTextWatcher(this));

			conferenceList.serverIpInput.setText(conferenceList.preferences.getString(
					"mServerIP", "203.0.113.10"));
			conferenceList.serverPortInput = (EditText) conferenceList.settingDialog
					.findViewById(R.id.dialog_serverport);
			conferenceList.serverPortInput
					.setSelection(conferenceList.serverPortInput.getText().length());
			conferenceList.serverPortInput
					.addTextChangedListener(new ServerPortTextWatcher(this));
			conferenceList.serverPortInput
					.setText(conferenceList.preferences.getString("mServerPort", "8080"));

			conferenceList.radioGroup = (RadioGroup) conferenceList.settingDialog
					.findViewById(R.id.protocolgroup);
			RadioButton udpButton = (RadioButton) conferenceList.settingDialog
					.findViewById(R.id.mudp);
			RadioButton httpButton = (RadioButton) conferenceList.settingDialog
					.findViewById(R.id.mhttp);
			// Any stored protocol other than "UDP" checks the HTTP button; with nothing stored,
			// the default selects UDP.
			String protocol = conferenceList.preferences.getString("protocol", "UDP");
			if ("UDP".equals(protocol)) {
				udpButton.setChecked(true);
			} else {
				httpButton.setChecked(true);
			}

			conferenceList.radioGroup
					.setOnCheckedChangeListener(new ProtocolChangeListener(this));

			// The progress bar and next button are kept on the list screen because
			// ConferenceListHandler hides the bar and re-enables the button when the server check
			// finds no servers.
			conferenceList.progressBar = (ProgressBar) conferenceList.settingDialog
					.findViewById(R.id.dialog_progress_bar);
			conferenceList.nextButton = (Button) conferenceList.settingDialog
					.findViewById(R.id.dialog_next);
			conferenceList.nextButton
					.setOnClickListener(new ServerCheckClickListener(this));
			break;
		case R.id.title_creat:
			intent = new Intent(conferenceList, MeetingCreat.class);
			conferenceList.startActivity(intent);
			break;
		case R.id.title_first:
			// Unregistered users get the login flow. Otherwise the click logs out locally and on
			// the server, forgets the account saved for the next start, resets the title buttons
			// and reloads the list.
			if (conferenceList.registerState.equals("unRegister")) {
				ConferenceList.showLoginDialog(conferenceList);
			} else {
				conferenceList.getSharedPreferences("V2conference", Context.MODE_PRIVATE).edit().clear().commit();
				V2Application.mUserName = "";
				V2Application.mHasLogin = false;
				conferenceList.webService.logout();
				conferenceList.webService.clearUsername();
				conferenceList.registerState = "unRegister";
				conferenceList.titleFirstButton.setText(conferenceList
						.getString(R.string.login_submit));
				conferenceList.titleCreateButton.setVisibility(View.GONE);
				ConferenceList.refreshList(conferenceList);
			}
			break;
		}

	}
}
