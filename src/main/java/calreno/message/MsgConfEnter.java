/*
 * Serializable request to enter a conference, bundling server address, conference ID and password,
 * nickname and user credentials, all supplied in one constructor and tagged as a conference-enter
 * message.
 */
package calreno.message;

import java.io.Serializable;

public class MsgConfEnter extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 8L;
    public String mServerIP;
    public String mConfID;
    public String mNick;
    public String mConfPwd;
    public String mUserName;
    public String mUserPwd;
    
    public MsgConfEnter(String serverIP, String confID, String nick, String confPwd,
                        String userName, String userPwd)
    {
        mMsgType = Messages.Msg_ConfEnter;
        mServerIP = serverIP;
        mConfID = confID;
        mConfPwd = confPwd;
        mNick = nick;
        mUserName = userName;
        mUserPwd = userPwd;
    }
}
