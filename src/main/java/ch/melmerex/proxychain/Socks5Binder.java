/*
 * Performs a SOCKS5 client handshake over an already open socket, so that the server at the other
 * end connects onward to a given host and port, and leaves the socket as a raw tunnel. bind offers
 * only the no-authentication method and sends a CONNECT request naming the host. It then checks
 * the reply code and reads away the bound address, so no reply bytes reach later readers. Failures
 * come out as IOException carrying the decoded reply text.
 */
package ch.melmerex.proxychain;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

public class Socks5Binder {

	private final byte[] handshake1 = {0x05, 0x01, 0x00};

	public void bind(Socket sock, String dstHost, int dstPort) throws IOException{
		BufferedOutputStream bos = new BufferedOutputStream(sock.getOutputStream());
		// Unbuffered, so bytes that follow the reply stay in the socket for the pumps.
		DataInputStream dis = new DataInputStream(sock.getInputStream());
		bos.write(handshake1);
		bos.flush();
		byte[] answ = new byte[2];
		// The server must answer version 5 with method 0; a read that does not return both bytes
		// at once goes to the not-SOCKS5 branch.
		int len = dis.read(answ);
		if (len == 2 && answ[0] == 0x05){
			if (answ[1] != 0x00){
				throw new IOException("Connection failed! No acceptable authentication methods.");
			}
			byte[] request = getConnectRequest(dstHost, dstPort);
			bos.write(request);
			bos.flush();
			// Version, reply code, reserved and address type; a short reply throws EOFException.
			answ = new byte[4];
			dis.readFully(answ);
			if (answ[1] != 0x00){
				// The mask turns a signed byte such as -1 into 255 for decodeReply.
				throw new IOException("Connection failed! " + decodeReply(answ[1] & 0xff));
			}
			else {
				// Then the bound address (4 or 16 bytes, or a name after its length byte) and port.
				dis.readFully(new byte[(answ[3] == Socks5.ATYP_IPV4 ? 4 : answ[3] == Socks5.ATYP_IPV6 ? 16
						: dis.readUnsignedByte()) + 2]);
				System.out.println("Connected to " + dstHost  + ":" + dstPort);
			}
		}
		else {
			throw new IOException("Not a Socks5 server!");
		}

	}

	private byte[] getConnectRequest(String dstHost, int dstPort) {
		// The host is always sent as a name (type 3), even when it is an address literal, so the
		// proxy does the resolving; getBytes uses the platform charset.
		return getConnectRequest(Socks5.ATYP_name, dstHost.getBytes(), dstPort);
	}

	private byte[] getConnectRequest(int atyp, byte[] dstAddr, int dstPort) {
		if (atyp == Socks5.ATYP_IPV4 && dstAddr.length != 4)
			throw new IllegalArgumentException("IPV4 address must be 4 bytes long.");
		if (atyp == Socks5.ATYP_IPV6 && dstAddr.length != 16)
			throw new IllegalArgumentException("IPV6 address must be 16 bytes long.");
		// A name's length is sent in a single byte, hence the limit of 255.
		if (dstAddr.length > 0xff)
			throw new IllegalArgumentException("domain name too long (> 255).");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x05);
		baos.write(Socks5.CMD_TCP_connect);
		baos.write(0);
		baos.write(atyp);
		if (atyp == Socks5.ATYP_name){
			baos.write(dstAddr.length);
		}
		// The catch only satisfies the checked exception of OutputStream.write(byte[]), since a
		// ByteArrayOutputStream writes to memory.
		try {
			baos.write(dstAddr);
			baos.write(shortToBytes(dstPort));
		} catch (IOException e) {
			e.printStackTrace();
			System.err.flush();
		}
		return baos.toByteArray();
	}

	private String decodeReply(int rep){
		if (rep > 255)
			throw new IllegalArgumentException("rep must be a byte");
		String[] reply
		={"succeeded", 				//0
				"general SOCKS server failure",		//1
				"connection not allowed by ruleset",	//2
				"Network unreachable",				//3
				"Host unreachable",					//4
				"Connection refused",				//5
				"TTL expired",						//6
				"Command not supported",			//7
				"Address type not supported"};		//8
		String r = "SOCKS5 reply " + rep + ": ";
		// Codes 9 and above have no text in the table.
		if (rep < reply.length){
			r += reply[rep];
		}
		else {
			r += "unassigned error code";
		}
		return r;
	}

	private byte[] shortToBytes(int s){
		byte[] b = new byte[2];
		// The low byte goes last, so port 443 gives 1 and 187; only the low 16 bits are kept, and
		// 65536 gives 0 and 0.
		b[1] = (byte) (s&0xff);
		b[0] = (byte) (s>>8 & 0xff);
		return b;
	}

	static final class Socks5 {
		final static int CMD_TCP_connect = 1;
		final static int CMD_TCP_server = 2;
		final static int CMD_UDP = 3;

		final static int ATYP_IPV4 = 1;
		final static int ATYP_name = 3;
		final static int ATYP_IPV6 = 4;
	}

}
