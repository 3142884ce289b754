/*
 * Serializable record of one device belonging to a member, with public fields that callers fill in
 * directly.
 */
package calreno;

import java.io.Serializable;

public class DeviceInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String mJid;
	public String mMMID;
	public String mDeviceCaption;
	public String mDeviceDefault;
	public String mDeviceStyle;
	
	public DeviceInfo()
	{
	}
}
