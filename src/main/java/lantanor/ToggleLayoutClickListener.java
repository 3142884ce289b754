package lantanor;

import android.view.View;

final class ToggleLayoutClickListener
  implements View.OnClickListener
{
  final DocViewPanel panel;
  
  /**
   * Switches the left column to the chat or user list layout and syncs the four tabs.
   */
  ToggleLayoutClickListener(DocViewPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void onClick(View view)
  {
    // The panel's context must be a ConfRoomActivity, or every cast here throws
    // ClassCastException.
    if (((ConfRoomActivity)this.panel.context).currentLayout == LayoutType.CHAT_LAYOUT)
    {
      ((ConfRoomActivity)this.panel.context).showChatLayout();
      ((ConfRoomActivity)this.panel.context).layoutLeftColumn();
      ((ConfRoomActivity)this.panel.context).userListTab.setChecked(false);
      ((ConfRoomActivity)this.panel.context).extraTab.setChecked(false);
      ((ConfRoomActivity)this.panel.context).chatTab.setChecked(true);
      ((ConfRoomActivity)this.panel.context).hideTab.setChecked(false);
    }
    else
    {
      ((ConfRoomActivity)this.panel.context).currentLayout = LayoutType.USERLIST_LAYOUT;
      ((ConfRoomActivity)this.panel.context).showUserListLayout();
      ((ConfRoomActivity)this.panel.context).layoutLeftColumn();
      ((ConfRoomActivity)this.panel.context).userListTab.setChecked(true);
      ((ConfRoomActivity)this.panel.context).extraTab.setChecked(false);
      ((ConfRoomActivity)this.panel.context).chatTab.setChecked(false);
      ((ConfRoomActivity)this.panel.context).hideTab.setChecked(false);
    }
    // Close the options popup, if one was created, after the layout switch.
    if (((ConfRoomActivity)this.panel.context).optionsPopup != null) {
      ((ConfRoomActivity)this.panel.context).optionsPopup.dismiss();
    }
    // Visibility 8 is View.GONE; the overlay pager also goes back to its first page.
    if (((ConfRoomActivity)this.panel.context).overlayLayout != null)
    {
      ((ConfRoomActivity)this.panel.context).overlayLayout.setVisibility(8);
      ((ConfRoomActivity)this.panel.context).overlayPager.setPage(0);
    }
  }
}
