/*
 * Updates the main window from a background worker. doInBackground appends consoleText to the
 * console area and sets labelText on the label, skipping either one that SystemUtils.isValid
 * rejects, and done then validates and repacks the window. getInstance(String, String) keeps one
 * shared worker in the static field and overwrites its two texts before returning it.
 */
package mx.com.velrenex.swingworker;

import javax.swing.SwingWorker;

import mx.com.velrenex.gui.DbSubversionUI;
import mx.com.velrenex.utils.SystemUtils;

public class GUISwingWorker extends SwingWorker<String, String> {

	private String labelText;
	private String consoleText;

	private static GUISwingWorker instance = null;

	private GUISwingWorker() {

	}

	public GUISwingWorker(String labelText, String consoleText) {
		super();
		this.labelText = labelText;
		this.consoleText = consoleText;
	}

	public GUISwingWorker set(String labelText, String consoleText) {
		getInstance().labelText = labelText;
		getInstance().consoleText = consoleText;
		return getInstance();
	}

	public static GUISwingWorker getInstance() {
		return instance != null ? instance : new GUISwingWorker();
	}

	public static GUISwingWorker getInstance(String labelText, String consoleText) {
		// The field is assigned before set is called because set reaches the texts through
		// getInstance(), which returns the stored field only when it is non-null.
		instance = instance != null ? instance : new GUISwingWorker();
		instance.set(labelText, consoleText);
		return instance;
	}

	@Override
	protected String doInBackground() throws Exception {
		if (SystemUtils.isValid(consoleText)) {
			DbSubversionUI.txtConsoleOutput.append(consoleText);
		}
		if (SystemUtils.isValid(labelText)) {
			DbSubversionUI.jLabel1.setText(labelText);
		}
		return null;
	}

	@Override
	protected void done() {
		DbSubversionUI.getInstance().validate();
		DbSubversionUI.getInstance().pack();
	}

}
