package lantanor;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.v2.R;

import java.util.List;

final class ConfRoomHandler
  extends Handler
{
  final ConfRoomActivity activity;
  
  /**
   * Runs conference room UI updates on this handler's looper thread, chosen by message.what.
   */
  ConfRoomHandler(ConfRoomActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 0: 
    {
      // Every incoming item with this file JID gets state 3 and its own long toast.
      String fileName = (String)message.obj;
      for (FileTransItem item : (List<FileTransItem>)this.activity.fileItems) {
        if ((item.incoming) && (fileName.equals(item.jid)))
        {
          item.downloadStatus = 3;
          Toast.makeText(this.activity, R.string.download_complete, Toast.LENGTH_LONG).show();
        }
      }
      // Refresh the transfer list only while its dialog is showing.
      if ((this.activity.fileTransferDialog != null) && (this.activity.fileTransferDialog.isShowing()) && (this.activity.fileTransferAdapter != null)) {
        this.activity.fileTransferAdapter.notifyDataSetChanged();
      }
      break;
    }
    // Posted every second by HeartbeatTimerTask: keeps the media links alive.
    case 1: 
      if (this.activity.confAv != null) {
        this.activity.confAv.KeepAliveLinks();
      }
      break;
    case 2: 
      this.activity.loadingBar.setVisibility(View.VISIBLE);
      break;
    case 3: 
      this.activity.loadingBar.setVisibility(View.GONE);
      break;
    // Case 4 rebuilds the user list, then falls into case 5 to push it to the adapter.
    case 4: 
      ConfRoomActivity.refreshUserList(this.activity);
      // falls through to refresh the user list adapter
    case 5: 
      // The adapter is created lazily on the first update and later only gets new users.
      if (this.activity.userAdapter == null)
      {
        this.activity.userAdapter = new UserListAdapter(this.activity, this.activity.userItems);
        this.activity.userList.setAdapter(this.activity.userAdapter);
        this.activity.userAdapter.notifyDataSetChanged();
      }
      else
      {
        this.activity.userAdapter.setUsers(this.activity.userItems);
      }
      ConfRoomActivity.afterUserListUpdate(this.activity);
      break;
    // A failed download: each incoming item with this file JID gets state 0 again, so its row
    // shows the download button.
    case 6: 
    {
      String fileName = (String)message.obj;
      for (FileTransItem item : (List<FileTransItem>)this.activity.fileItems) {
        if ((item.incoming) && (fileName.equals(item.jid))) {
          item.downloadStatus = 0;
        }
      }
      Toast.makeText(this.activity, R.string.trans_file_failed, Toast.LENGTH_LONG).show();
      if ((this.activity.fileTransferDialog != null) && (this.activity.fileTransferDialog.isShowing()) && (this.activity.fileTransferAdapter != null)) {
        this.activity.fileTransferAdapter.notifyDataSetChanged();
      }
      break;
    }
    default: 
      break;
    }
  }
}
