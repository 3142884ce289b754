/*
 * Chat switch message, tagged Msg_ChatEnable, carrying a single ChatForbid boolean that defaults
 * to false.
 */
package calreno.message;

import java.io.Serializable;

public class MsgChatForbid extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 59L;
    public boolean ChatForbid;
    
    public MsgChatForbid()
    {
        mMsgType = Messages.Msg_ChatEnable;
    }
}
