/*
 * Turns a choice in the meeting length spinner into a length in milliseconds stored on
 * MeetingModify, and paints the selected item's text white.
 */
package com.v2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class TimeLengthSelectListener implements AdapterView.OnItemSelectedListener {
	final MeetingModify meetingModify;
    
    TimeLengthSelectListener(MeetingModify meetingModify) {
		this.meetingModify = meetingModify;
	}

	@Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected view can be null, so the colour is set only when a view exists.
        if (view != null)
            ((TextView) view).setTextColor(meetingModify.getResources().getColor(R.color.white));
        // Positions 0 to 4 give 30 minutes, 1 hour, 2 hours, 1 day and 7 days; for example,
        // position 2 gives 2*60*60*1000 = 7,200,000 ms. Any other position leaves timeLength
        // unchanged.
        if (position == 0) {
        	meetingModify.timeLength = 30 * 60 * 1000L;
        } else if (position == 1) {
        	meetingModify.timeLength = 60 * 60 * 1000L;
        } else if (position == 2) {
        	meetingModify.timeLength = 2 * 60 * 60 * 1000L;
        } else if (position == 3) {
        	meetingModify.timeLength = 24 * 60 * 60 * 1000L;
        } else if (position == 4) {
        	meetingModify.timeLength = 7 * 24 * 60 * 60 * 1000L;
        }
    }

    /**
     * When the selection is cleared, the last stored length is kept.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        
    }
}
