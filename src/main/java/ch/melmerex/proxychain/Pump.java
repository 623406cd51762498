package ch.melmerex.proxychain;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

/**
 * Copies one stream to another until end of stream, then closes the output, which for a socket
 * also ends the pump of the other direction.
 */
public class Pump extends Thread {

	private static final int BUF_SIZE = 32768;
	private InputStream in;
	private OutputStream out;
	private NetMonitor netMon=null;

	public Pump(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	@Override
	public synchronized void start() {
		super.start();
	}

	@Override
	public void run() {
		try {
			byte[] buf = new byte[BUF_SIZE];
			int len;
			while ((len = in.read(buf))!=-1){
				out.write(buf, 0, len);
				// Flushed after each read so buffered output doesn't hold data back.
				out.flush();
				if (netMon!=null){
					netMon.transfer(len);
				}
			}
		} catch (SocketException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (IOException e) { }
		}
	}

	public void setNetMonitor(NetMonitor netMon) {
		this.netMon = netMon;

	}

}
