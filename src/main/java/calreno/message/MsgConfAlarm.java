/*
 * Message with no fields, tagged Msg_ConfAlarm. Its type alone is the whole content.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfAlarm extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 4L;
    
    public MsgConfAlarm()
    {
        mMsgType = Messages.Msg_ConfAlarm;
    }
}
