/*
 * Caches the text and icon views of one conference row, so that ConferenceRoomAdapter looks them
 * up once per inflated row instead of on every redraw.
 */
package com.v2;

import android.widget.ImageView;
import android.widget.TextView;

final class ConferenceRoomViewHolder {
    final ConferenceRoomAdapter adapter;
    TextView topicView;
    TextView confIdView;
    ImageView registeredUserIcon;
    ImageView lockIcon;
    ImageView driftUserIcon;
    ImageView encryptIcon;
    ImageView monitorIcon;
    TextView numNowView;
    TextView numAllView;

    ConferenceRoomViewHolder(ConferenceRoomAdapter adapter) {
		this.adapter = adapter;
	}
}
