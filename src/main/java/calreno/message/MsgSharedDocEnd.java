/*
 * Tagged Msg_SharedDocEnd. It carries only the file JID of the shared document.
 */
package calreno.message;

import java.io.Serializable;

public class MsgSharedDocEnd extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 37L;
    public String mFileJid;
    
    public MsgSharedDocEnd()
    {
        mMsgType = Messages.Msg_SharedDocEnd;
    }
}
