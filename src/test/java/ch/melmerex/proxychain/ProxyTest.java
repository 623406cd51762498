/*
 * Checks that Proxy splits "host:port" into host and numeric port. It also checks that text
 * without a port or with a non-numeric port is rejected with these exact messages.
 */
package ch.melmerex.proxychain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ProxyTest {

	@Test
	public void parsesHostAndPort() {
		Proxy p = new Proxy("localhost:9150");
		assertEquals("localhost", p.getHost());
		assertEquals(9150, p.getPort());
		assertEquals("Format [host]:[port]",
				assertThrows(IllegalArgumentException.class, () -> new Proxy("localhost")).getMessage());
		assertEquals("Port must be a number!",
				assertThrows(IllegalArgumentException.class, () -> new Proxy("localhost:x1")).getMessage());
	}
}
