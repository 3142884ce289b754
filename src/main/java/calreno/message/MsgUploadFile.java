/*
 * Upload instruction, tagged Msg_UploadFile. It holds the client JID, upload IP, port and path, a
 * server file name, the file JID, a local path and a time string. The port is 0 unless set.
 */
package calreno.message;

import java.io.Serializable;

public class MsgUploadFile extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 43L;
    public String mClientJID;
    public String mUploadIp;
    public String mSerName;
    public String mFileJID;
    public String mFilePath;
    public String mTime;
    public int mUploadPort;
    public String mUploadPath;
    
    public MsgUploadFile()
    {
        mMsgType = Messages.Msg_UploadFile;
    }
}
