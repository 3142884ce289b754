/*
 * Tagged Msg_SharedDocDownload. It names one page of a shared document by file JID and page
 * number.
 */
package calreno.message;

import java.io.Serializable;

public class MsgSharedDocDownload extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 35L;
    public String mFileJid;
    public int mPageNum;
    
    public MsgSharedDocDownload()
    {
        mMsgType = Messages.Msg_SharedDocDownload;
    }
}
