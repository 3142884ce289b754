/*
 * Waits one second and then sends the conference-resume message as a "v2message" broadcast, off
 * the UI thread.
 */
package lantanor;

import android.content.Intent;

import calreno.message.Messages;

final class ResumeBroadcastThread extends Thread {
    final ConfRoomActivity activity;

    ResumeBroadcastThread(ConfRoomActivity confRoomActivity) {
        this.activity = confRoomActivity;
    }

    @Override
    public final void run() {
        try {
            // 等待1秒再发送消息
            sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Intent confIntent = new Intent("v2message");
        confIntent.putExtra("MsgType",
                Messages.Msg_ConfResume);
        activity.sendBroadcast(confIntent);
    }
}
