/*
 * Removal message, tagged Msg_ConfUserRemove, naming a JID together with an operation type string
 * and a user type string.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfUserRemove extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 23L;
    public String mJid;
    public String mOpType;
    public String mUserType;
    
    public MsgConfUserRemove()
    {
        mMsgType = Messages.Msg_ConfUserRemove;
    }
}
