/*
 * Holds one proxy's host and port, either parsed from "host:port" or given separately, plus a
 * state of UNKNOWN, ACTIVE or INACTIVE that the connection code sets and the list renderer colors.
 */
package ch.melmerex.proxychain;

public class Proxy {

	public static final int UNKNOWN = 0;
	public static final int ACTIVE = 1;
	public static final int INACTIVE=2;

	private String host;
	private int port;
	private int state = UNKNOWN;

	public Proxy(String hostnport) {
		parseString(hostnport);
	}

	public Proxy(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	public String getHost() {
		return host;
	}

	/**
	 * Splits at the first colon, so the host can't contain one; host must be non-empty and port
	 * all digits, at most 65535.
	 */
	private void parseString(String hnp) {
		int pos = hnp.indexOf(":");
		// A leading colon (":80") or no colon ("80") gives the format error, and "host:" gives the
		// number error.
		if (pos>0) {
			host = hnp.substring(0, pos);
			if(hnp.substring(pos+1).matches("[0-9]+")) {
				// The pattern allows digits only, so no sign can pass; a digit string past int
				// range makes valueOf throw NumberFormatException, itself an
				// IllegalArgumentException.
				port = Integer.valueOf(hnp.substring(pos+1));
				if (port > 65535) throw new IllegalArgumentException("Port must be between 0 and 65535!");
			}
			else {
				throw new IllegalArgumentException("Port must be a number!");
			}
		}
		else {
			throw new IllegalArgumentException("Format [host]:[port]");
		}
	}
	
	public String toString(){
		return getHost() + ":" + getPort();
	}

	public void setState(int state) {
		this.state = state;
	}
	
	public int getState() {
		return state;
	}



}
