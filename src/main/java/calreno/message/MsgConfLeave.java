/*
 * Serializable conference-leave message with a reason code; the constructor sets only the message
 * type, so mLeaveCode stays null until a caller assigns it.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfLeave extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 15L;
    public LeaveCode mLeaveCode;
    
    public MsgConfLeave()
    {
        mMsgType = Messages.Msg_ConfLeave;
    }
    
    public enum LeaveCode implements Serializable
    {
        LeaveCode_UnKnown,
        LeaveCode_ConnectionClose,
        LeaveCode_ConfEnd,
        LeaveCode_ConfDeleted,
        LeaveCode_ConfPaused,
        LeaveCode_UserLogonAgain,
        LeaveCode_ServerReconect,
    }
}
