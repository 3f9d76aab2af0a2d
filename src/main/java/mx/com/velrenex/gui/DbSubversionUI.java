/*
 * Builds a black, console-style Swing window where a typed line is split on spaces and handed to a
 * shared DbSubversionManager, whose work runs off the event thread in a SwingWorker. main creates
 * the manager and sets the Nimbus look and feel before queueing the frame's construction on the
 * event thread. It then stores the frame and its font metrics in static fields. The key listener
 * keeps a command history in a stack and an offset counter, so the arrow keys can recall earlier
 * entries.
 */
package mx.com.velrenex.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import mx.com.velrenex.exceptions.DbSubversionException;
import mx.com.velrenex.executor.DbSubversionManager;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * 
 * user interface for sql scripts manager
 * <p>
 * 
 * @version 1.0
 * 		
 */
public class DbSubversionUI extends JFrame {

	/**
	 * Set only by main's runnable on the event thread; getInstance and repack read it, so both see null
	 * before that runnable has run.
	 */
	private static DbSubversionUI instance;
	/**
	 * Created once in main before the frame exists; every Enter key sends its arguments here.
	 */
	private static DbSubversionManager core;

	/**
	 * Extra pixels added to the frame's minimum width, the command field, the scroll pane and the
	 * panel, so all four widen together; for example the frame's minimum width becomes 860+225 =
	 * 1085.
	 */
	private final Integer ADJUST_WIDTH = 225;
	/**
	 * Every entry submitted with Enter, oldest first, including empty ones; it is only read by
	 * index, never popped.
	 */
	private Stack<String> commands = new Stack<String>();
	/**
	 * Offset from the stack size of the entry shown by the arrow keys: 0 means none is shown, -1
	 * the newest entry, -2 the one before it.
	 */
	private int counterStack = 0;

    public DbSubversionUI() {
        initComponents();
    }

    private void initComponents() {
        panel = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        txtCommand = new JTextField();
        consoleOutput = new JScrollPane();
        txtConsoleOutput = new JTextArea();

        // Closing the window ends the whole JVM, not just the frame.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("dbSubversion v1.0 by aDeveloper");
        setMinimumSize(new Dimension(860+ADJUST_WIDTH, 545));
        setResizable(false);

        panel.setBackground(new Color(0, 0, 0));
        // Absolute layout places each child at the fixed x, y and width given with it; a height of
        // -1 keeps the preferred height.
        panel.setLayout(new AbsoluteLayout());
        jLabel1.setFont(new Font("Courier New", Font.BOLD, 12)); // NOI18N
        jLabel1.setForeground(new Color(255, 255, 255));
        jLabel1.setText("console>");

        jLabel2.setFont(new Font("Courier New", Font.BOLD, 12)); // NOI18N
        jLabel2.setForeground(new Color(255, 255, 255));
        jLabel2.setText("Enter your command:");

        panel.add(jLabel1, new AbsoluteConstraints(10, 10, 600, -1));
        panel.add(jLabel2, new AbsoluteConstraints(10, 25, 150, -1));

        txtCommand.setBackground(new Color(0, 0, 0));
        txtCommand.setFont(new Font("Courier New", Font.BOLD, 12)); // NOI18N
        txtCommand.setForeground(new Color(255, 255, 255));
        txtCommand.setToolTipText("Type here and enter a dbSubversion command");
        txtCommand.setBorder(null);
        txtCommand.setFocusCycleRoot(true);
        final KeyListener myKeyListener = new KeyListener(){
			public void keyTyped(KeyEvent e) {}

			public void keyReleased(KeyEvent e) {}

			// Enter submits the text and Down and Up walk the history; other keys are ignored
			// here.
			public void keyPressed(KeyEvent evt) {
				if (KeyEvent.VK_ENTER == evt.getKeyCode()) {
					String command = txtCommand.getText();
					// A blank or whitespace-only line is stored and sent as the empty string, so
					// split gives a single empty argument rather than none.
					if (command == null || command.trim().isEmpty()) {
						txtCommand.setText("");
						command = "";
					}
					commands.add(command);
					final String[] args = command.split(" ");
					if (args != null && args.length > 0) {
						// The manager runs on a worker thread so the window stays responsive; done
						// then clears the field back on the event thread once the command has
						// succeeded. A failed command stays in the field, selected so that typing
						// replaces it; execute(String[]) prints what it catches before it throws a
						// DbSubversionException, so only other failures are printed here.
						final class MySwingWorker extends SwingWorker<String, String> {
							private String[] args;
							public MySwingWorker(String[] args) {
								this.args = args;
							}
							protected String doInBackground() throws Exception {
								core.execute(args);
								return null;
							}
							protected void done() {
								try {
									get();
									txtCommand.setText("");
								} catch (Exception e) {
									Throwable cause = e.getCause() != null ? e.getCause() : e;
									if (!(cause instanceof DbSubversionException)) {
										txtConsoleOutput.append(cause + "\n");
									}
									txtCommand.selectAll();
								}
								txtCommand.setFocusable(true);
								System.gc();
							}
						}
						new MySwingWorker(args).execute();
					}
					// Any submission resets history browsing to the position past the newest
					// entry.
					counterStack = 0;
				} else if (KeyEvent.VK_DOWN == evt.getKeyCode()) {
					// Moves one entry older: with three entries and counter 0, Down makes it -1
					// and shows index 2; another Down shows index 1.
					counterStack--;
					final int numMaxElementsOnStack = commands.size(); 
					final int position = (numMaxElementsOnStack + counterStack);
					// Outside the stack the step is undone, so pressing past the oldest entry, or
					// pressing with an empty history, leaves the counter unchanged.
					if (position > -1 && position < numMaxElementsOnStack) {
						final String lastCommand = commands.get(position);
						txtCommand.setText(lastCommand);
					} else {
						counterStack++;
					}
				} else if (KeyEvent.VK_UP == evt.getKeyCode()) {
					// Moves one entry newer: from -1 with three entries it becomes 0, position 3
					// is out of range, and the counter goes back to -1, leaving the newest entry
					// shown.
					counterStack++;
					final int numMaxElementsOnStack = commands.size();
					final int position = (numMaxElementsOnStack + counterStack);
					if (position > -1 && position < numMaxElementsOnStack) {
						final String lastCommand = commands.get(position);
						txtCommand.setText(lastCommand);
					} else {
						counterStack--;
					}
				}
			}};
		txtCommand.addKeyListener(myKeyListener);
        
		panel.add(txtCommand, new AbsoluteConstraints(155, 25, 760+ADJUST_WIDTH, -1));

        consoleOutput.setBorder(null);

        txtConsoleOutput.setBackground(new Color(0, 0, 0));
        txtConsoleOutput.setColumns(20);
        // Output is read-only, and the wrap settings below break long lines at word boundaries
        // instead of scrolling sideways.
        txtConsoleOutput.setEditable(false);
        txtConsoleOutput.setFont(new Font("Courier New", Font.PLAIN, 11)); // NOI18N
        txtConsoleOutput.setForeground(new Color(255, 255, 255));
        txtConsoleOutput.setLineWrap(true);
        txtConsoleOutput.setRows(5);
        txtConsoleOutput.setWrapStyleWord(true);
        txtConsoleOutput.setBorder(null);
        consoleOutput.setViewportView(txtConsoleOutput);

        panel.add(consoleOutput, new AbsoluteConstraints(10, 45, 830+ADJUST_WIDTH, 470));

        // The content pane fixes the black panel at 854+225 = 1079 by 520 pixels, and pack then
        // sizes the frame around it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(panel, GroupLayout.PREFERRED_SIZE, 854+ADJUST_WIDTH, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(panel, GroupLayout.PREFERRED_SIZE, 520, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );

        this.pack();
    }

	/**
	 * Performs the same Enter, Down and Up handling as the key listener, but calls the manager on
	 * the calling thread. A DbSubversionException from the manager therefore propagates to the
	 * caller. Afterwards the method revalidates and repacks the frame.
	 */
	private void txtCommandKeyPressed(KeyEvent evt) throws DbSubversionException {
		if (KeyEvent.VK_ENTER == evt.getKeyCode()) {
			String command = txtCommand.getText();
			if (command == null || command.trim().isEmpty()) {
				txtCommand.setText("");
				command = "";
			}
			commands.add(command);
			final String[] args = command.split(" ");
			if (args != null && args.length > 0) {
				core.execute(args);
				txtCommand.setText("");
				txtCommand.setFocusable(true);
				System.gc();
			}
			counterStack = 0;
		} else if (KeyEvent.VK_DOWN == evt.getKeyCode()) {
			counterStack--;
			final int numMaxElementsOnStack = commands.size(); 
			final int position = (numMaxElementsOnStack + counterStack);
			if (position > -1 && position < numMaxElementsOnStack) {
				final String lastCommand = commands.get(position);
				txtCommand.setText(lastCommand);
			} else {
				counterStack++;
			}
		} else if (KeyEvent.VK_UP == evt.getKeyCode()) {
			counterStack++;
			final int numMaxElementsOnStack = commands.size();
			final int position = (numMaxElementsOnStack + counterStack);
			if (position > -1 && position < numMaxElementsOnStack) {
				final String lastCommand = commands.get(position);
				txtCommand.setText(lastCommand);
			} else {
				counterStack--;
			}
		}
		this.validate();
		this.pack();
	}

	public static void main(String args[]) {
		try {
			// The manager is built before the frame so it exists by the time the first command
			// arrives; the catch clauses below only log, and the frame is still shown.
			core = new DbSubversionManager();
		    for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
		        // Nimbus is used only when installed; otherwise the default look and feel stays.
		        if ("Nimbus".equals(info.getName())) {
		            UIManager.setLookAndFeel(info.getClassName());
		            break;
		        }
		    }			
		} catch (ClassNotFoundException ex) {
		     Logger.getLogger(DbSubversionUI.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
		     Logger.getLogger(DbSubversionUI.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
		     Logger.getLogger(DbSubversionUI.class.getName()).log(Level.SEVERE, null, ex);
		} catch (UnsupportedLookAndFeelException ex) {
	         Logger.getLogger(DbSubversionUI.class.getName()).log(Level.SEVERE, null, ex);
		}

		// The frame is built and shown on the event dispatch thread, as Swing requires.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				instance = new DbSubversionUI();
				instance.setVisible(true);
		        txtCommand.setFocusable(true);
		        // Font and metrics are taken from the shown frame and kept in static fields that
		        // any caller can read.
		        font = instance.getFont();
		        medidor = instance.getFontMetrics(font);
			}
		});
	}

	// Variables declaration
    private JScrollPane consoleOutput;
    /**
     * These components are static, so each new DbSubversionUI replaces the ones held by the
     * previous one.
     */
    public static JLabel jLabel1;
    public static JLabel jLabel2;
    public static JPanel panel;
    public static JTextField txtCommand;
    public static JTextArea txtConsoleOutput;
    public static Font font;
    public static FontMetrics medidor;
    // End of variables declaration
    
	public static DbSubversionUI getInstance() {
		return instance;
	}

	/**
	 * Repacks the frame held by instance; main's runnable must have run first, or instance is
	 * still null.
	 */
	public static void repack() {
		instance.pack();
	}
}
