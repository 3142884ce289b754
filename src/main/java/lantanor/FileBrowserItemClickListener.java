/*
 * Handles taps in the file browser list. A tap on a folder opens it and reloads the list, and a
 * tap on a file selects it. folderPath also serves as state: it holds either the current folder or
 * the chosen file's full path, which SendFileListener later reads.
 */
package lantanor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.io.File;

final class FileBrowserItemClickListener implements OnItemClickListener {
    final ConfRoomActivity activity;

    FileBrowserItemClickListener(ConfRoomActivity confRoomActivity) {
        this.activity = confRoomActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while the activity is exiting.
        if (!activity.isExiting()) {
            // 如果点击的是文件夹，则进入下一级目录
            if (((File) activity.fileList.get(position)).isDirectory()) {
                String path = activity.folderPath.getText().toString();

                File fileTmp = new File(path);

                // 当前目录的完整路径
                if (fileTmp.isFile()) {
                    path = path.substring(0, path.lastIndexOf("/"));
                    path += "/" + ((File) activity.fileList.get(position)).getName();
                } else {
                    // A trailing slash is dropped first, so "/storage/" plus "sd" gives
                    // "/storage/sd" and not a double slash.
                    if (path.endsWith("/")) {
                        path = path.substring(0, path.length() - 1);
                    }
                    path += "/" + ((File) activity.fileList.get(position)).getName();
                }

                // 获得下一级目录
                activity.fileList = ConfRoomActivity.listDirectory(path);

                // 刷新列表和文件路径
                activity.folderPath.setText(path);
                // A folder cannot be sent, so saving is disabled and the selection highlight is
                // cleared before the new listing is shown.
                activity.saveButton.setEnabled(false);
                activity.fileAdapter.setSelectedPosition(-1);
                activity.fileAdapter.setItems(activity.fileList);
                activity.fileAdapter.notifyDataSetChanged();
            } else {
                // 如果点击的是文件，则显示完整路径
                String path = activity.folderPath.getText().toString();

                File fileTmp = new File(path);

                if (fileTmp.isFile()) {
                    path = path.substring(0, path.lastIndexOf("/"));
                    path += "/" + ((File) activity.fileList.get(position)).getName();
                } else {
                    path = activity.folderPath.getText().toString();
                    if (path.endsWith("/")) {
                        path = path.substring(0, path.length() - 1);
                    }
                    path += "/" + ((File) activity.fileList.get(position)).getName();
                }

                // position still indexes the current fileList, so the highlight and the file name
                // in the path stay in step.
                activity.folderPath.setText(path);
                activity.saveButton.setEnabled(true);
                activity.fileAdapter.setSelectedPosition(position);
                activity.fileAdapter.notifyDataSetChanged();
            }
        }
    }
}
