/*
 * Runs download passes of a shared SharedDocDownload on its own thread: it waits on a condition,
 * and each StartWork signal lets it run one DownLoadRun pass. mbComplete, read through IsComplete,
 * is true while it waits and false during a pass. WantExit sets the exit flag, wakes the thread,
 * empties the download stack and interrupts it.
 */
package calreno.shareddoc;

import android.util.Log;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SharedDocThread extends Thread {

	private String mLogTag = "SharedDocThread";
	
	SharedDocDownload mDocDownload = null;
	private boolean mbWantExit = false;
	private boolean mbComplete; //标识当前下载栈是否下载完成
	final Lock mLock;
	final Condition mCond;

	SharedDocThread(SharedDocDownload docDownload) {
		mDocDownload = docDownload;
		mbComplete = true;
		mLock = new ReentrantLock();
		mCond = mLock.newCondition();
	}

	public boolean IsComplete() {
		mLock.lock();
		boolean ret = mbComplete;
		mLock.unlock();
		return ret;
	}

	public void StartWork() {
		mLock.lock();
		mCond.signal();
		mLock.unlock();
	}

	public void WantExit() {
		mLock.lock();
		mbWantExit = true;
		mCond.signal();
		mLock.unlock();
		
		mDocDownload.ClearDownStack();   //如果要退出，把下载任务清空
		
		// Also ends a thread still in await, because an InterruptedException there breaks out of
		// the loop.
		interrupt();
	}

	@Override
	public void run() {
		while (true) {
			mLock.lock();
			if (mbWantExit) {
				mLock.unlock();
				break;
			}

			// Marked complete before waiting and marked busy after being woken, so IsComplete is
			// false for the whole of a pass; the lock is released before the pass so callers are
			// not blocked.
			mbComplete = true;

			try {
				mCond.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.e(mLogTag, "Run() mCond.wait faild...");
				mLock.unlock();
				break;
			}

			if (mbWantExit) {
				mLock.unlock();
				break;
			}

			mbComplete = false;
			mLock.unlock();
			mDocDownload.DownLoadRun();
		}
	}
}
