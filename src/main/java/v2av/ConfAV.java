/*
 * Ties a conference's native audio engine, native video engine and network manager together behind
 * one object. Init loads the native libraries, creates the engines and configures the network
 * manager from the application's server settings. Methods that use the engines, the network
 * manager or the capture info dereference them without a null check, so Init must succeed first.
 * Boolean flags keep start and stop calls from reaching native code twice. Remote video plays
 * through one shared player or through four slots keyed by stream MMID. Local video goes through
 * VideoRecordInit, which picks the camera and starts capture, and then StartVideoRecord, which
 * starts sending.
 */
package v2av;

import android.content.Context;
import android.graphics.ImageFormat;
import android.util.Log;
import android.view.SurfaceHolder;

import calreno.V2Application;

import v2net.NetManager;

/**
 * 会议中所有音视频参数的设置，以及音视频回开启
 */
public class ConfAV {
	/**
	 * Loaded in this array order; a failed entry is logged and the remaining ones are still
	 * attempted.
	 */
	private static final String[] LIBS = {  
        "v2net",
        "v2ve", 
        "v2vi",
        "v2avjni",
    }; 
    
    /**
     * Static, so it is shared by every instance and a successful load happens once per process.
     */
    private static boolean sLoaded = false;
    /**
     * 加载相关so库
     * @return
     */
    private static boolean loadLibs()
    {
    	// Set true only when every library loaded; after a failure Init reports -1 and a later
    	// call tries again.
    	if(sLoaded) return sLoaded;
    	boolean loaded = true;
    	for (int i = 0; i < LIBS.length; i++) 
    	{
            try 
            {
                // On Android the name maps to the platform library file, e.g. "v2net" to
                // libv2net.so.
                System.loadLibrary(LIBS[i]);
            } catch (UnsatisfiedLinkError e) 
            {
                Log.e("v2codec", "Couldn't load lib: " + LIBS[i] + " - "
                        + e.getMessage());
                // Only these two errors are caught; any other throwable from loadLibrary
                // propagates out of Init.
                loaded = false;
            }catch (SecurityException e) 
            {
                Log.e("v2codec", "Couldn't load lib: " + LIBS[i] + " - "
                        + e.getMessage());
                loaded = false;
            } 
        }
    	sLoaded = loaded;
    	return sLoaded;
    }
	
    private static final String mLogTag = "ConfAV"; 
    private V2VoE mVoE = null;
    private V2ViE mViE = null;
    private Context mContext = null;
    private VideoPlayer mVRPlayer = null;
    private VideoPlayer mVPlayer = null;
    /**
     * Four fixed slots for multi-stream playback; a null slot is filled with an idle, unbound
     * entry by whichever multi-stream method reaches it first.
     */
    private VideoPlayerInfo[] mVideoPlayerInfos = new VideoPlayerInfo[4];
    private NetManager mNetManager = null;
    /**
     * These flags make start and stop idempotent, and they also gate SetRoutingMode,
     * SetPreviewRotation and the old-version filter in ProcessLinkError.
     */
    private boolean mbAudioPlaying = false; 
    private boolean mbVideoPlaying = false; 
    private boolean mbAudioRecording = false;
    private boolean mbVideoRecording = false;    
    private VideoRecordInfo mVideoRecordInfo = null;
    private VideoCaptureDevInfo mCapDevInfo = null;
    /**
     * Read only by the non-H323 branch of VideoRecordInit; SetVRecordBitRate changes it for the
     * next call.
     */
    private int mBitRate = 256000;
    /**
     * None until Init. SwitchCamera only toggles Front and Back, and the choice takes effect at
     * the next VideoRecordInit, which may rewrite it when it falls back to the other camera.
     */
    private CameraType mCamType = CameraType.None;

    /**
     * When false, CreateTransport creates transports and ProcessLinkError forwards every error.
     * When true, CreateTransport does nothing and ProcessLinkError drops errors for directions
     * that are not running.
     */
    private boolean mEnableOldVersion = false;
    
    /**
     * 获取指定类型的视频流参数大小
     * @param preferredIndex
     * @return
     */
    private VideoSize GetCodecSizeByIndex(int preferredIndex)
    {
    	// Maps the four index values checked below to a size, e.g. index 1 gives 352x288; any
    	// other index returns the VideoSize with whatever its constructor sets.
    	VideoSize videoSize = new VideoSize();

    	if(preferredIndex == 0)
    	{
    		videoSize.width=176;
    		videoSize.height=144;
    	}
    	else if(preferredIndex == 1)
    	{
    		videoSize.width=352;
    		videoSize.height=288;
    	}
    	else if(preferredIndex == 7)
    	{
    		videoSize.width=704;
    		videoSize.height=576;
    	}
    	else if(preferredIndex == 0x41)
    	{
    		videoSize.width=1280;
    		videoSize.height=720;
    	}
    	
    	return videoSize;    	
    }
    
    /**
     * 获取摄像头个数
     * @return 摄像头个数
     */
    public int CameraNum()
    {
    	// Throws NullPointerException before Init, because mCapDevInfo is created there.
    	return mCapDevInfo.deviceList.size();
    }
    
    /**
     * 音频推流连接
     * @param audioPort
     */
    public void CreateAudioUdpTrans(int audioPort)
    {
    	// The port goes to the net manager as a decimal string before the UDP transport is
    	// created.
    	mNetManager.setAudioPort(audioPort+"");
    	mVoE.createudptrans();
    }
    
    /**
     * 创建推流连接
     * @param thirdIp 发送流的ip
     * @param thirdPort 发送流的端口
     * @param type 音频推流or视频推流
     * @param transno socket号
     */
    public void CreateTransport(String thirdIp, String thirdPort, String type, int transno)
    {
    	if(!mEnableOldVersion)
    	{		
    		// Any type other than exactly "video" is treated as audio, and a null type throws.
    		// Media type 1 is video and 0 is audio, the same coding ProcessLinkError uses.
    		if(type.equals("video"))
    		{
    			Log.i("mNetManager","createtransport for video");
    			mNetManager.createtransport(1, thirdIp, transno);		
    		}
    		else
    		{
    			Log.i("mNetManager","createtransport for audio");
    			mNetManager.createtransport(0, thirdIp, transno);				
    		}
    	}
    }
    
    /**
     * 获取带宽
     * @param direction rx or tx指定接收或者发送
     * @param transno socket号
     * @return
     */
    public int GetBitRate(int direction, String transno)
    {
    	return mNetManager.queryBitrate(direction, transno);
    }
    
    public CameraType GetCamType()
    {
    	return mCamType;
    }
    
    /**
     * 音视频初始化
     * @param context
     * @param voedir
     * @return
     */
    public int Init(Context context, String voedir)
    {
    	// On failure no field is touched, so the engines stay null and later calls that use them
    	// throw.
    	if(!loadLibs())
    		return -1;
    	
    	mContext = context;
		mVoE = new V2VoE();
		mVoE.init(context, voedir);
		
		mViE = new V2ViE();
		mViE.init();
		
		mNetManager = new NetManager();
		// These settings are read from the application object once, here.
		mNetManager.setMediaServerIp(V2Application.GetApplication().mMediaServerIp);
		mNetManager.setMediaPort(V2Application.GetApplication().mMediaPort+"");
		mNetManager.setConfId(V2Application.GetApplication().mConfId);
		// Exactly "UDP" becomes the code "0"; any other configured name becomes "1".
		if(V2Application.mAudioTransType.equals("UDP"))
			mNetManager.setAudioTransType("0");
		else
			mNetManager.setAudioTransType("1");
		
		mVideoRecordInfo = new VideoRecordInfo();	
		mCapDevInfo = VideoCaptureDevInfo.CreateVideoCaptureDevInfo();
		
		// Only sets the preferred facing; VideoRecordInit looks the device up by name and falls
		// back to the other facing.
		if(CameraNum() > 0)
		{
			mCamType = CameraType.Front;
		}
		else
		{
			mCamType = CameraType.Back;
		}
		
    	return 0;
    }
    
    /**
     * 获取音频推流的状态
     * @return
     */
    public boolean IsAudioRecording()
    {
    	return mbAudioRecording;
    }
    
    /**
     * 获取视频推流的状态
     * @return
     */
    public boolean IsVideoRecording()
    {
    	return mbVideoRecording;
    }
    
    /**
     * 心跳保活
     */
    public void KeepAliveLinks()
    {
    	mNetManager.keepalivelinks();  
    }
    
    /**
     * 暂停拉流
     * @param srcVideoMMID 想要暂停播放的流的MMID
     */
    public void PauseVideoPlayerM(String srcVideoMMID)
    {
    	// A null or empty MMID is logged and ignored instead of reaching native code.
    	if(srcVideoMMID == null || srcVideoMMID.equals(""))
    	{
    		Log.i(mLogTag,"pause play remote video srcVideoMMID null");
    		return;
    	}
    	
    	mViE.pauseplaying(srcVideoMMID);
    }
    
    /**
     * 推流连接错误定时器重新连接
     * @param mediatype 音频流or视频流
     * @param transno socket号
     * @param reason 错误原因
     * @param error 错误码
     */
    public void ProcessLinkError(int mediatype, String transno, int reason, int error)
    {
    	// In old-version mode an error is dropped when its direction is idle: reason 0 goes with
    	// sending (recording) and reason 1 with receiving (playing). Example: mediatype 1 and
    	// reason 0 while video is not recording returns early; every other case reaches the
    	// network manager.
    	if(mEnableOldVersion)
    	{
    		if(mediatype == 0)//audio
    		{
    			if(reason == 0 && mbAudioRecording == false)
    				return;
    			else if(reason == 1 && mbAudioPlaying == false)
    				return;
    		}
    		else
    		{
    			if(reason == 0 && mbVideoRecording == false)
    				return;
    			else if(reason == 1 && mbVideoPlaying == false)
    				return;
    		}
    	}
    	
    	mNetManager.processlinkerror(mediatype, transno, reason, error);
    }
    
    /**
     * 清除监听器
     */
    public void ReleaseBitRateListener()
    {
    	mNetManager.clearListener();
    	
    }
    
    /**
     * 恢复拉流
     * @param srcVideoMMID MMID
     */
    public void ResumeVideoPlayerM(String srcVideoMMID)
    {
    	if(srcVideoMMID == null || srcVideoMMID.equals(""))
    	{
    		Log.i(mLogTag,"resume play remote video  srcVideoMMID null");
    		return;
    	}
    	
    	mViE.resumeplaying(srcVideoMMID);
    }
    
    /**
     * 设置echo cancel and suppress mode
     * @param mode aec mode
     */
    public void SetAecmMode(int mode)
    {
    	mVoE.setaecmmode(mode);
    }
    
    /**
     * 设置监听器
     * @param listener 监听器
     */
    public void SetBitRateListener(IRTStatusListener listener)
    {
    	// A null listener is ignored, and the previous one stays registered.
    	if(listener != null)
    		mNetManager.setListener(listener);
    }
    
    /**
     * 设置view的大小，单流
     * @param width width
     * @param height height
     */
    public void SetPlayViewSize(int width, int height)
    {
    	// A zero width or height is ignored. The single-stream player is created here if needed,
    	// so its size can be set before StartVideoPlayer, which reuses the same object.
    	if(width == 0 || height == 0)
    		return;
    	
    	if(mVPlayer == null)
    		mVPlayer = new VideoPlayer(mContext);
    	
    	mVPlayer.SetViewSize(width, height);
    	
    }
    
    /**
     * 设置view的大小,多流
     * @param width width
     * @param height height
     */
    public void SetPlayViewSizeM(int width, int height)
    {
    	if(width == 0 || height == 0)
    		return;
    	
    	// Applies to all four slots, creating idle unbound entries for null ones.
    	for(int i=0; i<mVideoPlayerInfos.length; i++)
    	{
    		if(mVideoPlayerInfos[i] == null)
    		{
    			mVideoPlayerInfos[i] = new VideoPlayerInfo();
    			mVideoPlayerInfos[i].videoPlayer = new VideoPlayer(mContext);
    			mVideoPlayerInfos[i].isPlaying = false;
    			mVideoPlayerInfos[i].usedMMID = null;
    		}
    		
    		mVideoPlayerInfos[i].videoPlayer.SetViewSize(width, height);
    	}
    }
    
    /**
     * 设置指定流的view的大小
     * @param width width
     * @param height height
     * @param mmid mmid
     */
    public void SetPlayViewSizeM(int width, int height, String mmid)
    {
    	// Null slots are still created, but only slots currently bound to this MMID are resized.
    	if(width == 0 || height == 0 || mmid == null)
    		return;
    	
    	for(int i=0; i<mVideoPlayerInfos.length; i++)
    	{
    		if(mVideoPlayerInfos[i] == null)
    		{
    			mVideoPlayerInfos[i] = new VideoPlayerInfo();
    			mVideoPlayerInfos[i].videoPlayer = new VideoPlayer(mContext);
    			mVideoPlayerInfos[i].isPlaying = false;
    			mVideoPlayerInfos[i].usedMMID = null;
    		}
    		
    		if(mVideoPlayerInfos[i].usedMMID != null && mVideoPlayerInfos[i].usedMMID.equals(mmid))
    			mVideoPlayerInfos[i].videoPlayer.SetViewSize(width, height);
    	}
    }
    
    public void SetPlayerRotation(int degree)
    {
    	if(mVPlayer == null)
    		mVPlayer = new VideoPlayer(mContext);
    	
    	// Creates the shared player if needed, like SetPlayViewSize, so the rotation can be set
    	// before playback starts.
    	mVPlayer.SetRotation(degree);
    }
    
    public void SetPlayerRotationM(int degree)
    {
    	// Every slot gets the rotation, whether bound or not.
    	for(int i=0; i<mVideoPlayerInfos.length; i++)
    	{
    		if(mVideoPlayerInfos[i] == null)
    		{
    			mVideoPlayerInfos[i] = new VideoPlayerInfo();
    			mVideoPlayerInfos[i].videoPlayer = new VideoPlayer(mContext);
    			mVideoPlayerInfos[i].isPlaying = false;
    			mVideoPlayerInfos[i].usedMMID = null;
    		}
    		
    		mVideoPlayerInfos[i].videoPlayer.SetRotation(degree);
    	}
    }
    
    /**
     * 设置预览流的角度，将采集的原数据旋转一定角度之后推流
     * @param rotation 角度
     */
    public void SetPreviewRotation(int rotation)
    {
    	// Ignored while video is not being sent; the value is not stored, so it must be set again
    	// after StartVideoRecord.
    	if(mbVideoRecording)
    	{
    		// Rounds to the nearest multiple of 90 with integer division, e.g. 100 gives 145/90*90
    		// = 90 and 44 gives 0. An input of 315 gives 360, which the modulo below folds back to
    		// the camera orientation alone.
    		int tempRotation = (rotation + 45) /90 * 90;
    		
    		// For a mirrored image the device rotation is subtracted from the camera orientation;
    		// otherwise it is added. Example: camera 270 and device 90 mirrored give
    		// (270+360-90)%360 = 180, while camera 90 and device 90 unmirrored give 180.
    		if(mVideoRecordInfo.mbMirror)
    		{
    			int captureRotation = (mVideoRecordInfo.mCameraRotation+ 360 - tempRotation)%360 ;
    			mViE.setcapturerotation(captureRotation);
    		}
    		else
    		{
    			int captureRotation = (tempRotation + mVideoRecordInfo.mCameraRotation)%360;
    			mViE.setcapturerotation(captureRotation);
    		}
    	}
    	
    }
    
    /**
     * 单流预览view大小设置
     * @param width
     * @param height
     */
    public void SetPreviewViewSize(int width, int height)
    {
    	if(width == 0 || height == 0)
    		return;

    	// Does nothing while mVRPlayer is null; unlike the play setters, it never creates the
    	// player.
    	if(mVRPlayer != null)
    	{
    		mVRPlayer.SetViewSize(width, height);
    	}  	    	
    }
    
    /**
     * 设置音频外放或听筒
     * @param mode 路由模式
     */
    public void SetRoutingMode(int mode)
    {
    	// Dropped while audio is not playing; the mode is not kept for a later StartAudioPlayer.
    	if(mbAudioPlaying)
    		mVoE.setroutingmode(mode);
    }    
    
    /**
     * 设置视频编码的码率
     * @param bitRate
     */
    public void SetVRecordBitRate(int bitRate)
    {
    	mBitRate = bitRate;
    }
    
    /**
     * 设置视频fps
     * @param frameRate
     */
    public void SetVRecordFPS(int frameRate)
    {
    	// Only 5, 10 or 15 are accepted; other values are ignored and the previous rate stays.
    	// Requires Init, which creates mVideoRecordInfo.
    	if(frameRate == 5 || frameRate == 10 || frameRate == 15)
    		mVideoRecordInfo.mFrameRate = frameRate;
    }
    
    /**
     * 设置视频编码大小
     * @param width 
     * @param height
     */
    public void SetVRecordSize(int width, int height)
    {
    	// Not validated; read by the non-H323 branch of the next VideoRecordInit.
    	mVideoRecordInfo.mVideoWidth = width;
    	mVideoRecordInfo.mVideoHeight = height;
    }
    
    /**
     * 开启音频播放
     */
    public void StartAudioPlayer()
    {
    	if(mbAudioPlaying == false)
    	{
    		mVoE.startplaying();
    		mbAudioPlaying = true;
    	}
    	
    }
    
    public void StartAudioRecord()
    {
    	if(mbAudioRecording == false)
    	{
    		mVoE.startrecording();
    		mbAudioRecording = true;
    	}
    }
    
    /**
     * 开启拉流显示，单流
     * @param srcVideoMMID sourceMMID
     * @param surface surface
     */
    public void StartVideoPlayer(String srcVideoMMID, SurfaceHolder surface)
    {
    	if(srcVideoMMID == null)
    		return;
    	
    	// The single-stream path plays one stream at a time. A call while playing is refused even
    	// for a different MMID, so StopVideoPlayer must come first.
    	if(mbVideoPlaying)
    	{
    		Log.e(mLogTag,"start play remote video " + srcVideoMMID +" , already playing return");
    		return;
    	}
    	
    	if(mVPlayer == null)
    		mVPlayer = new VideoPlayer(mContext);
    	
    	mVPlayer.SetSurface(surface);
    	
    	mViE.startplaying(srcVideoMMID, mVPlayer);
    	mbVideoPlaying = true;
    	Log.e(mLogTag,"start video player out");
    }
    
    /**
     * 开启拉流显示，多流
     * @param srcVideoMMID sourceMMID
     * @param surface surface
     */
    public void StartVideoPlayerM(String srcVideoMMID, SurfaceHolder surface)
    {
    	if(srcVideoMMID == null)
    		return;
    	
    	int i = 0;
    	boolean bUseExist = false;
    	// First pass: reuse the slot already bound to this MMID, if there is one.
    	for(i=0; i<mVideoPlayerInfos.length; i++)
    	{
    		if(mVideoPlayerInfos[i] != null && mVideoPlayerInfos[i].usedMMID != null && mVideoPlayerInfos[i].usedMMID.equals(srcVideoMMID))
    		{
    			bUseExist = true;
    			break;
    		}
    	}
    	
    	if(bUseExist == false)
    	{
    		// Second pass, used only when no slot is bound to this MMID. It takes the first null
    		// slot, or else the first idle slot, giving it a fresh player and binding the MMID.
    		for(i=0; i<mVideoPlayerInfos.length; i++)
    		{
    			if(mVideoPlayerInfos[i] == null)
    			{
    				mVideoPlayerInfos[i] = new VideoPlayerInfo();
    				mVideoPlayerInfos[i].videoPlayer = new VideoPlayer(mContext);
    				mVideoPlayerInfos[i].usedMMID = srcVideoMMID;
    				mVideoPlayerInfos[i].isPlaying = false;
    				break;
    			}
    			else if(mVideoPlayerInfos[i].isPlaying == false)
    			{
    				mVideoPlayerInfos[i].videoPlayer = new VideoPlayer(mContext);
    				mVideoPlayerInfos[i].usedMMID = srcVideoMMID;
    				break;
    			}
    		}
    		
    		//没有空闲的播放器时使用第一个
    		if(i == mVideoPlayerInfos.length)
    			i = 0;
    	}
    	
    	// Reached with i = 0 when all four slots are busy; slot 0 is then playing, so the request
    	// is logged and dropped. A stream already playing in its own slot is dropped the same way.
    	if(mVideoPlayerInfos[i].isPlaying)
    	{
    		Log.e(mLogTag,"start play remote video " + srcVideoMMID +" , already playing return");
    		return;
    	}
    	
    	// The slot keeps its MMID binding, so StopVideoPlayerM and the per-MMID size setter can
    	// find it.
    	mVideoPlayerInfos[i].videoPlayer.SetSurface(surface);
    	mViE.startplaying(srcVideoMMID, mVideoPlayerInfos[i].videoPlayer);
    	mVideoPlayerInfos[i].isPlaying = true;
    	Log.e(mLogTag,"start video player out");
    }
    
    /**
     * 开启视频推流
     * @return
     */
    public AVCode StartVideoRecord()
    {
    	// Returns Err_None both when already sending and after starting.
    	if(mbVideoRecording)
    		return AVCode.Err_None;
    	
    	mViE.startrecording();
    	mbVideoRecording = true;
    	
    	return AVCode.Err_None;
    }
    
    /**
     * 停止音频播放
     */
    public void StopAudioPlayer()
    {
    	if(mbAudioPlaying)    	
    	{
    		mbAudioPlaying = false;
    		mVoE.stopplaying();
    	}
    }
    
    public void StopAudioRecord()
    {
    	if(mbAudioRecording)    	
    	{
    		mVoE.stoprecording();
    		mbAudioRecording = false;
    	}
    }
    
    /**
     * 关闭拉流显示 单流
     * @param srcVideoMMID mmid
     */
    public void StopVideoPlayer(String srcVideoMMID)
    {
    	// The MMID is not checked against the stream being played; it goes straight to the native
    	// stop.
    	if(mbVideoPlaying == false)
    	{
    		Log.i(mLogTag,"stop play remote video  " + srcVideoMMID + " , not playing return");
    		return;
    	}
    	
    	mbVideoPlaying = false;
    	mViE.stopplaying(srcVideoMMID);
    	// Dropping the player means the next getter or start creates a new one, so size and
    	// rotation set earlier must be set again.
    	mVPlayer = null;
    }
    
    /**
     * 关闭拉流显示 多流
     * @param srcVideoMMID mmid
     */
    public void StopVideoPlayerM(String srcVideoMMID)
    {
    	if(srcVideoMMID == null)
    		return;
    	
    	int i = 0;
    	boolean bFound = false;
    	// Finds the slot bound to this MMID; an unknown MMID leaves everything unchanged.
    	for(i=0; i<mVideoPlayerInfos.length; i++)
    	{
    		if(mVideoPlayerInfos[i] != null && mVideoPlayerInfos[i].usedMMID != null && mVideoPlayerInfos[i].usedMMID.equals(srcVideoMMID))
    		{
    			bFound = true;
    			break;
    		}
    	}
    	
    	if(bFound)
    	{
	    	if(mVideoPlayerInfos[i].isPlaying == false)
	    	{
	    		Log.i(mLogTag,"stop play remote video  " + srcVideoMMID + " , not playing return");
	    		return;
	    	}
	    	
	    	mVideoPlayerInfos[i].isPlaying = false;
	    	mViE.stopplaying(srcVideoMMID);
	    	// The slot stays non-null but unbound, with a fresh player for the slot-wide setters,
	    	// and StartVideoPlayerM reuses it through the idle branch with a new player.
	    	mVideoPlayerInfos[i].usedMMID = null;
	    	mVideoPlayerInfos[i].videoPlayer = new VideoPlayer(mContext);
    	}
    }
    
    /**
     * 停止视频推流
     */
    public void StopVideoRecord()
    {
    	if(mbVideoRecording)
    	{
    		mbVideoRecording = false;
    		mViE.stoprecording();	
    	}
    }
    
    /**
     * 切换摄像头
     */
    public void SwitchCamera()
    {
    	// None stays None. Only the field changes; the camera in use changes at the next
    	// VideoRecordInit.
    	if(mCamType == CameraType.Front)
    		mCamType = CameraType.Back;
    	else if(mCamType == CameraType.Back)
    		mCamType = CameraType.Front;
    }
    
    public void Uninit()
    {	    
    	// Only the two engines are released and nulled; the network manager and capture info stay,
    	// and Init must run again before the engines are used.
    	if(mVoE != null)
    	{
    		mVoE.uninit();
    		mVoE = null;
    	}
    	if(mViE != null)
    	{
    		mViE.uninit();
    		mViE = null;
    	}
    }
    
    /**
     * 更新设备MMID
     * @param devMMID
     */
    public void UpdateDevMMID(String devMMID)
    {
    	// The null check lets this be called before Init, with no effect.
    	if(mNetManager != null)
    		mNetManager.setDevMMID(devMMID);
    }
    
    public void UpdateMMID()
    {
    	if(mNetManager != null)
    		mNetManager.setMyMMID(V2Application.GetApplication().GetMyMMID());
    }
    
    /**
     * 准备视频初始化相关参数，开启采集,但是不开始发送
     * @return
     */
    public AVCode VideoRecordInit()
    {
    	// Looks the preferred camera up by name, falls back to the other facing, and records in
    	// mCamType whichever one was found.
    	VideoCaptureDevInfo.VideoCaptureDevice captureDevInfo = null;
    	//设置前摄像头
    	if(mCamType == CameraType.Front)
    	{
    		String name = "Camera Facing front";
    		mCapDevInfo.SetDefaultDevName(name);
    		captureDevInfo = mCapDevInfo.GetCurrDevice();
    		if(captureDevInfo == null)
    		{
    			name = "Camera Facing back";
    			mCapDevInfo.SetDefaultDevName(name);
    			captureDevInfo = mCapDevInfo.GetCurrDevice();
    		}
    		else
    		{
    			//上面设置成功，并且使用成功
    		}
    		
    		// With neither camera found it returns Err_None without configuring or starting
    		// capture, so the result alone does not show whether capture began.
    		if(captureDevInfo == null)
    		{
    			return AVCode.Err_None;
    		}
    		
    		//上面设置前摄像头失败，然后设置后摄像头使用了
    		if(name.equals("Camera Facing back"))
    			mCamType = CameraType.Back;
   		}
    	else
    	{
    		String name = "Camera Facing back";
    		mCapDevInfo.SetDefaultDevName(name);
    		captureDevInfo = mCapDevInfo.GetCurrDevice();
    		if(captureDevInfo == null)
    		{
    			name = "Camera Facing front";
    			mCapDevInfo.SetDefaultDevName(name);
    			captureDevInfo = mCapDevInfo.GetCurrDevice();
    		}
    		else
    		{
    			//上面设置成功，并且使用成功
    		}
    		
    		if(captureDevInfo == null)
    		{
    			return AVCode.Err_None;
    		}
    		
    		//上面设置后摄像头失败，然后设置前摄像头使用了
    		if(name.equals("Camera Facing front"))
    			mCamType = CameraType.Front;
    	}

		// The mirror flag set here decides which formula SetPreviewRotation uses.
		if(captureDevInfo.frontCameraType == VideoCaptureDevInfo.FrontFacingCameraType.Android23)
		{
			mVideoRecordInfo.mbMirror = true;
		}
		else
		{
			mVideoRecordInfo.mbMirror = false;
		}
		//设置前摄像头或者后摄像头的角度
		mVideoRecordInfo.mCameraRotation =  captureDevInfo.orientation;
		//设置了H323的发送，优先使用H323的流
		if(V2Application.GetApplication().IsSendVideoH323Enabled())
 		{
			// H323 sending takes the codec, bandwidth and size from application settings, with the
			// size index going through GetCodecSizeByIndex, e.g. 7 gives 704x576; only the frame
			// rate comes from mVideoRecordInfo. CodecType is set through the class, so the choice
			// is not tied to this instance.
			VideoRecorder.CodecType = V2Application.GetApplication().GetH323VideoCodec();
    		int  h323BandWidth = V2Application.GetApplication().GetH323Bandwidth();
    		VideoSize size = GetCodecSizeByIndex(V2Application.GetApplication().GetH323VideoSize());
    		mCapDevInfo.SetCapParams(size.width, size.height, h323BandWidth, mVideoRecordInfo.mFrameRate, ImageFormat.NV21);
 		}
 		else
 		{
     		// Otherwise the codec type is fixed to 5, and size and bit rate come from
     		// SetVRecordSize and SetVRecordBitRate.
     		VideoRecorder.CodecType = 5;
    		mCapDevInfo.SetCapParams(mVideoRecordInfo.mVideoWidth, mVideoRecordInfo.mVideoHeight, mBitRate, mVideoRecordInfo.mFrameRate, ImageFormat.NV21);
 		}
		
		// Capture starts here, but nothing is sent until StartVideoRecord.
		mViE.startcapturing();
    	
    	return AVCode.Err_None;
    }
    
    /**
     * 停止采集
     */
    public void VideoRecordUninit()
    {    	
    	// No guard flag: the native stop is called even if capture was never started.
    	mViE.stopcapturing();    	  	   	
    }
    
    public VideoPlayer getVideoPlayer()
    {
    	// Shares the lazily created single-stream player with SetPlayViewSize and
    	// StartVideoPlayer.
    	if(mVPlayer == null)
    		mVPlayer = new VideoPlayer(mContext);
    	
    	return mVPlayer;
    }
    
    public VideoPlayerInfo[] getVideoPlayerInfosM()
    {
    	if(mVideoPlayerInfos == null)
    	{
    		mVideoPlayerInfos = new VideoPlayerInfo[4];
    	}
    	// Returns the live array, not a copy, so callers see and can change the slots.
    	return mVideoPlayerInfos;
    }
    
    /**
     * Shifts every slot's player, creating idle entries for null slots, by the offset that centres
     * a videopickwidth by videopickheight picture on the screen.
     */
    public void juzhong(int screenwidth,int screenheight,int videopickwidth,int videopickheight ){
    	for(int i=0; i<mVideoPlayerInfos.length; i++)
    	{
    		if(mVideoPlayerInfos[i] == null)
    		{
    			mVideoPlayerInfos[i] = new VideoPlayerInfo();
    			mVideoPlayerInfos[i].videoPlayer = new VideoPlayer(mContext);
    			mVideoPlayerInfos[i].isPlaying = false;
    			mVideoPlayerInfos[i].usedMMID = null;
    		}
    		
    		// Integer offsets, the same for every slot. Example: screenwidth 1080, videopickwidth 640
    		// -> x = 540-320 = 220.
    		int x=screenwidth/2-videopickwidth/2;
    		// Same for the vertical axis; a picture larger than the screen gives a negative
    		// offset, e.g. screenheight 720 and videopickheight 1080 give 360 - 540 = -180.
    		int y=screenheight/2-videopickheight/2;
    		 mVideoPlayerInfos[i].videoPlayer.translate(x, y);
    	}
    }

    /**
     * None is held only before Init; after Init the value is Front or Back.
     */
    public enum CameraType 
    {
    	None,
    	Front, 
    	Back
    }

    /**
     * One multi-stream slot: usedMMID is null while the slot is unbound, and isPlaying is true
     * from StartVideoPlayerM starting the stream until the matching StopVideoPlayerM. As a
     * non-static inner class, each entry holds a reference to its ConfAV.
     */
    class VideoPlayerInfo
    {
    	public boolean isPlaying;
    	public String usedMMID;
    	public VideoPlayer videoPlayer;
    }
}
