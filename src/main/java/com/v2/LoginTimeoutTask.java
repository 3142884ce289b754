package com.v2;

/**
 * Posted 100 ms after a -100 login result. Shows the -100 message unless cancelled is set.
 */
final class LoginTimeoutTask implements Runnable
{
	final LoginTask	login;

	LoginTimeoutTask(LoginTask task)
	{
		login = task;	
	}
    
	@SuppressWarnings("static-access")
	public final void run()
	{
		if (!login.cancelled) {
			Load.showExitDialog(login.load, login.load.getString(R.string.mobilecode__100));
		}
	}
}
