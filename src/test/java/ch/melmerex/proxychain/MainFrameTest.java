/*
 * Drives MainFrame through its buttons on the event thread, then checks the whole path. The test
 * adds three hops, removes the third, starts on a free port and sends bytes through. It waits for
 * the counts to show, stops, and waits until the port refuses connections. The hop on port 9150
 * must be a SOCKS5 proxy that can reach the local echo server.
 */
package ch.melmerex.proxychain;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class MainFrameTest {

	@Test
	public void windowEditsChainAndServesThroughIt() throws Exception {
		ServerSocket echo = TestNet.echoServer();
		int port = TestNet.freePort();
		MainFrame mf = new MainFrame();
		SwingUtilities.invokeAndWait(() -> {
			for (String proxy : new String[] {"localhost:9150", "localhost:" + echo.getLocalPort(), "localhost:1"}) {
				mf.proxyField.setText(proxy);
				mf.addButton.doClick();
			}
			mf.proxyList.setSelectedIndex(2);
			mf.removeButton.doClick();
			mf.portField.setText("" + port);
			mf.startButton.doClick();
		});
		assertEquals("[localhost:9150, localhost:" + echo.getLocalPort() + "]", mf.listModel.toString());

		TestNet.echoesThrough(port);
		// "hello" is 5 bytes each way, so once the Timer fires the label reads 5 up and 5 down.
		TestNet.waitFor(() -> mf.trafficLabel.getText().equals("Up: 5 bytes, Down: 5 bytes"));

		SwingUtilities.invokeAndWait(() -> mf.startButton.doClick());
		// A refused connect means stopping closed the listening port.
		TestNet.waitFor(() -> {
			try {
				new Socket(InetAddress.getLoopbackAddress(), port).close();
				return false;
			} catch (IOException e) {
				return true;
			}
		});
	}
}
