/*
 * Download result, tagged Msg_SharedDocDownloadComplete. It holds the file JID, a download URL,
 * and an int status that is 0 unless set.
 */
package calreno.message;

import java.io.Serializable;

public class MsgSharedDocDownloadComplete extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 36L;
    public String mFileJid;
    public String mDownloadUrl;
    public int mStatus;
    
    public MsgSharedDocDownloadComplete()
    {
        mMsgType = Messages.Msg_SharedDocDownloadComplete;
    }
}
