/*
 * Serves as the start screen. It starts LocalService, loads the server address and port from
 * default shared preferences into V2Application, and initializes the web service with that
 * address. One button opens the conference list without registration and the other opens the login
 * screen, each finishing this activity; both fall back to a dialog leading to settings when no
 * address is stored. A TimerTask posts a message 100 ms after creation, and the handler then shows
 * a bottom popup menu for the about and settings screens. Back opens an exit dialog that stops the
 * service and ends the process.
 */
package com.v2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.v2.webservice.WebService;
import com.v2.webservice.WebServiceClient;

import java.util.Timer;
import java.util.TimerTask;

import calreno.LocalService;
import calreno.V2Application;

public class Diffserv extends Activity {
    private TextView mAboutus;
    private TextView mSysSetting;
    private Button mFreeConf;
    private Button mSigninConf;
    private WebService webservice = WebService.GetWebServiceInstance();
    PopupWindow mPopupWindow = null;
    /**
     * The handler is created on the main thread, so its messages run there. An arg1 of 1 comes
     * from initBottomMenu and shows the popup; other values are ignored.
     */
    private Handler handler = new Handler() {
	    	@Override
	    	public void handleMessage(Message msg) {
	    		switch(msg.arg1) {
	    		case 1: //弹出菜单
	    			showBottomMenu();
	    			break;
	    		default:
	    			break;
	    		}
	    	}
    	}
    	;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        setContentView(R.layout.diffserv);   
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
        // The conference model's receiver runs in this service; the exit dialog stops it.
        startService(new Intent(getApplicationContext(), LocalService.class));
        // The address read here is also the one the sign-in button checks, since that button does
        // not reread preferences.
        V2Application.mServerIP = PreferenceManager.getDefaultSharedPreferences(this).getString("mServerIP", "203.0.113.10");
        V2Application.mServerPort = PreferenceManager.getDefaultSharedPreferences(this).getString("mServerPort", "8080");
        webservice.Init(V2Application.mServerIP);
        mFreeConf = (Button)findViewById(R.id.free_Conference);//freeconf组件
        mFreeConf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The address is reread because the settings screen may have changed it since
				// onCreate. Both the web service and WebServiceClient are then pointed at it
				// before leaving.
				V2Application.mServerIP = PreferenceManager.getDefaultSharedPreferences(Diffserv.this).getString("mServerIP",  "203.0.113.10");
				if(V2Application.mServerIP!=null && !"".equals(V2Application.mServerIP)){				    
				    webservice.Init(V2Application.mServerIP);
				    WebServiceClient.getInstance().setServerAddress(V2Application.mServerIP);
					Intent i = new Intent(Diffserv.this, ConferenceList.class);
					i.putExtra("isRegister", "unRegister");
					startActivity(i);
					finish();
					if(mPopupWindow!=null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				} else {
					setServerDialog(getString(R.string.conf_server_ip));
				}				
			}
		});
        
        mSigninConf = (Button)findViewById(R.id.sign_in_Conference);//signinconf组件
        mSigninConf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(V2Application.mServerIP!=null && !"".equals(V2Application.mServerIP)){
					Intent i = new Intent(Diffserv.this, Login.class);
					startActivity(i);
					finish();
					if(mPopupWindow!=null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				} else {
					setServerDialog(getString(R.string.conf_server_ip));
				}				
			}
		});
        // The popup needs the activity's window to exist, so it is shown after a short delay. The
        // timer thread cannot touch views, hence the round trip through the handler.
        if(mPopupWindow==null) {            
            Timer timer=new Timer();  
            TimerTask timerTask = new initBottomMenu();  
            timer.schedule(timerTask,100);//延时100毫秒调用Timertask()  
        }
        
    }
    /**
     * Runs once on the timer thread and only hands the work to the main-thread handler.
     */
    private class initBottomMenu extends TimerTask {//内部类用于初始化底部菜单 
        public void run() {
        	Message msg = new Message();
        	msg.arg1=1;
			handler.sendMessage(msg);
        }  
    } 
    
    @Override  
	public boolean onMenuItemSelected(int featureId, MenuItem item) {  
		// Item IDs 1 and 2 open the about dialog and the settings screen; every item is reported
		// as handled by returning true.
		switch(item.getItemId()) {      
    		case 1:      
    			showAboutDialog(getString(R.string.about));
    			break;
    		case 2:
    			startActivity(new Intent(this,SettingsActivity.class));
    			break;
		}
		return true;		
    }
    private void showAboutDialog(String message){	
    	new AlertDialog.Builder(this)
    	.setIcon(R.drawable.logo64)
		.setTitle(message)
		.setCancelable(false)
		.setMessage(getString(R.string.copyright))
		.setNegativeButton(getString(R.string.common_confirm), 
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int i) {
                    	dialog.dismiss();
                    }
                })
		.show();  
    }
    public boolean onKeyDown(int keyCode, KeyEvent event){ //监听keydown事件
    	switch(keyCode){      
    		// Back is consumed so the activity is not simply closed; the exit dialog decides
    		// instead.
    		case KeyEvent.KEYCODE_BACK:      
    			popupDialog(getString(R.string.main_exit));	
    			return true;  
    		default:
       			break;
    	}    	
    	return super.onKeyDown(keyCode, event);	
    } 
    private void popupDialog(String message){	
    	new AlertDialog.Builder(this)
		.setTitle(R.string.common_exit)
		.setCancelable(false)
		.setMessage(message)
		.setPositiveButton(R.string.common_confirm, 
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialoginterface, int i) {
                    	// LocalService is stopped first so it does not keep running after the
                    	// process ends.
                    	Intent name = new Intent(getApplicationContext(), LocalService.class);
                		stopService(name);
                		// Above SDK 7 the home screen is brought forward before System.exit ends
                		// the process. Older versions use restartPackage and then kill their own
                		// process.
                		if(Build.VERSION.SDK_INT>7){//Android 2.1以上版本：       
                			Intent exitMain = new Intent(Intent.ACTION_MAIN);
         	 				exitMain.addCategory(Intent.CATEGORY_HOME);
         	 				exitMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         	 				startActivity(exitMain);
         	 				System.exit(0);//退出程序 
                		}else{
                			//Android 2.1及以下：   		   
                			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                			am.restartPackage(getPackageName());
                			android.os.Process.killProcess(android.os.Process.myPid());   		   //把该进程杀死 	
                		}	
                    }
                })
		.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {						
				@Override
				public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();								
				}
		})
		.show();  
    }
    
    /**
     * The dialog is not cancelable and has only the settings button, so the user must go to
     * settings to store a server address.
     */
    private void setServerDialog(String message){
    	new AlertDialog.Builder(this)
		.setCancelable(false)
		.setMessage(message)
		.setPositiveButton(R.string.login_setting, 
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialoginterface, int i) {
                    	Diffserv.this.startActivity(new Intent(Diffserv.this,SettingsActivity.class));//选中进入设置界面
                    }
                })
		.show();  
    }
    
    public void showBottomMenu() {//底部弹出菜单项
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);    
        View menuView = layoutInflater.inflate(R.layout.bottom_menu, null);    
        // The popup fills the screen width and wraps its content height, anchored at the bottom of
        // the root diffser view.
        mPopupWindow = new PopupWindow(menuView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);//底部弹出窗口
        mPopupWindow.showAtLocation((View) findViewById(R.id.diffser),Gravity.BOTTOM, 0, 0);
        
        mAboutus = (TextView)menuView.findViewById(R.id.aboutus);
        mAboutus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Diffserv.this,AboutUs.class)); //选中进入关于我们界面
			}
		});
        mSysSetting = (TextView)menuView.findViewById(R.id.syssetting);
        mSysSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Diffserv.this,SettingsActivity.class)); //选中进入系统设置
			}
		});
    }
    @Override
	protected void onDestroy() {
		// Dismissing here keeps the popup window from outliving the activity that owns it.
		if(mPopupWindow!=null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		super.onDestroy();
	}

}
