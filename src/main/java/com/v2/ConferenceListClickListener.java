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

/**
 * One listener serves the search and title buttons and dispatches on the view id.
 */
final class ConferenceListClickListener implements View.OnClickListener {
	final ConferenceList conferenceList;

	private ConferenceListClickListener(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	/**
	 * The byte argument is ignored and only selects this constructor.
	 */
	ConferenceListClickListener(ConferenceList conferenceList, byte unused) {
		this(conferenceList);
	}

	@Override
	public final void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.confid_enter:
			String confId = conferenceList.confIdInput.getText().toString()
					.trim();
			// The trimmed id must be non-empty. It must also pass isNumeric and be exactly six
			// characters long.
			if ("".equals(confId)) {
				Toast.makeText(conferenceList,
						conferenceList.getString(R.string.input_confid), 0)
						.show();
				break;
			}

			if (!ConfUserListManager.isNumeric(confId) || confId.length() < 6
					|| confId.length() > 6) {
				Toast.makeText(conferenceList,
						conferenceList.getString(R.string.confid_six_integer), 0)
						.show();
				break;
			} else {
				// The loading dialog message is queued before the query thread starts.
				conferenceList.messageHandler.obtainMessage(1).sendToTarget();

				new Thread(new MeetingQueryTask(this, confId)).start();
			}

			break;
		case R.id.title_refresh:
			ConferenceList.refreshList(conferenceList);
			break;
		case R.id.title_setting:

			conferenceList.confirmDialog = new ServerAddressDialog(conferenceList);
			conferenceList.confirmDialog
					.setOnDismissListener(new SettingsDismissListener(this));
			conferenceList.confirmDialog.show();
			conferenceList.secondaryInput = (EditText) conferenceList.confirmDialog
					.findViewById(R.id.dialog_serverip);
			conferenceList.secondaryInput
					.setSelection(conferenceList.secondaryInput.getText().length());
			// Both watchers are added before setText, so filling in the stored values already
			// triggers them.
			conferenceList.secondaryInput
					.addTextChangedListener(new ServerPortTextWatcher(this));

			// When nothing is stored, a fixed default address and port 8080 are shown.
			conferenceList.secondaryInput.setText(conferenceList.preferences.getString(
					"mServerIP", "203.0.113.10"));
			conferenceList.tertiaryInput = (EditText) conferenceList.confirmDialog
					.findViewById(R.id.dialog_serverport);
			conferenceList.tertiaryInput
					.setSelection(conferenceList.tertiaryInput.getText().length());
			conferenceList.tertiaryInput
					.addTextChangedListener(new CodeTextWatcher(this));
			conferenceList.tertiaryInput
					.setText(conferenceList.preferences.getString("mServerPort", "8080"));

			conferenceList.radioGroup = (RadioGroup) conferenceList.confirmDialog
					.findViewById(R.id.protocolgroup);
			RadioButton udpButton = (RadioButton) conferenceList.confirmDialog
					.findViewById(R.id.mudp);
			RadioButton httpButton = (RadioButton) conferenceList.confirmDialog
					.findViewById(R.id.mhttp);
			String protocol = conferenceList.preferences.getString("protocol", "UDP");
			// Any stored protocol other than "UDP" checks the HTTP button.
			if ("UDP".equals(protocol)) {
				udpButton.setChecked(true);
			} else {
				httpButton.setChecked(true);
			}

			conferenceList.radioGroup
					.setOnCheckedChangeListener(new ProtocolChangeListener(this));

			conferenceList.progressBar = (ProgressBar) conferenceList.confirmDialog
					.findViewById(R.id.dialog_progress_bar);
			conferenceList.secondaryButton = (Button) conferenceList.confirmDialog
					.findViewById(R.id.dialog_next);
			conferenceList.secondaryButton
					.setOnClickListener(new LoginClickListener(this));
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
				ConferenceList.toggleLogin(conferenceList);
			} else {
				conferenceList.getSharedPreferences("V2conference", Context.MODE_PRIVATE).edit().clear().commit();
				V2Application.mUserName = "";
				V2Application.mHasLogin = false;
				conferenceList.webService.logout();
				conferenceList.webService.clearUsername();
				conferenceList.registerState = "unRegister";
				conferenceList.titleFirstButton2.setText(conferenceList
						.getString(R.string.login_submit));
				conferenceList.titleCreateButton2.setVisibility(View.GONE);
				ConferenceList.refreshList(conferenceList);
			}
			break;
		}

	}
}
