/*
 * Tagged Msg_SharedDocUpdate. It pairs a file JID with the number held in mNum.
 */
package calreno.message;

import java.io.Serializable;

public class MsgSharedDocUpdatePageNum extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 39L;
    public String mFileJid;
    public int mNum;
    
    public MsgSharedDocUpdatePageNum()
    {
        mMsgType = Messages.Msg_SharedDocUpdate;
    }
}
