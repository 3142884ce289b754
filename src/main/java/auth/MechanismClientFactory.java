/*
 * Builds a client for the first name in mechs that is PLAIN or DIGEST-MD5, in the caller's order,
 * and returns null when none is; protocol, serverName and props are used only on the DIGEST-MD5
 * path.
 */
package auth;

import java.util.Map;

import org.a.a.a.a.a.a.b_2;
import org.a.a.a.a.b.c_2;
import org.a.b.a.a.a.a_2;

public final class MechanismClientFactory  {

	/**
	 * 直接生成认证客户端
	 * @param mechs 机制列表
	 * @param authorizationId 认证身份
	 * @param protocol 协议
	 * @param serverName 服务端名称
	 * @param props 参数
	 * @param cbh 回调
	 * @return 认证客户端对象
	 */
	public static c_2 createMechanismClient(
			String[] mechs, String authorizationId, String protocol,
			String serverName, Map props, b_2 cbh) {
		
		for (String mech : mechs) {
			if ( ("PLAIN").equals(mech) ) {
				return new a_2(authorizationId, cbh);
			} else if ( "DIGEST-MD5".equals(mech) ) {
				return com.c.a.a.b_2.a(authorizationId, protocol, serverName, props, cbh);
			}
		}
		
		return null;
	}
}
