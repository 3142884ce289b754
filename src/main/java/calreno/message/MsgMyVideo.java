/*
 * Conference message of type Msg_MyVideo with an open or closed video flag.
 */
package calreno.message;

public class MsgMyVideo extends ConfMessage {
	public boolean mVideoOpen;
	public MsgMyVideo(){
		mMsgType = Messages.Msg_MyVideo;
	}
}
