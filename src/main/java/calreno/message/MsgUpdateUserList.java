/*
 * Tagged Msg_UpdateUserList. It names a single JID for the user list.
 */
package calreno.message;

import java.io.Serializable;

public class MsgUpdateUserList extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 64L;
    public String mJid;
    
    public MsgUpdateUserList()
    {
        mMsgType = Messages.Msg_UpdateUserList;
    }
}
