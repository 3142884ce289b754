/*
 * Resets camera capture to a fixed default size, bit rate and frame rate. It records the matching
 * dialog indexes and frame rate on the activity, then restarts capture and closes the video
 * settings dialog.
 */
package lantanor;

import android.view.View;
import android.view.View.OnClickListener;

final class VideoDefaultListener implements OnClickListener {

                        final ConfRoomActivity activity;

                        VideoDefaultListener(ConfRoomActivity confRoomActivity) {
                                this.activity = confRoomActivity;
                        }

                        @Override
                        public final void onClick(View v) {
                                // 先停掉摄像头
                                activity.confAv.StopVideoRecord();

                                // 反初始化
                                activity.confAv.VideoRecordUninit();

                                // Capture parameters are set only between VideoRecordUninit and
                                // VideoRecordInit. This is the same stop, uninit, configure, init,
                                // start order that VideoSettingsConfirmListener uses.
                                activity.confAv.SetVRecordSize(320, 240);
                                // 设置默认为320X240像素
                                activity.resolutionIndex = 1;
                                // 设置码率为128K
                                activity.confAv.SetVRecordBitRate(128000);
                                // 128K is the first bit-rate choice, so the dialog shows it
                                // checked next time.
                                activity.codeRateIndex = 0;

                                // 设置帧率为10
                                activity.confAv.SetVRecordFPS(10);
                                // frameRate mirrors the fps that was applied, so the activity's
                                // state matches the camera.
                                activity.frameRate = 10;

                                // 重新初始化
                                activity.confAv.VideoRecordInit();
                                activity.confAv.StartVideoRecord();

                                activity.videoSettingDialog.dismiss();
                        }
}
