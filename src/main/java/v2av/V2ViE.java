/*
 * Declares the video engine's native entry points, with no Java logic. ConfAV creates an instance
 * only after its native libraries load, calls init right after, and calls uninit in Uninit.
 */
package v2av;

/**
 * jni层视频函数
 *
 */
public class V2ViE 
{
	   public native void init();  
	   public native void uninit(); 
	   public native void startplaying(String mmid,VideoPlayer videoPlayer);
	   public native void startrecording();
	   public native void stopplaying(String mmid);
	   public native void stoprecording(); 
	   public native void startcapturing();
	   public native void pauseplaying(String mmid);
	   public native void resumeplaying(String mmid);
	   public native void setcapturerotation(int degree);
	   public native void stopcapturing();
}
