/*
 * Stores the spinner position the user chose in V2Application.mSelection and logs it. The id
 * argument is ignored, and clearing the selection leaves the last stored position unchanged.
 */
package com.v2;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import calreno.V2Application;

/**
 * Records only the chosen position, in a global, and not the server address itself.
 */
final class ServerPositionSelectListener implements AdapterView.OnItemSelectedListener {
	final ConferenceListHandler handler;

	ServerPositionSelectListener(ConferenceListHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onItemSelected(AdapterView list, View aview, int i,
			long l) {
		Log.i(ConferenceList.TAG, "position  = " + i);
		V2Application.mSelection = i;
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {

	}
}
