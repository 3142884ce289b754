/*
 * Entry result, tagged Msg_ConfEnterSuccess. It holds the JID, server time, and conference begin
 * and end times as strings, a video sync flag, and H.323 codec, size, bandwidth and maximum video
 * count as ints, each 0 unless set.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfEnterSuccess extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 11L;
    public String mMyJid;
    public String mServerCurTime;
    public String mConfEndTime;
    public String mConfBeginTime;
    public boolean mVideoSync;
    public int mH323VideoCodec;
    public int mH323VideoSize;
    public int mH323Bandwidth;
    public int mMaxVideoNum;
    
    public MsgConfEnterSuccess()
    {
        mMsgType = Messages.Msg_ConfEnterSuccess;
    }
}
