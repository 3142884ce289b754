/*
 * Tagged Msg_CreateAudioUdp. It carries a user MMID and an audio port int that stays 0 unless set.
 */
package calreno.message;

import java.io.Serializable;

public class MsgCreateAudioUdp extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 25L;
    public String mUserMMID;
    public int mAudioPort;
    
    public MsgCreateAudioUdp()
    {
        mMsgType = Messages.Msg_CreateAudioUdp;
    }
}
