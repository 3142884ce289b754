/*
 * Java side of the native audio engine. Every method is a native call and the class holds no
 * state, so playing, recording, routing, echo-cancel mode and transport are each set through their
 * own call.
 */
package v2av;

import android.content.Context;

/**
 * jni层音频函数
 *
 */
public class V2VoE 
{
	   /**
	    * Native methods. They need the libraries from ConfAV.loadLibs, otherwise the call throws
	    * UnsatisfiedLinkError.
	    */
	   public native void init(Context context, String voedir);
	   public native void uninit();
	   public native void startplaying();
	   public native void stopplaying();
	   public native void startrecording();
	   public native void stoprecording();
	   /**
	    * 0 = earpiece or headset, 1 = speaker.
	    */
	   public native void setroutingmode(int mode);
	   /**
	    * ConfRoomActivity passes 1 with a headset and 4 on the speaker.
	    */
	   public native void setaecmmode(int mode);
	   /**
	    * Uses the port set before through NetManager.setAudioPort.
	    */
	   public native void createudptrans();
}
