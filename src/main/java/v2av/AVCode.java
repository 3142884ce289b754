/*
 * Result code of audio and video operations; Err_None is the only value.
 */
package v2av;

/**
 * 音视频操作的返回码
 */
public enum AVCode 
{
	Err_None
}
