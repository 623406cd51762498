package ch.melmerex.proxychain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Loopback helpers of the tests: free ports, an echo server as the chain's last hop, waiting.
 */
class TestNet {

	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static ServerSocket echoServer() throws IOException {
		final ServerSocket ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try {
				while (true) {
					Socket s = ss.accept();
					new Thread(() -> {
						try {
							s.getInputStream().transferTo(s.getOutputStream());
						} catch (IOException e) { }
					}).start();
				}
			} catch (IOException e) { }
		});
		t.setDaemon(true);
		t.start();
		return ss;
	}

	/** Connects to a local Server, retrying while its thread is still opening the port. */
	static Socket connect(int port) throws Exception {
		for (int i=0; ; i++) {
			try {
				return new Socket(InetAddress.getLoopbackAddress(), port);
			} catch (IOException e) {
				if (i == 50) throw e;
				Thread.sleep(100);
			}
		}
	}

	/** Sends bytes through the local Server on port and reads them back from the echo server. */
	static void echoesThrough(int port) throws Exception {
		Socket c = connect(port);
		c.getOutputStream().write("hello".getBytes());
		byte[] answer = new byte[5];
		new DataInputStream(c.getInputStream()).readFully(answer);
		assertEquals("hello", new String(answer));
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i=0; i<50 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}
}
