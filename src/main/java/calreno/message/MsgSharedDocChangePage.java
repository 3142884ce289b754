/*
 * Page change for a shared document, tagged Msg_SharedDocChangePage. It holds a file JID, a
 * conference id, a page number, and a download flag that is false by default.
 */
package calreno.message;

import java.io.Serializable;

public class MsgSharedDocChangePage extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 32L;
    public String mFileJid;
    public String mConfid;
    public int mPageNum;
    public boolean mNeedDownload;
    
    public MsgSharedDocChangePage()
    {
        mMsgType = Messages.Msg_SharedDocChangePage;
    }
}
