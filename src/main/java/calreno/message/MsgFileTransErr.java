/*
 * Error notice with no fields, tagged Msg_FileTransErr. No detail travels with it.
 */
package calreno.message;

import java.io.Serializable;

public class MsgFileTransErr extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 61L;
    
    public MsgFileTransErr()
    {
        mMsgType = Messages.Msg_FileTransErr;
    }
}
