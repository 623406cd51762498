/*
 * Serves one accepted client by building a tunnel through the proxy chain. It opens a socket to
 * the first proxy, then asks the far end of that same socket to connect onward to each later proxy
 * in turn. Once the chain is built, two Pump threads copy bytes each way between the client and
 * the last proxy. Each proxy reached is marked ACTIVE, while a failure marks the proxy being
 * reached INACTIVE and closes both sockets. setClient and setProxyChain must be called before
 * start.
 */
package ch.melmerex.proxychain;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

public class ProxyServer extends Thread {

	private static Socks5Binder sbinder = new Socks5Binder();
	private Socket client;
	private ArrayList<Proxy> proxyChain;
	private NetMonitor netMonUp, netMonDown;

	public void run() {
		if (client != null
				&& proxyChain != null) {
			int i = 0;
			Socket ssock = null;
			try {
				// An empty chain throws IndexOutOfBoundsException here; the catch closes the client.
				Proxy p = proxyChain.get(i);
				ssock = new Socket(p.getHost(), p.getPort());
				p.setState(Proxy.ACTIVE);

				i++;
				while (i<proxyChain.size()){
					p = proxyChain.get(i);
					sbinder.bind(ssock, p.getHost(), p.getPort());
					p.setState(Proxy.ACTIVE);
					i++;
				}

				Pump pUp = new Pump(client.getInputStream(), ssock.getOutputStream());
				if (netMonUp!=null) pUp.setNetMonitor(netMonUp);
				pUp.start();
				Pump pDown = new Pump(ssock.getInputStream(), client.getOutputStream());
				if (netMonDown!=null) pDown.setNetMonitor(netMonDown);
				pDown.start();

			} catch (IOException | IndexOutOfBoundsException e) {
				e.printStackTrace();
				// i holds the index of the proxy being reached when the failure came; with an
				// empty chain i is 0 and the size check skips the marking.
				if (i < proxyChain.size()) proxyChain.get(i).setState(Proxy.INACTIVE);
				try {
					client.close();
					if (ssock != null) ssock.close();
				} catch (IOException e1) { }
			}
		}
		else {
			throw new NullPointerException("Use setClient() and setProxyChain() before running this Thread!");
		}
	}

	public void setClient(Socket client){
		this.client = client;
	}

	public void setProxyChain(ArrayList<Proxy> proxyChain){
		this.proxyChain = proxyChain;
	}

	public void setNetMonitor(NetMonitor up, NetMonitor down){
		this.netMonDown = down;
		this.netMonUp = up;
	}

}
