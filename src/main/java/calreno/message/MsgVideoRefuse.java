/*
 * Serializable video-refuse message carrying a JID and a raw HashMap of user MMIDs; the map starts
 * empty and the JID null.
 */
package calreno.message;

import java.io.Serializable;
import java.util.HashMap;

public class MsgVideoRefuse extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 46L;
    public String mJid;
    public HashMap mUserMMIDs;
    
    public MsgVideoRefuse()
    {
        mMsgType = Messages.Msg_VideoRefuse;
        mUserMMIDs = new HashMap();
    }
}
