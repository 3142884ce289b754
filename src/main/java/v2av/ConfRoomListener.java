/*
 * Single-method callback that receives the outcome of an attempt to enter a room.
 */
package v2av;

public interface ConfRoomListener {
	public void OnEnterState(boolean finish);  //回调是否进入房间成功
}
