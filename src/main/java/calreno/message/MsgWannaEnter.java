/*
 * Entry request, tagged Msg_WannaEnter, with a JID, MMID, name and locate value.
 */
package calreno.message;

import java.io.Serializable;

public class MsgWannaEnter extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 55L;
    public String mJid;
    public String mMMID;
    public String mName;
    public String mMyLocate;
    
    public MsgWannaEnter()
    {
        mMsgType = Messages.Msg_WannaEnter;
    }
}
