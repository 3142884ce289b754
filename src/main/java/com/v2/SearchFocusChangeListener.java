/*
 * Switches the quick-entry box between its focused and unfocused backgrounds, and swaps the
 * input's hint text to match, whenever the watched view gains or loses focus.
 */
package com.v2;

import android.view.View;

final class SearchFocusChangeListener implements View.OnFocusChangeListener {
    final ConferenceList conferenceList;

	SearchFocusChangeListener(ConferenceList conferenceList) {
		this.conferenceList = conferenceList;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            conferenceList.quickEnterLayout.setBackgroundResource(R.drawable.enter_confid_on);
            conferenceList.confIdInput.setHint("请输入...");
        } else {
            conferenceList.quickEnterLayout.setBackgroundResource(R.drawable.enter_confid);
            conferenceList.confIdInput.setHint("输入会议名称或者会议号进行搜索");
        }
	}
}
