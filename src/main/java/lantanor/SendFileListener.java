/*
 * Starts a file transfer for the path in the browser's folderPath. It saves the path to
 * preferences, adds a FileTransInfo record to the application, queues a MsgTransferFile for
 * sending, and then closes the popup. The constructor flag chooses between sending to everyone and
 * sending to the selected user.
 */
package lantanor;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.v2.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import calreno.FileTransInfo;
import calreno.V2Application;
import calreno.message.MsgTransferFile;

final class SendFileListener implements OnClickListener {
    private final boolean sendToAll;

    final ConfRoomActivity activity;

    SendFileListener(ConfRoomActivity confRoomActivity, boolean toAll) {
        this.activity = confRoomActivity;
        this.sendToAll = toAll;
    }

    @Override
    public final void onClick(View v) {
        // Clicks are ignored while the activity is exiting.
        if (!activity.isExiting()) {
            String path = activity.folderPath.getText().toString();
            File file = new File(path);

            // 如果选择的是文件夹，则提示选择文件
            if (file.isDirectory()) {
                Toast.makeText(activity,
                        activity.getString(R.string.plz_choose_a_file),
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The path is stored under "transFilePath" in the private "V2conference"
                // preferences. commit writes it synchronously.
                SharedPreferences confInfo = activity
                        .getSharedPreferences(
                                "V2conference",
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = confInfo.edit();
                editor.putString("transFilePath", path);
                editor.commit();

                Calendar c = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                // The same formatted time, year/month/day followed by 24-hour time, goes into both
                // the record and the message.
                String time = format.format(c.getTime());

                FileTransInfo mFileInfo = new FileTransInfo();
                mFileInfo.mFilePath = path;
                if (sendToAll) {
                    // An empty name marks a send to everyone. Otherwise selectedUser must be set.
                    mFileInfo.mToUserName = "";
                } else {
                    mFileInfo.mToUserName = activity.selectedUser
                            .GetName();
                }
                mFileInfo.mTime = time;
                mFileInfo.mFileSize = file.length();
                mFileInfo.mSendFileToAll = sendToAll;
                activity.app.AddTransFileInfo(mFileInfo);

                MsgTransferFile fileTrans = new MsgTransferFile();
                fileTrans.mConfID = activity.app.mConfId;
                fileTrans.mFileSize = file.length();
                fileTrans.mFilePath = path;
                fileTrans.mTime = time;
                // The logged-in real name is used when there is one; otherwise the local user
                // object's name is used.
                if (V2Application.mHasLogin) {
                    fileTrans.mMyName = V2Application.mRealName;
                } else {
                    fileTrans.mMyName = activity.app.mMySelf.GetName();
                }
                activity.app.EnqueueMsg(fileTrans);

                if (activity.filePopup != null) {
                    activity.filePopup.dismiss();
                }
            }
        }
    }
}
