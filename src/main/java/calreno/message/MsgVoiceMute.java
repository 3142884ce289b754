/*
 * Serializable voice-mute message naming one user MMID and a reason, which defaults to VoiceStop;
 * the other reasons are Refuse_0 and Refuse_10.
 */
package calreno.message;

import java.io.Serializable;

public class MsgVoiceMute extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 51L;
    public String mUserMMID;
    public MuteReason mMuteReason;
    
    public MsgVoiceMute()
    {
        mMsgType = Messages.Msg_VoiceMute;
        mMuteReason = MuteReason.VoiceStop;
    }
    
    public enum MuteReason implements Serializable
    {
        Refuse_0,
        Refuse_10,
        VoiceStop,
    }
}
