/*
 * Dialog button handler that finishes the loading screen's activity.
 */
package com.v2;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener 
{
	final Load load;
	
	FinishOnClickListener(Load owner)
	{
		load = owner;	
	}
	
	public void onClick(DialogInterface dialog, int which) 
	{
		load.finish();//退出
	}
}
