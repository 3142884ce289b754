/*
 * Tagged Msg_VoiceStop. It carries only the JID in mMyJid.
 */
package calreno.message;

import java.io.Serializable;

public class MsgVoiceStop extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 54L;
    public String mMyJid;
    
    public MsgVoiceStop()
    {
        mMsgType = Messages.Msg_VoiceStop;
    }
}
