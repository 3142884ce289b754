/*
 * Stores the audio transport chosen in a radio group: the checked id picks "UDP" or "HTTP", which
 * is written to the ConferenceList field, the global transport type and the "protocol" preference.
 */
package com.v2;

import android.widget.RadioGroup;

import calreno.V2Application;

final class ProtocolChangeListener
  implements RadioGroup.OnCheckedChangeListener
{
  final ConferenceListClickListener clickListener;

  ProtocolChangeListener(ConferenceListClickListener listener)
  {
    this.clickListener = listener;
  }

  public final void onCheckedChanged(RadioGroup group, int checkedId)
  {
    switch (checkedId)
    {
      case R.id.mudp:
	this.clickListener.conferenceList.protocol = "UDP";
	break;
      case R.id.mhttp:
	this.clickListener.conferenceList.protocol = "HTTP";
    }
    // Any other id keeps the earlier value but still writes it out again.
    V2Application.mAudioTransType = this.clickListener.conferenceList.protocol;
    this.clickListener.conferenceList.preferences.edit()
	.putString("protocol", this.clickListener.conferenceList.protocol).commit();
  }
}
