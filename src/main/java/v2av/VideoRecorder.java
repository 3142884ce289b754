package v2av;

import android.view.SurfaceHolder;

/**
 * 本地视频采集的参数，由界面和ConfAV设置，原生层采集时读取
 *
 */
public class VideoRecorder 
{
	/**
	 * 编码类型：5为默认编码，开启H323发送时为H323的视频编码
	 */
	public static int CodecType = 5;
	/**
	 * 屏幕旋转角度：0、90、180或270
	 */
	public static int DisplayRotation = 0;
	/**
	 * 本地预览的Surface
	 */
	public static SurfaceHolder VideoPreviewSurfaceHolder = null;
}
