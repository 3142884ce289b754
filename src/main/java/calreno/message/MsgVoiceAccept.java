/*
 * Tagged Msg_VoiceAccept. It names a user by MMID and JID.
 */
package calreno.message;

import java.io.Serializable;

public class MsgVoiceAccept extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 49L;
    public String mUserMMID;
    public String mUserJid;
    
    public MsgVoiceAccept()
    {
        mMsgType = Messages.Msg_VoiceAccept;
    }
}
