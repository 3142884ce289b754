/*
 * Moves the file browser up one folder on each click. Once it reaches "/storage" or an empty path,
 * it closes the popup.
 */
package lantanor;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

final class FileBrowserUpListener implements OnClickListener {
    final ConfRoomActivity activity;

    FileBrowserUpListener(ConfRoomActivity confRoomActivity) {
        this.activity = confRoomActivity;
    }

    @Override
    public final void onClick(View v) {
        /**
         * 进入上一层目录
         */
        activity.fileAdapter.setSelectedPosition(-1);
        activity.saveButton.setEnabled(false);
        Log.i(ConfRoomActivity.TAG, "路径："
                + activity.folderPath.getText().toString());

        // The check ignores case and matches the top both with and without a trailing slash.
        if (!"/storage/".equalsIgnoreCase(activity.folderPath.getText()
                .toString())
                && !"/storage".equalsIgnoreCase(activity.folderPath
                        .getText().toString())
                && !"".equalsIgnoreCase(activity.folderPath.getText()
                        .toString())) {

            String path = activity.folderPath.getText().toString();

            // The trailing slash is removed before the path is cut at the last "/", so
            // "/storage/sd/docs/" gives "/storage/sd". When folderPath holds a selected file, the
            // result is that file's folder.
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }

            // 获得上一级目录
            path = path.substring(0, path.lastIndexOf("/"));

            // 设置路径
            activity.folderPath.setText(path);
            // 获得路径下的内容
            activity.fileList = ConfRoomActivity
                    .listDirectory(path);

            activity.fileAdapter.setItems(activity.fileList);
            activity.fileAdapter.notifyDataSetChanged();

        } else {
            // 如果已经是/storage了，则关闭浮出层
            if (activity.filePopup != null) {
                activity.filePopup.dismiss();
            }
        }
    }
}
