package ch.melmerex.proxychain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class Socks5BinderTest {

	@Test
	public void reportsRefusalAndNonSocks5Server() throws Exception {
		Socket toTor = new Socket("127.0.0.1", 9150);
		int closedPort = TestNet.freePort();
		String refused = assertThrows(IOException.class,
				() -> new Socks5Binder().bind(toTor, "localhost", closedPort)).getMessage();
		assertTrue(refused, refused.endsWith("SOCKS5 reply 5: Connection refused"));

		ServerSocket other = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				other.accept().getOutputStream().write("HTTP/1.0 400 Bad Request\r\n".getBytes());
			} catch (IOException e) { }
		}).start();
		Socket toOther = new Socket(InetAddress.getLoopbackAddress(), other.getLocalPort());
		assertEquals("Not a Socks5 server!", assertThrows(IOException.class,
				() -> new Socks5Binder().bind(toOther, "localhost", 80)).getMessage());
	}
}
