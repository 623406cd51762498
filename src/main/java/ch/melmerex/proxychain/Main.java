/*
 * Starts the main window, and shows any exception handed to handleException as an error dialog
 * over it while also printing the stack trace.
 */
package ch.melmerex.proxychain;

import javax.swing.JOptionPane;

public class Main {

	static MainFrame mf;

	public static void main(String[] args) {
		mf = new MainFrame();
		mf.setLocationByPlatform(true);
		mf.setVisible(true);
	}

	public static void handleException(Exception e){
		JOptionPane.showMessageDialog(mf, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		e.printStackTrace();
	}

}
