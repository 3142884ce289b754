/*
 * Message with no fields, tagged Msg_ConfVideo. Receivers act on its type alone.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfVideo extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 24L;
    
    public MsgConfVideo()
    {
        mMsgType = Messages.Msg_ConfVideo;
    }
}
