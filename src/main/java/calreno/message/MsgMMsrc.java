/*
 * Serializable message whose only payload is a raw Vector, mSrc, created empty by the constructor.
 */
package calreno.message;

import java.io.Serializable;
import java.util.Vector;

public class MsgMMsrc extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 29L;
    public Vector mSrc;
    
    public MsgMMsrc()
    {
        mMsgType = Messages.Msg_MMsrc;
        mSrc = new Vector();
    }
}
