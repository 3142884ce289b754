/*
 * Shared document announcement, tagged Msg_SharedDocCreate. It holds a name, file JID, download
 * URL, notation string and total page count.
 */
package calreno.message;

import java.io.Serializable;

public class MsgSharedDocCreate extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 33L;
    public String mDocName;
    public String mFileJid;
    public String mDownLoadUrl;
    public String mNotation;
    public int mPageSum;
    
    public MsgSharedDocCreate()
    {
        mMsgType = Messages.Msg_SharedDocCreate;
    }
}
