/*
 * Checks that a Pool of size 4 hands out ten ProxyServer objects, each a distinct instance. An
 * identity set is used so an equals override can't merge two of them.
 */
package ch.melmerex.proxychain;

import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.junit.Test;

public class PoolTest {

	@Test
	public void handsOutDistinctInstancesBeyondItsSize() {
		Pool<ProxyServer> pool = new Pool<ProxyServer>(4, ProxyServer.class);
		Set<ProxyServer> seen = Collections.newSetFromMap(new IdentityHashMap<ProxyServer, Boolean>());
		for (int i=0; i<10; i++) {
			assertTrue(seen.add(pool.getNew()));
		}
	}
}
