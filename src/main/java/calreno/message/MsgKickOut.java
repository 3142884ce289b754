/*
 * Tagged Msg_KickOut. It carries a locate value and a user JID.
 */
package calreno.message;

import java.io.Serializable;

public class MsgKickOut extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 28L;
    public String mMyLocate;
    public String mUserJid;
    
    public MsgKickOut()
    {
        mMsgType = Messages.Msg_KickOut;
    }
}
