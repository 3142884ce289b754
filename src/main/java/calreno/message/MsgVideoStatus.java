/*
 * Video status for one user, tagged Msg_ConfVideoStatus. It holds a JID, an MMID and a status
 * string.
 */
package calreno.message;

import java.io.Serializable;

public class MsgVideoStatus extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 48L;
    public String mJid;
    public String mMMID;
    public String mStatus;
    
    public MsgVideoStatus()
    {
        mMsgType = Messages.Msg_ConfVideoStatus;
    }
}
