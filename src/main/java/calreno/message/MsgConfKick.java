/*
 * Kick notice, tagged Msg_ConfKick, carrying a reason, the affected user's JID and a time string.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfKick extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 14L;
    public String mReason;
    public String mUserJid;
    public String mTime;
    
    public MsgConfKick()
    {
        mMsgType = Messages.Msg_ConfKick;
    }
}
