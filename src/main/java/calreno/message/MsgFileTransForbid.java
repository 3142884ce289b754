/*
 * File transfer switch, tagged Msg_FileTransEnable, carrying a transferFileForbid boolean that
 * defaults to false.
 */
package calreno.message;

import java.io.Serializable;

public class MsgFileTransForbid extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 62L;
    public boolean transferFileForbid;
    
    public MsgFileTransForbid()
    {
        mMsgType = Messages.Msg_FileTransEnable;
    }
}
