/*
 * File offer, tagged Msg_FileTrans. It holds the sender, file JID, description, type, conference
 * id, local path, an int size, and a downloadStatus int that starts at 0.
 */
package calreno.message;

import java.io.Serializable;

public class MsgFileTransMessage extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 63L;
    public String mFromUser;
    public String mJid;
    public String mDesc;
    public String mType;
    public String mConfID;
    public String mFilePath;
    public int mSize;
    public int downloadStatus;
    
    public MsgFileTransMessage()
    {
        mMsgType = Messages.Msg_FileTrans;
    }
}
