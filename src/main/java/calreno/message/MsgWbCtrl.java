/*
 * Serializable control message whose purpose is APPLY, STOP, REFUSE or ACCEPT, defaulting to
 * APPLY, plus the user's JID and name, a control-type string and a reason.
 */
package calreno.message;

import java.io.Serializable;

public class MsgWbCtrl extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 56L;
    public Purpose mPurpose;
    public String mUserJID;
    public String mUserName;
    public String mCtlType;
    public String mReason;
    
    public MsgWbCtrl()
    {
        mMsgType = Messages.Msg_WbCtrl;
        mPurpose = Purpose.APPLY;
    }
    
    public enum Purpose implements Serializable
    {
        APPLY,
        STOP,
        REFUSE,
        ACCEPT
    }
}
