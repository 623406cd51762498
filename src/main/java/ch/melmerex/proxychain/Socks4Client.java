/*
 * Sends one SOCKS4 CONNECT request to a proxy on localhost port 9150. A separate reader thread
 * prints each chunk the proxy sends back as signed decimal bytes, one read per line. The request
 * is version 4 and command 1, then the two-byte big-endian port and the four-byte IPv4 address,
 * then an empty user id ended by a zero byte.
 */
package ch.melmerex.proxychain;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class Socks4Client {

	byte[] connect = {0x04, 0x01};
	byte[] port = {0,80};
	byte[] ip = {74, 125, (byte) 232, (byte) 147};
	byte[] userName = {0};
	String proxyHost = "localhost";
	int proxyPort = 9150;

	public static void main(String[] args) {
		Socks4Client sc = new Socks4Client();
		try {
			// Optional destination: <ip> <port>; without arguments the fields keep their values.
			if (args.length == 2) {
				sc.ip = InetAddress.getByName(args[0]).getAddress();
				int p = Integer.parseInt(args[1]);
				// The port is split big-endian, so 8080 becomes the bytes 31 and 144 (0x1F, 0x90).
				sc.port = new byte[] {(byte) (p>>8), (byte) p};
			}
			sc.connect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void connect() throws IOException{
		Socket sock = new Socket(proxyHost, proxyPort);
		final BufferedOutputStream bos = new BufferedOutputStream(sock.getOutputStream());
		final BufferedInputStream bis = new BufferedInputStream(sock.getInputStream());
		Thread reader = new Thread(){
			@Override
			public void run() {
				byte[] buf = new byte[1024];
				int len;
				try {
					while ((len=bis.read(buf))>0){
						for (int i=0; i<len; i++){
							System.out.print(buf[i] + " ");
						}
						System.out.println();
						System.out.flush();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		reader.start();
		bos.write(connect);
		bos.write(port);
		bos.write(ip);
		bos.write(userName);
		bos.flush();
	}
}
