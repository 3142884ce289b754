/*
 * Lists the device's cameras through the android.hardware.Camera API, lets the caller pick one by
 * name, and stores the capture size, bit rate, frame rate and format. CreateVideoCaptureDevInfo
 * fills deviceList once. SetDefaultDevName and then GetCurrDevice select an entry, and
 * SetCapParams records the parameters in public fields that later readers take as they are.
 */
package v2av;

import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频采集设备信息：列出摄像头（"Camera Facing front" / "Camera Facing back"），
 * 记录当前使用的摄像头和采集参数，供原生层采集时读取。
 */
public class VideoCaptureDevInfo 
{
	private static final String TAG = "VideoCaptureDevInfo";

	public enum FrontFacingCameraType 
	{
		None,
		/**
		 * A front camera reported by Camera.getCameraInfo; its picture is mirrored.
		 */
		Android23
	}

	public static class VideoCaptureDevice 
	{
		public int index;
		public String deviceUniqueName;
		public FrontFacingCameraType frontCameraType = FrontFacingCameraType.None;
		/**
		 * Camera.CameraInfo.orientation: 0, 90, 180 or 270.
		 */
		public int orientation;
	}

	/**
	 * Public and mutable; entries follow the order of the camera ids.
	 */
	public List<VideoCaptureDevice> deviceList = new ArrayList<VideoCaptureDevice>();
	private String mDefaultDevName = null;

	// 采集参数，SetCapParams设置
	public int mCapWidth;
	public int mCapHeight;
	public int mCapBitRate;
	public int mCapFrameRate;
	/**
	 * android.graphics.ImageFormat value; 17 is NV21.
	 */
	public int mCapFormat;

	/**
	 * Lists the cameras. A camera whose info cannot be read is left out, so the list may be
	 * empty, but the result is never null.
	 */
	public static VideoCaptureDevInfo CreateVideoCaptureDevInfo()
	{
		VideoCaptureDevInfo info = new VideoCaptureDevInfo();
		int count = Camera.getNumberOfCameras();
		for (int i = 0; i < count; i++)
		{
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			try
			{
				Camera.getCameraInfo(i, cameraInfo);
			}
			catch (RuntimeException e)
			{
				Log.e(TAG, "camera " + i + " info: " + e.getMessage());
				continue;
			}
			VideoCaptureDevice device = new VideoCaptureDevice();
			// This is the camera id counted from Camera.getNumberOfCameras, so a skipped camera
			// leaves a gap: if camera 1 fails, the ids are 0 and 2.
			device.index = i;
			device.orientation = cameraInfo.orientation;
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				device.deviceUniqueName = "Camera Facing front";
				device.frontCameraType = FrontFacingCameraType.Android23;
			}
			else
			{
				// Every camera that is not front-facing gets this name, so two back cameras share
				// it.
				device.deviceUniqueName = "Camera Facing back";
			}
			info.deviceList.add(device);
		}
		return info;
	}

	public void SetDefaultDevName(String name)
	{
		mDefaultDevName = name;
	}

	/**
	 * The first camera named as in SetDefaultDevName, or null if there is none.
	 */
	public VideoCaptureDevice GetCurrDevice()
	{
		for (VideoCaptureDevice device : deviceList)
		{
			// When names are equal, the first one in the list wins. A null default name matches
			// nothing, so the result is then null.
			if (device.deviceUniqueName.equals(mDefaultDevName))
			{
				return device;
			}
		}
		return null;
	}

	public void SetCapParams(int width, int height, int bitRate, int frameRate, int format)
	{
		// The values are stored as given, with no range checks.
		mCapWidth = width;
		mCapHeight = height;
		mCapBitRate = bitRate;
		mCapFrameRate = frameRate;
		mCapFormat = format;
	}
}
