/*
 * Message with no fields, tagged Messages.Msg_DeletAllFile. The type is its only content.
 */
package calreno.message;

import java.io.Serializable;

public class MsgDeleteAllFile extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 60L;
    
    public MsgDeleteAllFile()
    {
        mMsgType = Messages.Msg_DeletAllFile;
    }
}
