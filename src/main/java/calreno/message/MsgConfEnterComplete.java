/*
 * Tagged Msg_ConfEnterComplete and carrying the local user's locate value, JID and MMID as
 * strings.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfEnterComplete extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 9L;
    public String mMyLocate;
    public String mMyJid;
    public String mMyMMID;
    
    public MsgConfEnterComplete()
    {
        mMsgType = Messages.Msg_ConfEnterComplete;
    }
}
