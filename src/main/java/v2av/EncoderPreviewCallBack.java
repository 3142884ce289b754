/*
 * Forwards each camera preview frame's raw bytes, with their full length, to the VideoRecorder
 * given at construction; frame size notifications are ignored.
 */
package v2av;

import android.hardware.Camera;

/**
 * 将预览帧交给VideoRecorder编码
 *
 */
public class EncoderPreviewCallBack implements IPreviewCallBack 
{
	static int frameCount = 0;
	private VideoRecorder mRecorder = null;
	public EncoderPreviewCallBack(VideoRecorder recorder)
	{
		mRecorder = recorder;		
	}
	@Override
	public void onPreviewFrame(byte[] yuvData, Camera camera) 
	{
		mRecorder.onGetVideoFrame(yuvData, yuvData.length);
	}
	@Override
	public void SetFrameSize(int width,int height){
		
	}
}
