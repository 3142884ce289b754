/*
 * Serializable video-close message whose only payload is a raw HashMap of user MMIDs, created
 * empty by the constructor.
 */
package calreno.message;

import java.io.Serializable;
import java.util.HashMap;

public class MsgVideoClose extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 45L;
    public HashMap mUserMMIDs;
    
    public MsgVideoClose()
    {
        mMsgType = Messages.Msg_VideoClose;
        mUserMMIDs = new HashMap();
    }
}
