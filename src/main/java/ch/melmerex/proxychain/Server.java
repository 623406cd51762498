/*
 * Listens on a local port and hands each loopback connection to a pooled ProxyServer thread;
 * connections from any other address are closed. All workers share one proxy chain list and one
 * upload and one download byte counter. stopServer clears the running flag and closes the
 * listening socket, so the blocked accept throws, the exception is printed, and the loop ends.
 */
package ch.melmerex.proxychain;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public class Server extends Thread {

	private ArrayList<Proxy> proxyChain = new ArrayList<Proxy>();
	/**
	 * Each ProxyServer is a Thread that can be started once, so the pool hands out a new one for
	 * every connection.
	 */
	private Pool<ProxyServer> threadPool = new Pool<ProxyServer>(4, ProxyServer.class);
	private final int localPort;
	private boolean running = true;
	private NetMonitor netMonUp = new NetMonitor(), netMonDown = new NetMonitor();
	private ServerSocket ssock;
	
	
	public static void main(String[] args) {
		Server s = new Server(12345);
		s.start();

		s.getProxyChain().add(new Proxy("localhost", 9150));
	}

	public Server(int localPort) {
		this.localPort = localPort;
	}

	public void run() {
		try {
			ssock = new ServerSocket(localPort);
			System.out.println("Server running at port " + ssock.getLocalPort());
			while (running){
				try {
					// The worker is taken before accept; a denied connection leaves it unstarted,
					// and the next pass takes another.
					ProxyServer ct = threadPool.getNew();
					ct.setNetMonitor(netMonUp, netMonDown);
					Socket client = ssock.accept();
					if (client.getInetAddress().isLoopbackAddress()){
						ct.setClient(client);
						ct.setProxyChain(proxyChain);
						ct.start();
					}
					else {
						client.close();
						System.out.println("Access denied for " + client.getInetAddress().getHostAddress());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		} catch (IOException e) {
			Main.handleException(e);
		}
	}

	public ArrayList<Proxy> getProxyChain() {
		return proxyChain;
	}


	public void stopServer() {
		running = false;
		synchronized(this){
			interrupt();
		}
		if (ssock!=null){
			try {
				ssock.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public NetMonitor getNetMonDown() {
		return netMonDown;
	}

	public NetMonitor getNetMonUp() {
		return netMonUp;
	}



}
