package ch.melmerex.proxychain;

/**
 * Byte count shared by many pump threads, so adding is synchronized.
 */
public class NetMonitor {

	private long amount = 0;

	public synchronized void transfer(int n){
		amount+=n;
	}

	public long getAmount(){
		return amount;
	}
}
