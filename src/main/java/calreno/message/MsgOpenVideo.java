/*
 * Tagged Msg_OpenVideo. It names a source device id together with a locate value and an MMID.
 */
package calreno.message;

import java.io.Serializable;

public class MsgOpenVideo extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 30L;
    public String mSrcDeviceID;
    public String mMyLocate;
    public String mMyMMID;
    
    public MsgOpenVideo()
    {
        mMsgType = Messages.Msg_OpenVideo;
    }
}
