/*
 * Capability update, tagged Msg_ConfCapability: a user JID, a video capability string, a locate
 * value, and whether video is enabled.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfCapability extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 5L;
    public String mJid;
    public String mVideoCap;
    public String mMyLocate;
    public boolean mEnableVideo;
    
    public MsgConfCapability()
    {
        mMsgType = Messages.Msg_ConfCapability;
    }
}
