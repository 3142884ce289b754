/*
 * Tagged Msg_WannaTransport. It carries a media IP and port, the port 0 unless set.
 */
package calreno.message;

import java.io.Serializable;

public class MsgWannaTransport extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 57L;
    public String mMediaIP;
    public int mMediaPort;
    
    public MsgWannaTransport()
    {
        mMsgType = Messages.Msg_WannaTransport;
    }
}
