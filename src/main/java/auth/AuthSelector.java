/*
 * Picks a client for the requested mechanism names: createSaslClient checks that at least one name
 * is exactly PLAIN or DIGEST-MD5. It then passes the whole list to MechanismClientFactory, which
 * builds the client for the first supported name. When no name matches, null is returned instead
 * of a client.
 */
package auth;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import org.a.a.a.a.a.a.b_2;
import org.a.a.a.a.b.c_2;

/**
 * 认证工程实现
 */
public final class AuthSelector {

	/**
	 * 认证客户端创建方法
	 * 
	 * @param mechanisms
	 *            认证方式
	 * @param authorizationId
	 *            认证身份
	 * @param protocol
	 *            协议
	 * @param serverName
	 *            服务器名称
	 * @param props
	 *            参数
	 * @param cbh
	 *            回调处理函数
	 * @return 认证客户端对象
	 */
	public static c_2 createSaslClient(
			String[] mechanisms, String authorizationId, String protocol,
			String serverName, Map props, b_2 cbh) {
		boolean supported = false;
		// A null list fails at once with a NullPointerException carrying "auth.33"; an empty list
		// simply yields null.
		if (mechanisms == null) {
			throw new NullPointerException("auth.33");
		}
		
		// The table holds exactly one factory, so the outer loop runs once.
		Hashtable registry = new Hashtable();
		registry.put(new MechanismClientFactory(), new Object());

		/*
		 * Return the first SaslClient instance that can be successfully created
		 * from 'mechanisms' using one of the registered factories.
		 */
		for (Enumeration factories = registry.keys(); factories
				.hasMoreElements();) {
			factories.nextElement();
			/*
			 * Check whether any of the requested mechanisms is supported
			 */
			String mechs[] = { "PLAIN", "DIGEST-MD5" };

			// Matching is exact and case-sensitive: {"CRAM-MD5", "PLAIN"} sets supported,
			// {"plain"} does not.
			for (int i = 0; i < mechs.length; i++) {
				for (int j = 0; j < mechanisms.length; j++) {
					if (mechs[i].equals(mechanisms[j])) {
						supported = true;
						break;
					}
				}
			}
		}
		
		if ( supported ) {
			return MechanismClientFactory.createMechanismClient(mechanisms, authorizationId, protocol, serverName, props, cbh);
		} else {
			return null;
		}
	}
}
