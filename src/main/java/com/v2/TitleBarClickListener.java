/*
 * Handles the shared title bar buttons of a BaseActivity: back logs out and returns to
 * ConferenceList, setting opens a server settings dialog, and create opens MeetingCreat.
 */
package com.v2;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import calreno.V2Application;

final class TitleBarClickListener
  implements View.OnClickListener
{
  final BaseActivity activity;

  TitleBarClickListener(BaseActivity baseActivity)
  {
    this.activity = baseActivity;
  }

  public final void onClick(View view)
  {
    switch (view.getId())
    {
    	//退出
      case R.id.title_first:
	// The user name and login flag are cleared before ConferenceList starts, so the next screen
	// sees a logged-out state.
	V2Application.mUserName = "";
	V2Application.mHasLogin = false;
	Intent intent = new Intent(this.activity, ConferenceList.class);
	intent.putExtra("isRegister", "Registered");
	this.activity.startActivity(intent);
	return;
      //设置服务器地址
      case R.id.title_setting:
	Log.i(BaseActivity.TAG, "设置服务器地址");
	this.activity.pendingDialog = new Dialog(this.activity);
	this.activity.pendingDialog.show();
	this.activity.pendingDialog.setContentView(R.layout.dialog_setting1);
	return;
      //创建会议
      case R.id.title_creat:
	Intent intent2 = new Intent(this.activity, MeetingCreat.class);
	this.activity.startActivity(intent2);
    }
  }
}
