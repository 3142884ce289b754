/*
 * Voice request, tagged Msg_VoiceApply, carrying a user JID and a locate value.
 */
package calreno.message;

import java.io.Serializable;

public class MsgVoiceApply extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 50L;
    public String mUserJid;
    public String mMyLocate;
    
    public MsgVoiceApply()
    {
        mMsgType = Messages.Msg_VoiceApply;
    }
}
