/*
 * Message with no fields, tagged Msg_ConfExitComplete. It carries nothing beyond its type.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfExitComplete extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 13L;
    
    public MsgConfExitComplete()
    {
        mMsgType = Messages.Msg_ConfExitComplete;
    }
}
