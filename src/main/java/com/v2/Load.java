/*
 * Splash screen: onCreate posts a startup task at once and a routing task three seconds later on
 * its LoadHandler, and the back key is swallowed so the user cannot leave early. Static helpers
 * let those tasks and other threads show a non-cancelable exit dialog, mark the server unreachable
 * and hand off through a wait/notify pair that uses the Load instance as its monitor.
 */
package com.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import java.util.List;

import com.v2.webservice.WebServiceClient;
import v2av.VideoCaptureDevInfo;

public class Load extends Activity {

	private static String TAG = "Load"; // 日志标签

	SharedPreferences preferences; // 记住首选项
	int statusCode;

	Intent intent;

	// 登录名和密码
	String loginName = "";
	String loginPassword = "";

	WebServiceClient webService = WebServiceClient.getInstance(); // 获取WebServiceClient单例对象
	boolean loggedIn = false;
	boolean serverUnreachable = false;
	Handler handler = null;// handler对象
	LoginTask loginTask = null;
	private List pendingConferences = null;
	private List loadedConferences = null;

	static void showExitDialog(Load load, String message) {
		new AlertDialog.Builder(load).setTitle(R.string.common_exit)
				.setCancelable(false).setMessage(message)
				.setPositiveButton(R.string.common_exit,
						new FinishOnClickListener(load)).show();
	}

	static void markServerUnreachable(Load load) {
		load.serverUnreachable = true;
	}

	// 唤醒等待中的线程
	static void notifyWaiter(Load load) {
		synchronized (load) {
			load.notify();
		}
	}

	// 最多等待5秒
	static void waitForResult(Load load) {
		synchronized (load) {
			try {
				// Returns on notify or after 5000 ms, with no sign of which. If notifyWaiter runs
				// before this wait starts, its signal is lost and the full five seconds pass.
				// Interruption is swallowed.
				load.wait(5000L);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Load activity", "onCreate");
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		this.setContentView(R.layout.load); // 设置显示页面xml布局文件
		handler = new LoadHandler(this); // 创建handler对象
		this.handler.post(new LoadStartup(this));// 立即执行启动任务
		this.handler.postDelayed(new LoadRouter(this), 3000L);// 延迟3秒执行Router任务
		VideoCaptureDevInfo.CreateVideoCaptureDevInfo();
	}

	// 按下后退键,禁用返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
	@Override
	public void onPause() {
		if (loginTask != null) {
			// Cancellation is cooperative: only the flag is set here, and the login task must
			// check cancelled itself.
			loginTask.cancelled = true;
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("wzl", "onResume");
	}
}
