/*
 * The About window that the main frame's help menu opens.
 */
package mx.com.velrenex.gui;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class DbSubversionAbout extends JFrame {

	private static final long serialVersionUID = 1L;

	public DbSubversionAbout() {
		super("About DbSubversion");
		getContentPane().add(new JLabel("DbSubversion: database migration scripts in order", SwingConstants.CENTER));
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setSize(420, 120);
	}
}
