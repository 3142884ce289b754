/*
 * Message with no fields, tagged Msg_ConfLock. Only mMsgType distinguishes it.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfLock extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 16L;
    
    public MsgConfLock()
    {
        mMsgType = Messages.Msg_ConfLock;
    }
}
