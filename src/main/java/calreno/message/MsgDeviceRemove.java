/*
 * Serializable device-removal message mapping each MMID to its JID; add stores one pair, replacing
 * any earlier JID for the same MMID.
 */
package calreno.message;

import java.io.Serializable;
import java.util.HashMap;

public class MsgDeviceRemove extends ConfMessage implements Serializable
{
    private static final long serialVersionUID = 27L;
    public HashMap mDevices;
    
    public MsgDeviceRemove()
    {
        mMsgType = Messages.Msg_DeviceRemove;
        mDevices = new HashMap();
    }
    
    public void add(String mmid, String jid)
    {
        mDevices.put(mmid, jid);
    }
}
