/*
 * Upload result, tagged Msg_UploadFileComplete. It holds the file JID, conference id, recipient,
 * local path and size, plus success, interrupt and send-to-all flags, all false by default.
 */
package calreno.message;

import java.io.Serializable;

public class MsgUploadFileComplete extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 65L;
    public String mFileJID;
    public String mConfid;
    public String mToUser;
    public String mFilePath;
    public boolean mSuccess;
    public boolean mInterrupt;
    public boolean mSendFileToAll;
    public long mFileSize;
    
    public MsgUploadFileComplete()
    {
        mMsgType = Messages.Msg_UploadFileComplete;
    }
}
