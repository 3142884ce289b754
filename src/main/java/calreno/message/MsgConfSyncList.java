/*
 * Serializable sync list holding two raw Vectors of MMIDs, normal and poll, with a poll-state
 * string; both lists start empty, and the counts are separate fields starting at zero, not read
 * from the Vectors.
 */
package calreno.message;

import java.io.Serializable;
import java.util.Vector;

public class MsgConfSyncList extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 20L;
    public Vector mNormalMMIDs;
    public Vector mPollMMIDs;
    public String mPollState;
    public int mNormalNum;
    public int mPollNum;
    
    public MsgConfSyncList()
    {
        mMsgType = Messages.Msg_ConfSyncList;
        mNormalMMIDs = new Vector();
        mPollMMIDs = new Vector();
        mNormalNum = 0;
        mPollNum = 0;
    }
}
