/*
 * The console window that the main frame's "View console" button shows. ConsoleOutput appends
 * each line of command output to its static text area.
 */
package mx.com.velrenex.gui;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DbSubversionConsole extends JFrame {

	private static final long serialVersionUID = 1L;

	public static JTextArea txtConsoleOutput = new JTextArea(25, 90);

	public DbSubversionConsole() {
		super("DbSubversion console");
		txtConsoleOutput.setEditable(false);
		txtConsoleOutput.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		getContentPane().add(new JScrollPane(txtConsoleOutput));
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		pack();
	}
}
