/*
 * Runs a Server on a free loopback port with chains ending at local sockets. The hop on port 9150
 * must be a SOCKS5 proxy that can reach localhost. The tests cover forwarding with byte counting,
 * a client's close reaching the destination, and hops marked INACTIVE when a connection fails.
 */
package ch.melmerex.proxychain;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ServerTest {

	@Test
	public void forwardsThroughChainAndCounts() throws Exception {
		ServerSocket echo = TestNet.echoServer();
		int port = TestNet.freePort();
		Server s = new Server(port);
		Proxy first = new Proxy("localhost", 9150), last = new Proxy("localhost", echo.getLocalPort());
		s.getProxyChain().add(first);
		s.getProxyChain().add(last);
		s.start();
		TestNet.echoesThrough(port);
		assertEquals(Proxy.ACTIVE, first.getState());
		assertEquals(Proxy.ACTIVE, last.getState());
		// The down count may lag behind the echoed read, so it is polled; the up count is checked
		// after it.
		TestNet.waitFor(() -> s.getNetMonDown().getAmount() == 5);
		assertEquals(5, s.getNetMonUp().getAmount());
		s.stopServer();
	}

	@Test
	public void clientCloseReachesDestination() throws Exception {
		ServerSocket dest = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = TestNet.freePort();
		Server s = new Server(port);
		s.getProxyChain().add(new Proxy("localhost", 9150));
		s.getProxyChain().add(new Proxy("localhost", dest.getLocalPort()));
		s.start();
		Socket c = TestNet.connect(port);
		Socket d = dest.accept();
		c.close();
		d.setSoTimeout(5000);
		// read returns -1 at end of stream, so the client's close passed through both hops to the
		// destination within the 5 s timeout.
		assertEquals(-1, d.getInputStream().read());
		s.stopServer();
	}

	@Test
	public void failingHopIsInactiveAndClosesClient() throws Exception {
		int port = TestNet.freePort();
		Server s = new Server(port);
		Proxy closed = new Proxy("localhost", TestNet.freePort());
		s.getProxyChain().add(closed);
		s.start();
		// With one hop on a port nobody listens on, the server closes the client, which reads -1,
		// and marks that hop INACTIVE.
		assertEquals(-1, TestNet.connect(port).getInputStream().read());
		assertEquals(Proxy.INACTIVE, closed.getState());

		// A second hop that the first proxy can't reach.
		Proxy first = new Proxy("localhost", 9150), unreachable = new Proxy("localhost", TestNet.freePort());
		// The chain is edited while the server runs, and the next connection uses the new hops.
		s.getProxyChain().clear();
		s.getProxyChain().add(first);
		s.getProxyChain().add(unreachable);
		assertEquals(-1, TestNet.connect(port).getInputStream().read());
		assertEquals(Proxy.ACTIVE, first.getState());
		// The first proxy was reached, but it could not connect onward, so only the second hop is
		// INACTIVE.
		assertEquals(Proxy.INACTIVE, unreachable.getState());
		s.stopServer();
	}
}
