package ch.melmerex.proxychain;

/**
 * Byte count shared by many pump threads and read by the window, so both are synchronized.
 */
public class NetMonitor {

	private long amount = 0;

	public synchronized void transfer(int n){
		amount+=n;
	}

	public synchronized long getAmount(){
		return amount;
	}
}
