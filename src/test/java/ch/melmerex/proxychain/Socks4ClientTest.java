/*
 * Runs Socks4Client.main against a loopback listener that accepts one connection, capturing
 * System.out. It waits for output starting "0 90 ", the SOCKS4 reply version 0 with status 90,
 * request granted.
 */
package ch.melmerex.proxychain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class Socks4ClientTest {

	@Test
	public void printsGrantedReplyForLocalDestination() throws Exception {
		ServerSocket dst = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				dst.accept().close();
			} catch (IOException e) { }
		}).start();
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Socks4Client.main(new String[] {"127.0.0.1", "" + dst.getLocalPort()});
			TestNet.waitFor(() -> printed.toString().startsWith("0 90 "));
		} finally {
			// Restoring stdout in finally keeps a failed wait from leaving output captured for
			// later tests.
			System.setOut(stdout);
		}
	}
}
