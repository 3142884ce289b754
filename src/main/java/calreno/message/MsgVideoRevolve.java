/*
 * Tagged Msg_VideoRevolve. It carries a single int mState that is 0 unless set.
 */
package calreno.message;

import java.io.Serializable;

public class MsgVideoRevolve extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 47L;
    public int mState;
    
    public MsgVideoRevolve()
    {
        mMsgType = Messages.Msg_VideoRevolve;
    }
}
