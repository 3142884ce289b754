/*
 * Message describing a file download by JID, URL and local path, with a state that starts at
 * DOWNLOADWAIT and can move to DOWNLOADING.
 */
package calreno.message;

import java.io.Serializable;

public class MsgFileDownloadPath extends ConfMessage implements Serializable
{
    public String mFileJID;
    public DownLoadState mDownloadstate;
    public String mDownloadURL;
    public String mFilePath;
    
    public MsgFileDownloadPath()
    {
        mMsgType = Messages.Msg_fileDownLoadPath;
        mDownloadstate = DownLoadState.DOWNLOADWAIT;
    }
    
    public enum DownLoadState
    {
        DOWNLOADWAIT,   //下载等待状态
        DOWNLOADING     //下载过程中状态
    }
}
