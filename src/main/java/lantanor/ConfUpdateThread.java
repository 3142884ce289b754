package lantanor;

public final class ConfUpdateThread extends Thread {
	final ConfRoomActivity activity;
	public ConfUpdateThread(ConfRoomActivity act) {
		activity = act;
	}
	
	volatile boolean running = false;
	volatile boolean requested = false;
	volatile boolean skipNext = false;
	public final boolean isRunning() {
		return running;
	}
	public final void requestUpdate() {
		requested = true;
	}
	public final void skipNextUpdate() {
		skipNext = true;
	}
	
	@Override
	public final void run() {
		while (true) {
			// The flags are volatile because requestUpdate and skipNextUpdate are called from
			// other threads. A request made during a pass triggers one more pass.
			if (requested) {
				requested = false;
				running = true;
				activity.uiHandler.obtainMessage(2).sendToTarget();
				activity.userItems = ConfRoomActivity.getUserListData();
				activity.uiHandler.obtainMessage(5).sendToTarget();
				// skipNext suppresses message 3 for one pass only and is then cleared.
				if (!skipNext) activity.uiHandler.obtainMessage(3).sendToTarget();
				else skipNext = false;
				running = false;
			} else {
				synchronized (activity.eventLock) {
					try {
						// requestUpdate does not notify, so a request is seen only after the next
						// notify on eventLock; one made since the check above is not waited past.
						// An interrupt ends the thread.
						if (!requested) activity.eventLock.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}
}
