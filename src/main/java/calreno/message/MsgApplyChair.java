/*
 * Chairman request, tagged Msg_ApplyChair, carrying a locate value, a chair password and a flag
 * string.
 */
package calreno.message;

import java.io.Serializable;

public class MsgApplyChair extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String mMyLocate;
    public String mChairPasswd;
    public String mFlag;
    
    public MsgApplyChair()
    {
        mMsgType = Messages.Msg_ApplyChair;
    }
}
