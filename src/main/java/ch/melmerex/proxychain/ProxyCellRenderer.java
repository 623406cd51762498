/*
 * Renders each Proxy in a JList as a fresh panel that paints its own background by the proxy's
 * state and then draws its host:port text. Unknown is a light yellow-orange, active a light green
 * and inactive a light red, each at half saturation and full brightness and darkened when the row
 * is selected; any other state uses the list background.
 */
package ch.melmerex.proxychain;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class ProxyCellRenderer implements ListCellRenderer<Proxy> {

	private Font font = new Font("Arial", Font.PLAIN, 12);
	private int height = 16;

	@Override
	public Component getListCellRendererComponent(
			JList<? extends Proxy> list, final Proxy value,
			int index, boolean isSelected, boolean cellHasFocus) {
		JPanel p = new JPanel() {
			public void paintComponent(Graphics g){
				super.paintComponent(g);
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

				Color bg;
				switch (value.getState()){
				case Proxy.UNKNOWN:
					bg = Color.getHSBColor(.125f, .5f, 1);
					break;
				case Proxy.ACTIVE:
					bg = Color.getHSBColor(1f/3f, .5f, 1);
					break;
				case Proxy.INACTIVE:
					bg = Color.getHSBColor(.0f, .5f, 1);
					break;
				default:
					bg = list.getBackground();
				}
				if (isSelected) 
					bg = bg.darker();
				g2.setColor(bg);
				g2.fillRect(0, 0, getWidth(), getHeight());
				g2.setColor(isSelected?list.getSelectionForeground():list.getForeground());
				FontMetrics fm = g.getFontMetrics();
				// A baseline at the font ascent puts the top of the text at the cell's top edge,
				// starting at x 0.
				g2.drawString(value.toString(), 0, fm.getAscent());
			}

			@Override
			public Dimension getPreferredSize() {
				// The width is the panel's current width; only the height comes from the
				// renderer's 16-pixel field.
				return new Dimension(getWidth(), ProxyCellRenderer.this.height);
			}

		};
		
		return p;
	}

}
