/*
 * File transfer message, tagged Msg_TransferFile. It holds a conference id, local path, time
 * string, name, and the file size as a long.
 */
package calreno.message;

import java.io.Serializable;

public class MsgTransferFile extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 41L;
    public String mConfID;
    public String mFilePath;
    public String mTime;
    public String mMyName;
    public long mFileSize;
    
    public MsgTransferFile()
    {
        mMsgType = Messages.Msg_TransferFile;
    }
}
