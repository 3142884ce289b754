/*
 * Click handler on the shared document window that returns the activity to a side-list layout.
 * That is chat when listLayoutMode is CHAT_LAYOUT and the user list otherwise, with the matching
 * radio checked and the others cleared. It then dismisses the settings popup and, if present,
 * hides the doc-mode layout. The activity is reached by casting the panel's context, so that
 * context must be a ConfRoomActivity.
 */
package lantanor;

import android.view.View;

final class ToggleLayoutClickListener
  implements View.OnClickListener
{
  final SharedDocWindow panel;
  
  ToggleLayoutClickListener(SharedDocWindow panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void onClick(View view)
  {
    // In chat mode listLayoutMode is left as it is; any other mode is replaced with
    // USERLIST_LAYOUT.
    if (((ConfRoomActivity)this.panel.context).listLayoutMode == LayoutType.CHAT_LAYOUT)
    {
      ((ConfRoomActivity)this.panel.context).showChat();
      ((ConfRoomActivity)this.panel.context).layoutLeftColumn();
      ((ConfRoomActivity)this.panel.context).userListRadio.setChecked(false);
      ((ConfRoomActivity)this.panel.context).documentRadio.setChecked(false);
      ((ConfRoomActivity)this.panel.context).chatRadio.setChecked(true);
      ((ConfRoomActivity)this.panel.context).placeholderRadio.setChecked(false);
    }
    else
    {
      ((ConfRoomActivity)this.panel.context).listLayoutMode = LayoutType.USERLIST_LAYOUT;
      ((ConfRoomActivity)this.panel.context).showUserList();
      ((ConfRoomActivity)this.panel.context).layoutLeftColumn();
      ((ConfRoomActivity)this.panel.context).userListRadio.setChecked(true);
      ((ConfRoomActivity)this.panel.context).documentRadio.setChecked(false);
      ((ConfRoomActivity)this.panel.context).chatRadio.setChecked(false);
      ((ConfRoomActivity)this.panel.context).placeholderRadio.setChecked(false);
    }
    if (((ConfRoomActivity)this.panel.context).settingPopup != null) {
      ((ConfRoomActivity)this.panel.context).settingPopup.dismiss();
    }
    // The doc-mode layout is hidden and the remote videos go back to layout mode 0.
    if (((ConfRoomActivity)this.panel.context).docModeLayout != null)
    {
      ((ConfRoomActivity)this.panel.context).docModeLayout.setVisibility(View.GONE);
      ((ConfRoomActivity)this.panel.context).remoteVideoLayout.setVideoLayoutMode(0);
    }
  }
}
