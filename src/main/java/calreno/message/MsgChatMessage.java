/*
 * Serializable chat message carrying text, a chat type, and sender and recipient strings; the
 * constructor tags it as a text message, defaults the type to CHAT and leaves the strings null.
 */
package calreno.message;

import java.io.Serializable;

public class MsgChatMessage extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 2L;
    public String mText;
    public ChatType mChatType;
    public String mFromUser;
    public String mTo;
    
    public MsgChatMessage()
    {
        mMsgType = Messages.Msg_TextMsg;
        mText = null;
        mChatType = ChatType.CHAT;
        mFromUser = null;
        mTo = null;
    }
    
    public enum ChatType implements Serializable
    {
        NORMAL,
        CHAT,
        GROUPCHAT,
        HEADLINE,
        TRANSFILE,
        GROUPTRANSFILE,
        ERROR
    }
}
