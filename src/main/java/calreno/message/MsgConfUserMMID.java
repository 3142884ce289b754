/*
 * Pairs one user's JID with an MMID and a name. Tagged Msg_ConfUserMMID.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfUserMMID extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 22L;
    public String mJid;
    public String mMMID;
    public String mName;
    
    public MsgConfUserMMID()
    {
        mMsgType = Messages.Msg_ConfUserMMID;
    }
}
