/*
 * Tagged Msg_TestOver. It carries a locate value, an MMID and an audio transport type string.
 */
package calreno.message;

import java.io.Serializable;

public class MsgTestOver extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 40L;
    public String mMyLocate;
    public String mMyMMID;
    public String mAudioTransType;
    
    public MsgTestOver()
    {
        mMsgType = Messages.Msg_TestOver;
    }
}
