/*
 * Sync message, tagged Msg_ConfSync, holding a boolean mSync and a flag string.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfSync extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 19L;
    public boolean mSync;
    public String mFlag;
    
    public MsgConfSync()
    {
        mMsgType = Messages.Msg_ConfSync;
    }
}
