/*
 * Message with no fields, tagged Msg_TransferOK. Its arrival alone is the signal.
 */
package calreno.message;

import java.io.Serializable;

public class MsgTransferOK extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 42L;
    
    public MsgTransferOK()
    {
        mMsgType = Messages.Msg_TransferOK;
    }
}
