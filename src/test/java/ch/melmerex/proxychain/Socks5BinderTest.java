/*
 * Tests Socks5Binder.bind on already open sockets. It covers the message for a refused destination
 * behind the proxy on port 9150, rejection of a server that isn't SOCKS5, and bytes arriving right
 * after the reply staying readable.
 */
package ch.melmerex.proxychain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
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
		// Reply code 5 in SOCKS5 means connection refused, and the binder's message must end with
		// that code and text.
		assertTrue(refused, refused.endsWith("SOCKS5 reply 5: Connection refused"));

		ServerSocket other = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				// The first byte of an HTTP status line is not the SOCKS version 5, so bind must
				// refuse to go on.
				other.accept().getOutputStream().write("HTTP/1.0 400 Bad Request\r\n".getBytes());
			} catch (IOException e) { }
		}).start();
		Socket toOther = new Socket(InetAddress.getLoopbackAddress(), other.getLocalPort());
		assertEquals("Not a Socks5 server!", assertThrows(IOException.class,
				() -> new Socks5Binder().bind(toOther, "localhost", 80)).getMessage());
	}

	@Test
	public void keepsBytesThatComeWithTheReply() throws Exception {
		ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				Socket s = proxy.accept();
				DataInputStream in = new DataInputStream(s.getInputStream());
				// The binder's greeting is taken as 3 bytes and answered with version 5 and method
				// 0, no authentication.
				in.readFully(new byte[3]);
				s.getOutputStream().write(new byte[] {5, 0});
				// A CONNECT by domain name has 5 header bytes (version, command, reserved, address
				// type, name length), 9 name bytes and 2 port bytes, 16 in all.
				in.readFully(new byte[5 + "localhost".length() + 2]);
				// The reply with an IPv4 address, and the destination's first bytes in the same write.
				s.getOutputStream().write(new byte[] {5, 0, 0, 1, 127, 0, 0, 1, 0, 80, 'h', 'i'});
			} catch (IOException e) { }
		}).start();
		Socket sock = new Socket(InetAddress.getLoopbackAddress(), proxy.getLocalPort());
		sock.setSoTimeout(5000);
		new Socks5Binder().bind(sock, "localhost", 80);
		byte[] first = new byte[2];
		// bind must consume exactly the 10 reply bytes (4 header, 4 address, 2 port), leaving "hi"
		// in the stream for the caller.
		new DataInputStream(sock.getInputStream()).readFully(first);
		assertEquals("hi", new String(first));
	}
}
