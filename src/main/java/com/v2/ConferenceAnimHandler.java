/*
 * On every message it starts one of the first two animations in the conference list's animation
 * array on its scaling image; nextInt(2) picks index 0 or 1 at random.
 */
package com.v2;

import android.os.Handler;
import android.os.Message;

final class ConferenceAnimHandler extends Handler {
	final ConferenceList conferenceList;
	
	ConferenceAnimHandler(ConferenceList owner) {
		conferenceList = owner;
	}
	
	public final void handleMessage(Message msg){
		int j = conferenceList.random.nextInt(2);
		conferenceList.alphaScaleImage.startAnimation(conferenceList.animations[j]);
	}
}
