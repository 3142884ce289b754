/*
 * Hand-raise message, tagged Msg_RaisingHand, with a conference id, a to value and a type string.
 */
package calreno.message;

import java.io.Serializable;

public class MsgRaisingHand extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 31L;
    public String mConfid;
    public String mTo;
    public String mType;
    
    public MsgRaisingHand()
    {
        mMsgType = Messages.Msg_RaisingHand;
    }
}
