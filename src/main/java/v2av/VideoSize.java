/*
 * Holds a video width and height as public fields, with no checks.
 */
package v2av;

/**
 * 视频的宽和高
 */
public class VideoSize 
{
	public int width;
	public int height;
}
