/*
 * Capture and encode settings, with defaults of 320x240 at 10 frames per second, unrotated and not
 * mirrored.
 */
package v2av;

/**
 * 视频采集和编码的参数
 */
public class VideoRecordInfo 
{
	/**
	 * True for a mirrored (front) camera; SetPreviewRotation then subtracts the rotation.
	 */
	public boolean mbMirror = false;
	public int mCameraRotation = 0;
	/**
	 * 5, 10 or 15; see ConfAV.SetVRecordFPS.
	 */
	public int mFrameRate = 10;
	public int mVideoWidth = 320;
	public int mVideoHeight = 240;
}
