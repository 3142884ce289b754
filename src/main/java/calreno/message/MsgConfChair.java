/*
 * Chairman message, tagged Msg_ConfChair, naming a user JID and carrying a locate value.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfChair extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 6L;
    public String mUserJid;
    public String mMyLocate;
    
    public MsgConfChair()
    {
        mMsgType = Messages.Msg_ConfChair;
    }
}
