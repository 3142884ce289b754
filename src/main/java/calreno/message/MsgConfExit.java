/*
 * Message with no fields, tagged Msg_ConfExit. Receivers act on its type alone.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfExit extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 12L;
    
    public MsgConfExit()
    {
        mMsgType = Messages.Msg_ConfExit;
    }
}
