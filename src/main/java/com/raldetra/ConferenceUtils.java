/*
 * Handles two conference tasks: deleting a conference through ConfWebServiceClient and mapping the
 * server's status onto local codes, and quitting a conference. Quitting releases the AV object,
 * queues an exit message and waits for a broadcast that confirms it. The server address must be
 * set with setServerIp before a delete. quit coordinates through confMethodDone, which the
 * broadcast receiver writes and the calling thread polls.
 */
package com.raldetra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.Date;

import v2av.ConfAV;

import calreno.V2Application;
import calreno.message.Messages;
import calreno.message.MsgConfExit;

public final class ConferenceUtils {
	private Date startTime;
	private boolean pending;
	private boolean active;
	public static ConfAV confAV = null;
	
	private static String serverIp = null;

	/**
	 * volatile so the polling loop in quit sees the receiver's write, made on another thread.
	 */
	private static volatile boolean confMethodDone = false;
	private static boolean quitFlag = false;
	private static boolean quitResult = false;
	private static final Object lock = new Object();
	public ConferenceUtils() {
		this.active = false;
		this.startTime = new Date();
		this.pending = false;
		Log.d("conf_android", "ConferenceUtils init");
	}
	
	public static void setServerIp(String ip) {
		serverIp = ip;
	}


	/**
	 * Known server codes map to 500–516 and 1 (success) passes through. Anything else becomes 517,
	 * including the client's -100 failure and 0 empty answer: 40007 gives 500, 160035 gives 515.
	 */
	public static int parseDeleteConferenceResult(String confId) {
		ConfWebServiceClient web = ConfWebServiceClient.getInstance(serverIp);
		String s = "" + web.deleteConference(confId, "YOUR_USERNAME", "YOUR_PASSWORD");
		Log.d("conf_android", "ConferenceUtils stringParse s ="+ s);

		int res = 0;
		if ((s == null) || (s.trim().length() == 0)) {
			res = 517;
		} else {
			res = Integer.parseInt(s);
			if (res == 1)
				;
			else if (res == 40007)
				res = 500;
			else if (res == 40010)
				res = 501;
			else if (res == 40012)
				res = 502;
			else if (res == 40018)
				res = 503;
			else if (res == 110031)
				res = 504;
			else if (res == 401621)
				res = 505;
			else if (res == 401622)
				res = 506;
			else if (res == 401625)
				res = 507;
			else if (res == 3000)
				res = 508;
			else if (res == 401668)
				res = 509;
			else if (res == 401669)
				res = 510;
			else if (res == 401666)
				res = 511;
			else if (res == 401637)
				res = 512;
			else if (res == 401667)
				res = 513;
			else if (res == 4015)
				res = 514;
			else if (res == 160035)
				res = 515;
			else
				res = 517;
		}
		Log.d("conf_android", "DeleteConference res =" + res);
		return res;
	}

	public final synchronized boolean quit() {
		Log.d("conf_android", "PhoneQuit start&& threadName ="+ Thread.currentThread().getId());
		quitResult = false;
		confMethodDone = false;
		if (confAV != null) {
			confAV.Uninit();
			confAV = null;
		}
		if (V2Application.GetApplication() != null) {
			// The exit is done when its completion is broadcast. The receiver runs on the main
			// thread, so a quit called there waits the full timeout.
			BroadcastReceiver exitReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getSerializableExtra("MsgType") == Messages.Msg_ConfExitComplete) {
						confMethodDone = true;
					}
				}
			};
			// Registered before the exit message is queued, so a completion broadcast sent right
			// away is not missed.
			V2Application.GetApplication().registerReceiver(exitReceiver, new IntentFilter(V2Application.MSG_BC));
			if (V2Application.GetApplication().EnqueueMsg(new MsgConfExit())) {
				quitResult = false;
				int waitCount = 0;
				// At 400 ms per poll this allows up to 50 polls, about 20 seconds; an interrupted
				// sleep does not advance waitCount, so interrupts don't shorten the wait.
				int quitTimeout = 20 * 1000;
				while (waitCount < quitTimeout && (!confMethodDone)) {
					Log.d("conf_android", "time < 20*1000 or confMehtodDone =" + confMethodDone + " wait... ...");
					try {
						Thread.currentThread().sleep(400);
						waitCount += 400;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// True only if the completion broadcast arrived in time; if queuing the message
				// failed, the result stays false.
				quitResult = confMethodDone;
				Log.d("conf_android", "PhoneQuit end");
			}
			V2Application.GetApplication().unregisterReceiver(exitReceiver);
		} else {
			// With no application object there is nothing to wait for, so quitting counts as done.
			quitResult = true;
		}
		quitFlag = false;
		return quitResult;
	}
}
