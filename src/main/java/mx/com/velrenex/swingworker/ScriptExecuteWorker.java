/*
 * Runs a list of changelog scripts off the event thread by passing them and the direction flag to
 * DbSubversionService.executeScriptsBeta. A DbSubversionException is reported through
 * SystemUtils.onErrorConsole instead of propagating, and the worker yields no result.
 */
package mx.com.velrenex.swingworker;

import java.util.List;

import javax.swing.SwingWorker;

import mx.com.velrenex.beans.Changelog;
import mx.com.velrenex.exceptions.DbSubversionException;
import mx.com.velrenex.services.DbSubversionService;
import mx.com.velrenex.utils.SystemUtils;

public class ScriptExecuteWorker extends SwingWorker<Integer, Integer>{

	private DbSubversionService service;
	private List<Changelog> migrateToRun;
	private boolean isUp;
	
	public ScriptExecuteWorker(DbSubversionService service, List<Changelog> migrateToRun, boolean isUp){
		this.service = service;
		this.migrateToRun = migrateToRun;
		this.isUp = isUp;
	}
	
	@Override
	protected Integer doInBackground() throws Exception {
		try {
			service.executeScriptsBeta(migrateToRun, isUp);
		}
		catch (DbSubversionException e) {
			SystemUtils.onErrorConsole(e);
		}
		return null;
	}
}
