/*
 * Tagged Msg_VoiceMuteAll. It carries a locate value and an mMuteAll flag.
 */
package calreno.message;

import java.io.Serializable;

public class MsgVoiceMuteAll extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 52L;
    public boolean mMuteAll;
    public String mMyLocate;
    
    public MsgVoiceMuteAll()
    {
        mMsgType = Messages.Msg_VoiceMuteAll;
        // Defaults to true, unlike the boolean fields of the other messages, which start false.
        mMuteAll = true;
    }
}
