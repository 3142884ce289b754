/*
 * Serializable message announcing users added to a conference, carried in a raw Vector that starts
 * empty.
 */
package calreno.message;

import java.io.Serializable;
import java.util.Vector;

public class MsgConfUserAdd extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 21L;
    public Vector mUsers;
    
    public MsgConfUserAdd()
    {
        mMsgType = Messages.Msg_ConfUserAdd;
        mUsers = new Vector();
    }
}
