/*
 * Swing window that edits a list of Proxy hops, starts and stops a Server on the port typed in,
 * and shows that server's traffic. The list model is the lasting copy of the chain. While a Server
 * runs, each add or remove is mirrored into its proxy chain, and a new Server gets the whole list
 * copied in before it starts. One actionPerformed serves the three buttons and the one-second
 * Timer, telling them apart by event source.
 */
package ch.melmerex.proxychain;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Timer;

public class MainFrame extends JFrame implements ActionListener {

	DefaultListModel<Proxy> listModel = new DefaultListModel<Proxy>();
	JList<Proxy> proxyList = new JList<Proxy>(listModel);
	JTextField proxyField = new JTextField(16);
	JButton addButton = new JButton("Add");
	JButton removeButton = new JButton("Remove");
	JTextField portField = new JTextField("12345", 6);
	JButton startButton = new JButton("Start");
	JLabel trafficLabel = new JLabel("Up: 0 bytes, Down: 0 bytes");
	/**
	 * The running server, null while stopped.
	 */
	private Server server;

	public MainFrame() {
		super("Proxy chain");
		// The Pool thread is no daemon, so closing the window must end the program.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		proxyList.setCellRenderer(new ProxyCellRenderer());

		JPanel top = new JPanel();
		top.add(proxyField);
		top.add(addButton);
		top.add(removeButton);
		top.add(new JLabel("Local port:"));
		top.add(portField);
		top.add(startButton);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(proxyList), BorderLayout.CENTER);
		add(trafficLabel, BorderLayout.SOUTH);
		addButton.addActionListener(this);
		removeButton.addActionListener(this);
		startButton.addActionListener(this);
		// Refreshes the byte counts and repaints the states that ProxyServer marks.
		new Timer(1000, this).start();
		pack();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == addButton) {
			try {
				// The Proxy constructor throws IllegalArgumentException on bad text such as
				// "localhost" with no port, so nothing reaches the list or the chain.
				Proxy p = new Proxy(proxyField.getText());
				listModel.addElement(p);
				// Mirroring keeps a running server's chain in step with the list; while stopped,
				// only the list changes.
				if (server != null) server.getProxyChain().add(p);
			} catch (IllegalArgumentException ex) {
				Main.handleException(ex);
			}
		}
		else if (e.getSource() == removeButton) {
			Proxy p = proxyList.getSelectedValue();
			listModel.removeElement(p);
			if (server != null) server.getProxyChain().remove(p);
		}
		else if (e.getSource() == startButton) {
			if (server == null) {
				try {
					// NumberFormatException is an IllegalArgumentException, so text like "abc"
					// reaches the same handler as an out-of-range "70000".
					int port = Integer.parseInt(portField.getText());
					if (port < 0 || port > 65535)
						throw new IllegalArgumentException("Port must be between 0 and 65535!");
					// A Thread starts only once, so each start takes a new Server.
					server = new Server(port);
				} catch (IllegalArgumentException ex) {
					Main.handleException(ex);
					// Returning here leaves server null, so the button still reads "Start" and the
					// next click tries again.
					return;
				}
				// The copy runs before start(), so the chain is complete before the server thread
				// begins.
				for (int i=0; i<listModel.size(); i++){
					server.getProxyChain().add(listModel.get(i));
				}
				server.start();
				startButton.setText("Stop");
			}
			else {
				server.stopServer();
				// Clearing the field lets the next Start build a fresh Server and stops add and
				// remove from mirroring into the old one.
				server = null;
				startButton.setText("Start");
			}
		}
		else {
			// Only the Timer reaches this branch; while stopped, the label keeps the last counts
			// it showed.
			if (server != null) {
				trafficLabel.setText("Up: " + server.getNetMonUp().getAmount() + " bytes, Down: "
						+ server.getNetMonDown().getAmount() + " bytes");
			}
			proxyList.repaint();
		}
	}

}
