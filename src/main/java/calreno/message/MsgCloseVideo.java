/*
 * Tagged Msg_CloseVideo. It names a source locate value and source device id, plus an MMID.
 */
package calreno.message;

import java.io.Serializable;

public class MsgCloseVideo extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 3L;
    public String mSrcLocate;
    public String mSrcDeviceID;
    public String mMyMMID;
    
    public MsgCloseVideo()
    {
        mMsgType = Messages.Msg_CloseVideo;
    }
}
