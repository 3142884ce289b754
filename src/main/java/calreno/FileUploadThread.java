/*
 * Runs a background worker that uploads queued files one at a time as HTTP/1.0 multipart POSTs
 * over a raw socket. Callers add jobs with WannaStartWork, and run takes them off the shared queue
 * under mLock and uploads each outside the lock. A transfer-forbid flag in the application is
 * checked between 1 KB chunks, so an upload can stop partway. Failures and interruptions are
 * reported by broadcasting an MsgUploadFileComplete intent. WantExit stops the loop.
 */
package calreno;

import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import calreno.message.MsgUploadFileComplete;

public class FileUploadThread extends Thread {

	/**
	 * Exit request, read and written only while mLock is held.
	 */
	private boolean mbWantExit = false;
	private final Lock mLock = new ReentrantLock();
	private final Condition mCond = mLock.newCondition();

	/**
	 * Queue of pending FileTransInfo jobs, processed first in first out; guarded by mLock.
	 */
	private Vector mInfos = new Vector();

	FileUploadThread() {
	}

	/**
	 * An empty file JID skips the job with no network activity and no broadcast.
	 */
	private void DoUpload(FileTransInfo info) {

		if ("".equals(info.mFileJid)) {
			return;
		}

		Socket socket = null;
		OutputStream os = null;
		InputStream fs = null;
		try {
			socket = new Socket(info.mServerIp, info.mServerPort);
			os = socket.getOutputStream();

			fs = new FileInputStream(info.mFilePath);

			// Body preamble with the ClientJID and FileJID form fields, then the file part header;
			// every part delimiter is ten dashes plus the boundary string.
			String Postcont = (""
					+ "----------061404114210009\r\n"
					+ "Content-Disposition: form-data; name=\"" + "ClientJID"
					+ "\"\r\n" + "\r\n" + info.mClientJid + "\r\n" + "----------"
					+ "061404114210009" + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + "FileJID"
					+ "\"\r\n" + "\r\n" + info.mFileJid + "\r\n" + "----------"
					+ "061404114210009" + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\""
					+ "; filename=\"" + "a" + "\"\r\n" + "\r\n");

			File file = new File(info.mFilePath);
			String Content = "";
			// The declared length must equal preamble bytes plus file size plus the trailer, so it
			// is summed before the headers are put in front of the body.
			long ContLen = Postcont.getBytes().length + file.length() + (""
					+ "\r\n" + "----------" + "061404114210009" + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + "EndProtect"
					+ "\"\r\n" + "\r\n" + "whoknows" + "\r\n" + "----------" + "061404114210009" + "\r\n")
					.length();

			Content += "Content-Length: " + ContLen +"\r\n";
			// The header boundary has two fewer dashes than the body delimiters because multipart
			// delimiters are the boundary prefixed with two dashes.
			Postcont = ("POST " + info.mUploadPath + " HTTP/1.0\r\n"
					+ "Content-Type: multipart/form-data; boundary=--------"
					+ "061404114210009" + "\r\n" + "Connection: keep-alive\r\n"
					+ "Accept: text/html, */*\r\n" + Content
					+ "User-Agent: Mozilla/3.0 (compatible; Indy.Library)\r\n\r\n" + Postcont);

			byte[] Content_Before = Postcont.getBytes();

			String End = "" 
					+ "\r\n" 
					+ "----------"
					+ "061404114210009"
					+ "\r\n" 
					+ "Content-Disposition: form-data; name=\""
					+ "EndProtect" 
					+ "\"\r\n" 
					+ "\r\n"
					+ "whoknows" 
					+ "\r\n" 
					+ "----------" 
					+ "061404114210009"
					+ "\r\n";
			
			byte[] Content_Behind = End.getBytes();
			
			os.write(Content_Before);
			byte[] buffer = new byte[1024];
			for (;;) {
				int n = fs.read(buffer);
				if (n == -1) {
					break;
				}
				
				// Checked before each chunk is written, so a forbid stops the stream between 1 KB
				// writes.
				if (V2Application.GetApplication().isTransferFileForbid()) {
					break;
				}

				os.write(buffer, 0, n);
			}
			
			// An interrupted upload never sends the trailer, so the server sees a body shorter
			// than Content-Length. Nulling socket keeps the finally block from closing it a second
			// time.
			if ( V2Application.GetApplication().isTransferFileForbid()) {
				socket.close();
				socket = null;
				MsgUploadFileComplete msg = new MsgUploadFileComplete();
				msg.mFileJID = info.mFileJid;
				msg.mSuccess = false;
				msg.mInterrupt = true;
				
				Intent intent = new Intent();
				intent.setAction("v2message");
				intent.putExtra("MsgType", msg.mMsgType);
				intent.putExtra("MSG", msg);
				V2Application.GetApplication().sendBroadcast(intent);
			} else {
				// Only a complete upload writes the closing part. No server response is read, and
				// no success message is sent here.
				os.write(Content_Behind);
				os.flush();
			}


		} catch (Exception e) {

			// Any failure, including failing to connect or open the file, is reported as failed
			// but not interrupted.
			MsgUploadFileComplete msg = new MsgUploadFileComplete();
			msg.mFileJID = info.mFileJid;
			msg.mSuccess = false;
			msg.mInterrupt = false;

			Intent intent = new Intent();
			intent.setAction("v2message");
			intent.putExtra("MsgType", msg.mMsgType);
			intent.putExtra("MSG", msg);
			V2Application.GetApplication().sendBroadcast(intent);

			e.printStackTrace();
		} finally {

			try {
				if (fs != null) {
					fs.close();
					fs = null;
				}

				if (os != null) {
					os.close();
					os = null;
				}

				if (socket != null) {
					socket.close();
					socket = null;
				}
			} catch (IOException e2) {
				e2.printStackTrace();
			}

		}

	}

	/**
	 * Can be called from any thread; signal wakes run if it is waiting on an empty queue.
	 */
	public void WannaStartWork(FileTransInfo info) {

		mLock.lock();

		mInfos.add(info);
		mCond.signal();

		mLock.unlock();
	}

	public void WantExit() {
		mLock.lock();
		mbWantExit = true;
		mCond.signal();
		mLock.unlock();

		// The interrupt also ends an await in progress, which makes run return through its
		// InterruptedException branch.
		this.interrupt();
	}

	@Override
	public void run() {
		for (;;) {

			mLock.lock();

			// Leaving here still holds the lock, which the unlock after the loop releases.
			if (mbWantExit == true) {
				break;
			}

			// A loop rather than an if, so a wakeup with the queue still empty goes back to
			// waiting.
			while (mInfos.size() == 0) {
				try {
					mCond.await();

					if (mbWantExit == true) {
						mLock.unlock();
						return;
					}

				} catch (InterruptedException e1) {
					e1.printStackTrace();
					mLock.unlock();
					return;
				}
			}

			FileTransInfo info = (FileTransInfo) mInfos.firstElement();
			mInfos.remove(0);

			// Releasing before DoUpload lets new jobs be queued while a slow upload runs.
			mLock.unlock();

			DoUpload(info);

		}

		mLock.unlock();
	}

}
