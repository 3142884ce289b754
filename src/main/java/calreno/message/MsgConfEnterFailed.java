/*
 * Serializable notice that entering a conference failed, carrying only the integer error code
 * given to the constructor.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfEnterFailed extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 10L;
    public int mErrorCode;
    public MsgConfEnterFailed(int errorCode)
    {
        mMsgType = Messages.Msg_ConfEnterFailed;
        mErrorCode = errorCode;
    }
}
