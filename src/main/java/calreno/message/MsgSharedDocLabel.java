/*
 * Serializable annotation message for one page of a shared document, naming the affected labels
 * and carrying an XPath; the constructor sets only the message type.
 */
package calreno.message;

import java.io.Serializable;
import java.util.ArrayList;

import calreno.shareddoc.XPath;

public class MsgSharedDocLabel extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 38L;
    public String mType;     // 标注类型
    public String mFileJid;  // 共享文件的JID
    public int    mPageNum;  // 页号
    public ArrayList mNames; // 标注名字列表
    public XPath mPath;
    public MsgSharedDocLabel()
    {
        mMsgType = Messages.Msg_SharedDocLabel;
    }
}
