/*
 * Serializable video-accept message holding a raw HashMap of user MMIDs, created empty by the
 * constructor.
 */
package calreno.message;

import java.io.Serializable;
import java.util.HashMap;

public class MsgVideoAccept extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 44L;
    public HashMap mUserMMIDs;
    
    public MsgVideoAccept()
    {
        mMsgType = Messages.Msg_VideoAccept;
        mUserMMIDs = new HashMap();
    }
}
