/*
 * Serializable message reporting the conference mode, AUTO by default or CHAIR, plus an mMyLocate
 * string that the constructor leaves null.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfMode extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 17L;
    public ConfMode mConfMode;
    public String mMyLocate;
    
    public MsgConfMode()
    {
        mMsgType = Messages.Msg_ConfMode;
        mConfMode = ConfMode.AUTO;
    }
    
    public enum ConfMode implements Serializable
    {
        AUTO,
        CHAIR
    }
}
