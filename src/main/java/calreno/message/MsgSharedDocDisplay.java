/*
 * Tagged Msg_SharedDocDisplay. It pairs a JID with one page number of the document given by file
 * JID.
 */
package calreno.message;

import java.io.Serializable;

public class MsgSharedDocDisplay extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 34L;
    public String mMyJid;
    public String mFileJid;
    public int mPageNum;
    
    public MsgSharedDocDisplay()
    {
        mMsgType = Messages.Msg_SharedDocDisplay;
    }
}
