/*
 * Mutable record of one outgoing file transfer: the local file, recipient, time, size, and the
 * server address, port, upload path and server file name used for it.
 */
package calreno;

/**
 * One outgoing file transfer. mFileJid stays "" until the file server has assigned one.
 */
public class FileTransInfo
{
	public String mFilePath;
	public String mToUserName;
	public String mTime;
	public long mFileSize;
	public boolean mSendFileToAll;
	public String mFileJid;
	public String mClientJid;
	public String mServerIp;
	public int mServerPort;
	public String mUploadPath;
	public String mSerFileName;
	
	public FileTransInfo()
	{
		mFileJid = "";
	}
}
