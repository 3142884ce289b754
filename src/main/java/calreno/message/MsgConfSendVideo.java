/*
 * Video send message, tagged Msg_ConfSendVideo, with a type string, a user JID and an mCancel flag
 * that defaults to false.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfSendVideo extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 18L;
    public String mType;
    public String mUserJid;
    public boolean mCancel;
    
    public MsgConfSendVideo()
    {
        mMsgType = Messages.Msg_ConfSendVideo;
    }
}
