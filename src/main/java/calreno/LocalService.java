/*
 * An Android service whose only job is to hold a broadcast receiver registered for
 * V2Application.MSG_BC from onCreate until onDestroy.
 */
package calreno;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps the conference model up to date: while it runs, LocalBroadCastReceiver gets every
 * "v2message" broadcast.
 */
public class LocalService extends Service
{
	private LocalBroadCastReceiver mReceiver = null;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		mReceiver = new LocalBroadCastReceiver(this);
		registerReceiver(mReceiver, new IntentFilter(V2Application.MSG_BC));
	}
	
	@Override
	public void onDestroy()
	{
		// Unregisters the same instance that onCreate registered, before the superclass teardown,
		// and then clears the field.
		unregisterReceiver(mReceiver);
		mReceiver = null;
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// Null means clients can only start this service, not bind to it.
		return null;
	}
}
