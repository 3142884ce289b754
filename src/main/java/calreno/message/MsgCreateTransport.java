/*
 * Tagged Msg_CreateTransport. It carries source and destination MMIDs, an mmType string and a
 * transNum count, the count 0 by default.
 */
package calreno.message;

import java.io.Serializable;

public class MsgCreateTransport extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 26L;
    public String srcMMID;
    public String dstMMID;
    public String mmType;
    public int transNum;
    
    public MsgCreateTransport()
    {
        mMsgType = Messages.Msg_CreateTransport;
    }
}
