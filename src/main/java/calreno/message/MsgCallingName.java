/*
 * Roll-call message, tagged Msg_CallingName: conference id, to and type strings, plus int counts
 * for total, not attended, attended but unregistered, and registered.
 */
package calreno.message;

import java.io.Serializable;

public class MsgCallingName extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 58L;
    public String mConfid;
    public String mTo;
    public String mType;
    public int mTotal;
    public int mNotAttend;
    public int mAttend_not_register;
    public int mRegistered;
    
    public MsgCallingName()
    {
        mMsgType = Messages.Msg_CallingName;
    }
}
