package com.v2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import com.v2.webservice.WebServiceClient;
import calreno.LocalService;
import calreno.V2Application;

public class URLEnterMeeting extends Activity
{
  private String serverIp;
  String confId;
  String confPwd;
  String nickName;
  private WebServiceClient webService = WebServiceClient.getInstance();
  private String userName = null;
  private String userPass = null;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.urlentermeeting);

    Intent it = getIntent();
    Uri uri = it.getData();

    Log.i("URLEnterMeeting", "text = " + (uri == null ? null : uri.getHost()));
    if (uri != null)
    {
      String text = String.valueOf(uri);
      Log.i("URLEnterMeeting", "取到的信息为：>>>>uri = " + uri.getHost());
      String confInfo = text.substring(text.indexOf("//") + 2, text.length());
      // The segment count is checked on the raw text, before decoding.
      if (confInfo.split("/").length >= 3)
      {
        String infoGBK = confInfo;
        try
        {
          infoGBK = URLDecoder.decode(confInfo, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
        }
        // One trailing slash is dropped before splitting; split already drops trailing empty
        // strings.
        if (infoGBK.endsWith("/"))
          infoGBK = infoGBK.substring(0, infoGBK.lastIndexOf("/"));
        String[] info = infoGBK.split("/");
        this.serverIp = info[0];
        V2Application.mLastServerIP = this.serverIp;
        V2Application.mServerIP = this.serverIp;
        this.webService.setServerAddress(this.serverIp);
        this.confId = info[1];
        this.nickName = info[2];
        // Four parts add only a conference password, five add a user name, six or more also add a
        // user password, and any parts after the sixth are ignored.
        if (info.length == 4) {
          this.confPwd = info[3];
        }
        if (info.length > 4)
        {
          this.confPwd = info[3];
          this.userName = info[4];
          if (info.length > 5)
            this.userPass = info[5];
        }

        V2Application.mLastNickname = this.nickName;
        V2Application.mLastConfID = this.confId;

        Log.i("URLEnterMeeting", "mServerIP = " + info[0]);
        Log.i("URLEnterMeeting", "mConfid   = " + info[1]);
        Log.i("URLEnterMeeting", "mNickName = " + info[2]);
        Log.i("URLEnterMeeting", "mConfPwd  = ******");
        Log.i("URLEnterMeeting", "mUserName = " + this.userName);
        Log.i("URLEnterMeeting", "mUserPass = ******");

        startService(new Intent(getApplicationContext(), LocalService.class));

        Log.i("URLEnterMeeting", "开始进入会议....");
        Log.i("URLEnterMeeting", "IP        = " + V2Application.mLastServerIP);
        Log.i("URLEnterMeeting", "mConfid   = " + this.confId);
        Log.i("URLEnterMeeting", "mNickName = " + this.nickName);
        Log.i("URLEnterMeeting", "mConfPwd  = ******");

        V2Application.mLaunchFromURL = true;
        V2Application.GetApplication().TryEnterConf(V2Application.mLastServerIP, 
          this.confId, this.nickName, this.confPwd, 
          this.userName, this.userPass, this, new EnterMeetingRoomListener(this));
      }
      else
      {
        Intent intent = new Intent(this, Load.class);
        startActivity(intent);
      }
    }
    // finish runs on every path, including a null URI, so this activity closes right after
    // onCreate.
    finish();
  }
}
