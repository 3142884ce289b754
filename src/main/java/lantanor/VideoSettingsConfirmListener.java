/*
 * Applies the video settings dialog. It reads the checked resolution and bit-rate buttons and the
 * frame-rate seek bar, and stores the chosen indexes and frame rate on the activity. It then
 * stops, reconfigures and restarts camera capture and closes the dialog.
 */
package lantanor;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;

import com.v2.webservice.MySeekBar;

final class VideoSettingsConfirmListener implements OnClickListener {
    private final MySeekBar seekBar;

    final ConfRoomActivity activity;

    VideoSettingsConfirmListener(ConfRoomActivity confRoomActivity,
            MySeekBar videoSettingSeekBar) {
        this.activity = confRoomActivity;
        this.seekBar = videoSettingSeekBar;
    }

    @Override
    public final void onClick(View v) {
        // 对摄像头的分辨率，码率，帧率进行重新设置
        String resolutionStr = "";
        String codeRateStr = "";
        // The first checked button wins and its index is saved. If no button is checked, the
        // string stays empty and 320x240 is used.
        for (int i = 0; i < activity.resolutionMap.size(); i++) {
            if (((RadioButton) activity.resolutionMap.get(i)).isChecked()) {
                resolutionStr = (String) ((RadioButton) activity.resolutionMap.get(i))
                        .getText();
                activity.resolutionIndex = i;
                break;
            }
        }
        int width;
        int height;
        if (!"".equals(resolutionStr)) {
            // A label must read width, an uppercase "X", then height, so "640X480" gives 640 and
            // 480.
            String[] wandh = resolutionStr.split("X");
            width = Integer.parseInt(wandh[0]);
            height = Integer.parseInt(wandh[1]);
        } else {
            width = 320;
            height = 240;
        }

        // The same scan is done for the bit rate, with 128000 as the fallback.
        for (int i = 0; i < activity.codeRateMap.size(); i++) {
            if (((RadioButton) activity.codeRateMap.get(i)).isChecked()) {
                codeRateStr = (String) ((RadioButton) activity.codeRateMap.get(i)).getText();
                activity.codeRateIndex = i;
                break;
            }
        }

        int codeRate;
        if (!"".equals(codeRateStr)) {
            codeRateStr.trim();
            // The first three characters of the label must be digits, so "256K" gives 256 and then
            // 256000.
            int value = Integer.parseInt(codeRateStr.substring(0, 3));
            codeRate = value * 1000;
        } else {
            codeRate = 128000;
        }

        activity.frameRate = seekBar.getProgress();
        // Progress is rounded to 5, 10 or 15. Values up to 5 give 5, values from 6 to 10 give 10
        // (so 7 gives 10), and anything higher gives 15.
        if (activity.frameRate <= 5) {
            activity.frameRate = 5;
        } else if (activity.frameRate <= 10) {
            activity.frameRate = 10;
        } else {
            activity.frameRate = 15;
        }
        Log.i(ConfRoomActivity.TAG, "设置当前zhen率 = "
                + activity.frameRate);
        // 把收集的数据设置到底层

        // 先停掉摄像头
        activity.confAv.StopVideoRecord();

        // 反初始化
        activity.confAv.VideoRecordUninit();

        // 设置视频宽高
        activity.confAv.SetVRecordSize(width, height);

        // 设置码率
        activity.confAv.SetVRecordBitRate(codeRate);

        // 设置帧率
        activity.confAv.SetVRecordFPS(activity.frameRate);

        // 重新初始化
        activity.confAv.VideoRecordInit();
        // The new parameters take effect through the stop, uninit, set, init, start order above.
        activity.confAv.StartVideoRecord();
        activity.videoSettingDialog.dismiss();
    }
}
