/*
 * Runs one DbSubversionManager command on a worker thread, then updates DbSubversionFrame on the
 * event thread. A non-empty text result is shown in the summary area. After that, commands that
 * change script state trigger a STATUS run, and project or release changes refresh the matching
 * combo box.
 */
package mx.com.velrenex.gui.workers;

import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

import mx.com.velrenex.executor.DbSubversionManager;
import mx.com.velrenex.executor.DbSubversionManager.Command;
import mx.com.velrenex.gui.DbSubversionFrame;

public class ShowScriptsWorker extends SwingWorker<String, Integer> {

	private Command command;
	private String[] args;
	private DbSubversionManager core;

	/**
	 * Static, so the value is shared by every worker; done shows the worker's own result instead,
	 * or the error that stopped its command.
	 */
	public static String message;

	//Constructor
	public ShowScriptsWorker(
							DbSubversionManager core,
							Command command,
							String... args) {
		this.core = core;
		this.command = command;
		this.args = args;

	}
	
	/**
	 * Resets a table to no rows under the four script-history column headers.
	 */
	private void cleanGrid(JTable grid){
		DefaultTableModel newModel = new DefaultTableModel(new Object[][] {},
                new String[] {"Version","User","Scirpt Name","Execution Date"});
		grid.setModel(newModel);
	}

	@Override
	protected String doInBackground() throws Exception {
		message = core.execute(command, args);
		return message;
	}

	@Override
	protected void done() {
		// esto se ejecuta al finalizar doInBackground, y en el hilo 
		// de despacho de eventos, no en el propio hilo del worker.

		String result;
		try {
			result = get();
		} catch (Exception e) {
			result = (e.getCause() != null ? e.getCause() : e).getMessage();
		}
		if (result !=null && ! result.isEmpty()){
			DbSubversionFrame.txtSummary.setText(result);
		}
		
		// Commands not listed fall to default and need no follow-up.
		switch (command) {
		case UP:
		case RUN:
		case ROLLBACK:
		case DOWN:
		case VERSION:
		case PENDING:
		case PENDING_BY_VERSION:
				// STATUS runs with no arguments off the event thread, leaving this command's summary
				// in place; the manager reports its failures.
				new SwingWorker<String, Integer>() {
					@Override
					protected String doInBackground() throws Exception {
						return core.execute(Command.STATUS, (String[]) null);
					}
				}.execute();
			break;
		case NEW_PROJECT:
		case REMOVE_PROJECT:
		{
			DbSubversionFrame.refreshComboProject();
		}
			break;
		case NEW_RELEASE:
		case REMOVE_RELEASE:
		{
			DbSubversionFrame.refreshComboVersion();
		}
			break;
			default:
			break;
		}
	}

}
