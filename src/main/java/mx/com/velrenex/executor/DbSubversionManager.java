/*
 * Drives a database script migration tool. Each command, given either as a Command with arguments
 * or as a raw token array, is sent to a run method. That method loads the .sql files from the
 * scripts folder through ScriptUtil and reads the changelog table through DbSubversionService,
 * then executes, lists, documents or merges scripts. A script counts as executed when a changelog
 * row has the same name, and as pending otherwise. The chosen project and release live in static
 * fields of DbSubversionConstants: a project must be set before a release, and the
 * defaultReleaseId chosen there is the release that up, down and version measure from. Console
 * variants print lines, while GUI variants fill Swing components or hand the work to a
 * ScriptExecuteWorker and leave a summary in ShowScriptsWorker.message.
 */
package mx.com.velrenex.executor;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import mx.com.velrenex.beans.Changelog;
import mx.com.velrenex.beans.ChangelogProject;
import mx.com.velrenex.beans.ChangelogRelease;
import mx.com.velrenex.exceptions.DbSubversionException;
import mx.com.velrenex.gui.DbSubversionFrame;
import mx.com.velrenex.gui.DbSubversionUI;
import mx.com.velrenex.gui.workers.ShowScriptsWorker;
import mx.com.velrenex.services.DbSubversionService;
import mx.com.velrenex.services.impl.DbSubversionServiceImpl;
import mx.com.velrenex.swingworker.GUISwingWorker;
import mx.com.velrenex.swingworker.ScriptExecuteWorker;
import mx.com.velrenex.utils.CommentTemplate;
import mx.com.velrenex.utils.ConsoleOutput;
import mx.com.velrenex.utils.DbSubversionConstants;
import mx.com.velrenex.utils.DbSubversionDatasource;
import mx.com.velrenex.utils.PDFGenerator;
import mx.com.velrenex.utils.ScriptUtil;
import mx.com.velrenex.utils.SpringContext;
import mx.com.velrenex.utils.SystemUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Holds one service reference and the environment path, but much of the state it reads or changes
 * is static, here and in DbSubversionConstants, so a change made through one instance is seen by
 * all of them.
 */
public class DbSubversionManager {

	/**
	 * Fetched from the Spring context when the instance is built; setService can replace it later,
	 * and every run method goes through this one reference.
	 */
	private DbSubversionService service = SpringContext.getBean("dbSubversionService",
			DbSubversionServiceImpl.class);

	/**
	 * Shared by all instances and starts as a backslash, but each constructor call overwrites it
	 * with File.separator; in this class only the constructor's properties path reads it.
	 */
	public static String slash = "\\";

	public static final String VARIABLE_ENVIRONMENT = "DBSUBVERSION_HOME";

	/**
	 * Lazily cached result of service.existChangeLog(): null means the service has not been asked
	 * yet. Both execute methods fill it on their first call and reuse it afterwards, across
	 * instances.
	 */
	public static Boolean existChangelog = null;

	private String migrateProperties;

	/**
	 * Read from DBSUBVERSION_HOME once per instance; when SystemUtils.isValid rejects it, both
	 * execute methods raise an exception before running any command other than cls and exit.
	 */
	private String pathDbSubversion = System.getenv(VARIABLE_ENVIRONMENT);

	private static GUISwingWorker thread;

	/**
	 * Shown when no script is left to run, for an empty folder in runUp and for an empty computed
	 * run list.
	 */
	private static final String ERROR_ALL_SCRIPTS_EXECUTED = "All scripts has been executed.";

	/**
	 * Prefix of the error shown when the last recorded changelog script is not found in the
	 * scripts folder; the script name is appended to it.
	 */
	private static final String ERROR_MISSING_LAST_SCRIPT = "Please check if you already have the script :";

	/**
	 * Runs the dialect's startup script from the context folder: for MySQL the path is the context
	 * path followed by mysql.startup.sql, and a dialect outside the three cases gives just
	 * .startup.sql. If the context path lookup fails, the stack trace is printed and the bare file
	 * name is used. Failures from executeScriptBeta go to the error console and are not rethrown.
	 */
	public void installDbSubversion() throws DbSubversionException {
		String path = "";
		try {

			path = DbSubversionConstants.getContextPath();

		} catch (DbSubversionException e1) {
			e1.printStackTrace();
		}
		String dialect = "";
		switch (DbSubversionDatasource.dialect) {
		case MySQL:
			dialect = "mysql";
			break;
		case Oracle:
			dialect = "oracle";
			break;
		case SQLServer:
			dialect = "sqlserver";
			break;

		default:
			break;
		}
		dialect = dialect + ".startup.sql";

		path = path + dialect;

		try {

			service.executeScriptBeta(FileUtils.readFileToString(new File(path)), "startup");

		} catch (DbSubversionException | IOException e1) {
			SystemUtils.onErrorConsole(e1);
			e1.printStackTrace();
		}

	}

	/**
	 * Every construction replaces the shared slash, so the new value applies to all instances. The
	 * properties path is then joined from DBSUBVERSION_HOME; when that variable is unset, string
	 * concatenation makes the path begin with the text null.
	 */
	public DbSubversionManager() {
		slash = File.separator;

		migrateProperties = pathDbSubversion + slash + "Migrate.properties";

	}

	/**
	 * Maps a typed keyword to its Command by case-insensitive comparison, so UP and Up both give
	 * Command.UP and new gives ADD. The first match in declaration order wins, and the result is
	 * null when isValid rejects the text or no keyword matches.
	 */
	private Command findCommand(String strCommand) {
		Command command = null;

		if (SystemUtils.isValid(strCommand)) {
			for (Command cmd : Command.values()) {
				if (cmd.getCommand().equalsIgnoreCase(strCommand)) {
					command = cmd;
					break;
				}
			}
		}
		return command;

	}

	/**
	 * recibe como argumentos los parametros a ejecutar
	 * 
	 * @param args
	 */
	public String execute(final Command command, String... args) throws DbSubversionException {

		// Arguments start at index 0 because the command travels separately. Only ADD, STATUS,
		// NEW_PROJECT, SET_PROJECT, NEW_RELEASE, SET_RELEASE and STATUS_FINDSCRIPT return a
		// message. Every other command returns null, and so does any command whose body throws,
		// because the catch below only reports the exception.
		String message = null;
		// Asks the service once and reuses the cached answer on later calls; this read sits
		// outside the try, so a failure here reaches the caller instead of the catch.
		existChangelog = (existChangelog == null) ? service.existChangeLog() : existChangelog;

		try {
			/* clear console */
			switch (command) {

			// CLS and EXIT are handled before the DBSUBVERSION_HOME check so they work without the
			// variable; CLS reaches runCLS again in the main switch below, which just clears the
			// console a second time.
			case CLS:
				runCLS();
				break;
			case EXIT:

				System.exit(0);
				break;
			default:
				break;
			}

			// Every other command needs DBSUBVERSION_HOME; a missing value becomes an exception
			// that the catch at the end of this method reports.
			if (!SystemUtils
					.isValid(pathDbSubversion)) {
				throw new Exception(
						"Favor de configurar la variable de entorno "
								+ VARIABLE_ENVIRONMENT
								+ " para poder utilizar la herramienta");
			}

			String numScripts = null;
			String versionOrigen = null;
			String versionDestino = null;

			String projectName = null;
			String releaseName = null;

			switch (command) {
			// An omitted count reaches runUpGUI as null, which it turns into -1. Two or more
			// arguments are reported through onError, and if that returns, the count stays null.
			case UP:
			case RUN:
				if (args.length == 1) {
					numScripts = args[0];
				} else if (args.length > 1) {
					SystemUtils.onError(
							"Esta opcion solo permite como maximo 1 parametro adicional");
				}
				runUpGUI(numScripts);
				break;

			// A null count becomes 1 inside runDownGUI, so a bare down or rollback undoes a single
			// script.
			case ROLLBACK:
			case DOWN:
				if (args.length == 1) {
					numScripts = args[0];
				} else if (args.length > 1) {
					SystemUtils.onError(
							"Esta opcion solo permite como maximo 1 parametro adicional");
				}
				runDownGUI(numScripts);
				break;
			case VERSION:
				// With no argument, the args[0] read below throws ArrayIndexOutOfBoundsException,
				// which the catch at the end of the method reports.
				if (args.length != 1) {
					SystemUtils.onError(
							"Este comando requiere un parametro, ejemplo: version 20110228214538");
				}
				runVersion(args[0]);
				break;

			// The script file is written by runAddGUI, and its success text comes back as this
			// method's return value instead of being printed.
			case ADD:
				if (args.length != 1) {
					SystemUtils.onError(
							"Favor de proporcionar el nombre del script, ej: new createTable_MiTabla");
				}
				message = runAddGUI(args[0]);
				break;
			// In this variant STATUS fills the GUI grid through runShowProjectsGUI, while the
			// token variant prints a console table through runStatus.
			case STATUS:
				message = runShowProjectsGUI();
				break;
			case INSTALL:
				runInstall();
				break;
			case PENDING:
				if (args.length > 0) {
					SystemUtils.onError(
							"Este comando no requiere otro parametro");
				}
				runPending();
				break;
			case HELP:
				printHelp();

				break;
			case DOCUMENTATION:
				// One argument means destination only: getDocumentation 20110228214538 leaves
				// versionOrigen null and sets versionDestino to 20110228214538. Two arguments give
				// the origin first and then the destination.
				if (args.length > 0) {
					versionOrigen = args[0];
				}
				if (args.length > 1) {
					versionDestino = args[1];
				} else {
					versionOrigen = null;
					versionDestino = args[0];
				}

				runDocumentation(versionOrigen, versionDestino);
				break;
			case GETSCRIPT:

				// getScript A B keeps both versions, and getScript A B 1 also sets likeFirstTime.
				// With only one argument, getScript A sets the origin to null and the destination
				// to A.
				boolean likeFirstTime = false;
				if (args.length > 0) {
					versionOrigen = args[0];
				}
				if (args.length > 1) {
					versionDestino = args[1];
				}
				if (args.length > 2) {
					likeFirstTime = "1".equals(args[2]);
				} else if (args.length < 2) {
					versionOrigen = null;
					versionDestino = args[0];
				}

				runGetScript(versionOrigen, versionDestino, likeFirstTime);
				break;
			// Exactly one version id is expected; it selects the unregistered scripts whose name
			// version equals it.
			case PENDING_BY_VERSION:
				if (args.length != 1) {
					SystemUtils.onError(
							"Este comando requeiere un solo parametro, ejemplo pendingByVersion 20110228214538");
				}
				String versionId = args[0];

				runPendingByVersion(versionId);
				break;
			case CLS:
				runCLS();
				break;
			case UPGRADE:
				runUpgrade();
				break;
			// Registers the project, creates its folder and selects it as default; the project
			// name comes back as the message.
			case NEW_PROJECT:
				if (args.length != 1) {
					SystemUtils.onError(
							"Este comando solo permite un solo par\u00e1metro, ej: newProject MyProject");
				}
				projectName = args[0];
				message = runNewProjectGUI(projectName);
				break;
			// Unlike the token variant, exactly one argument is required here; the name is
			// returned, and the default release is cleared along with the project change.
			case SET_PROJECT:
				if (args.length != 1) {
					SystemUtils.onError(
							"Este comando solo permite a lo mas un s\u00f3lo par\u00e1metro, ej: setProject MyProject");
				}
				projectName = args[0];
				message = runSetProjectGUI(projectName);

				break;
			case REMOVE_PROJECT:
				if (args.length != 1) {
					SystemUtils.onError(
							"Este comando solo permite un s\u00f3lo par\u00e1metro, ej: removeProject MyProject");
				}
				projectName = args[0];
				runRemoveProjectGUI(projectName);

				break;
			// A default project must already be set, since the release is created under it and
			// then selected.
			case NEW_RELEASE:
				if (args.length != 1) {
					SystemUtils.onError(
							"Este comando solo permite un s\u00f3lo par\u00e1metro, ej: newRelease v2.0.1.2");
				}
				releaseName = args[0];
				message = runNewReleaseGUI(releaseName);
				break;
			case SET_RELEASE:
				if (args.length != 1) {
					SystemUtils.onError(
							"Este comando solo permite a lo m\u00e1s un s\u00f3lo par\u00e1metro, ej: setRelease v2.0.1.2");
				}
				releaseName = args[0];
				message = runSetReleaseGUI(releaseName);
				break;
			case REMOVE_RELEASE:
				if (args.length != 1) {
					SystemUtils.onError(
							"Este comando solo permite un s\u00f3lo par\u00e1metro, ej: removeRelease MyProject");
				}
				releaseName = args[0];
				runRemoveReleaseGUI(releaseName);
				break;
			case SHOW_PROJECTS:
				runShowProjects();
				break;
			// showReleases takes an optional project name; without one, runShowReleases falls back
			// to the default project.
			case SHOW_RELEASES:
				if (args.length > 1) {
					SystemUtils.onError(
							"Este comando solo permite a lo m\u00e1s un par\u00e1metro, ej: showRelease | showRelease ProjectName");
				}
				projectName = null;
				if (args.length == 1) {
					projectName = args[0];
				}
				runShowReleases(projectName);
				break;
			// There is no length check here: an empty args array makes args[0] throw, and the
			// catch reports it.
			case STATUS_FINDSCRIPT:
				String scriptName = args[0];
				message = runShowFindByScriptNameProjectsGUI(scriptName);
				break;
			// Only SHOW reaches this branch, because every other constant has a case and EXIT ends
			// the process earlier.
			default:
				ConsoleOutput.printLineGUI("Aun no preparado");
				break;
			}

		} catch (Exception e) {
			SystemUtils.onErrorConsole(e);
		}
		return message;
	}

	/**
	 * recibe como argumentos los parametros a ejecutar
	 * 
	 * @param args
	 */
	public void execute(String[] args) throws DbSubversionException {

		// args[0] is the command keyword and the rest are its arguments, so the counts here are
		// one higher than in the Command variant; for example, up 3 has length 2. With no tokens,
		// only a banner and the list of main commands are printed.
		if (SystemUtils.isEmptyList(args)) {
			ConsoleOutput.printLineGUI(
					"#######################################################################");
			ConsoleOutput.printLineGUI(
					"#######\t\tMigration Tool: developed by jPerez\t\t#######");
			ConsoleOutput.printLineGUI(
					"#######################################################################");
			ConsoleOutput.printLineGUI(
					"Favor de especificar el comando:[status|up|down|version|install|new]");
			return;
		}
		// Same lazy cache as the other execute method; below, it decides whether commands other
		// than install, help, getScript and cls may proceed.
		existChangelog = (existChangelog == null) ? service.existChangeLog() : existChangelog;
		try {

			// Handles cls and exit through the enum first, and the string checks right after
			// repeat this, so cls clears the console twice. An unknown keyword gives a null
			// command, which skips the switch.
			Command command = findCommand(args[0]);
			/* clear console */
			if (command != null) {
				switch (command) {

				case CLS:
					runCLS();
					break;
				case EXIT:

					System.exit(0);
					break;
				default:
					break;
				}
			}
			if (Command.CLS.getCommand().equalsIgnoreCase(args[0])) {
				runCLS();
			} else if (Command.EXIT.getCommand().equalsIgnoreCase(args[0])) {

				System.exit(0);
			} else {

				// Install and every later command need DBSUBVERSION_HOME.
				if (!SystemUtils
						.isValid(pathDbSubversion)) {
					throw new Exception(
							"Favor de configurar la variable de entorno "
									+ VARIABLE_ENVIRONMENT
									+ " para poder utilizar la herramienta");
				}

				// Install is checked before the changelog guard below, so it can run when no
				// changelog table exists yet.
				if (Command.INSTALL.getCommand().equalsIgnoreCase(args[0])) {
					runInstall();

				} else {
					// Without a changelog, any command except help, getScript and cls is reported
					// through onError. getScript can still work because runGetScript can emit the
					// changelog creation statements itself.
					if (!existChangelog && !Command.HELP.getCommand().equalsIgnoreCase(args[0])
							&& !Command.GETSCRIPT.getCommand().equalsIgnoreCase(args[0])
							&& !Command.CLS.getCommand().equalsIgnoreCase(args[0])) {

						SystemUtils.onError(
								"La operacion no puede ser realizada, favor de instalar el migrate tool con el comando: install");

					}

					if (Command.UPGRADE.getCommand().equalsIgnoreCase(args[0])) {
						runUpgrade();
					} else if (Command.CLS.getCommand().equalsIgnoreCase(args[0])) {

						runCLS();
					} else if (Command.STATUS.getCommand().equalsIgnoreCase(args[0])
							|| Command.SHOW.getCommand().equalsIgnoreCase(args[0])) {
						// status and show both print the console table built by runStatus.
						runStatus();
					} else if (Command.ADD.getCommand().equalsIgnoreCase(args[0])) {
						if (args.length != 2) {
							SystemUtils.onError(
									"Favor de proporcionar el nombre del script, ej: new createTable_MiTabla");
						}
						// runAdd receives the second token; for example, new createTable_MiTabla
						// writes a file named with the current timestamp, an underscore,
						// createTable_MiTabla and .sql.
						runAdd(args[1]);
					} else if (Command.UP.getCommand().equalsIgnoreCase(args[0])
							|| Command.RUN.getCommand().equalsIgnoreCase(args[0])) {
						String numScripts = null;
						if (args.length == 2) {
							numScripts = args[1];
						} else if (args.length > 2) {
							SystemUtils.onError(
									"Esta opcion solo permite como maximo 1 parametro adicional");
						}
						// The token commands use the synchronous runUp and runDown, which call
						// service.executeScriptsBeta directly instead of starting a worker.
						runUp(numScripts);
					} else if (Command.DOWN.getCommand().equalsIgnoreCase(args[0])
							|| Command.ROLLBACK.getCommand().equalsIgnoreCase(args[0])) {
						String numScripts = null;
						if (args.length == 2) {
							numScripts = args[1];
						} else if (args.length > 2) {
							SystemUtils.onError(
									"Esta opcion solo permite como maximo 1 parametro adicional");
						}
						runDown(numScripts);
					} else if (Command.PENDING.getCommand().equalsIgnoreCase(args[0])) {
						if (args.length > 1) {
							SystemUtils.onError(
									"Este comando no requiere otro parametro");
						}
						runPending();
					} else if (Command.PENDING_BY_VERSION.getCommand().equalsIgnoreCase(args[0])) {
						if (args.length != 2) {
							SystemUtils.onError(
									"Este comando requeiere un solo parametro, ejemplo pendingByVersion 20110228214538");
						}
						String versionId = args[1];
						runPendingByVersion(versionId);
					} else if (Command.VERSION.getCommand().equalsIgnoreCase(args[0])) {
						if (args.length != 2) {
							SystemUtils.onError(
									"Este comando requiere un parametro, ejemplo: version 20110228214538");
						}

						runVersion(args[1]);
					} else if (Command.HELP.getCommand().equalsIgnoreCase(args[0])) {
						printHelp();
					} else if (Command.GETSCRIPT.getCommand().equalsIgnoreCase(args[0])) {
						// Same rule as the Command variant, shifted by one: getScript A B keeps
						// both versions, while getScript A sets the origin to null and the
						// destination to A.
						String versionOrigen = null;
						String versionDestino = null;
						boolean likeFirstTime = false;
						if (args.length > 1) {
							versionOrigen = args[1];
						}
						if (args.length > 2) {
							versionDestino = args[2];
						}
						if (args.length > 3) {
							likeFirstTime = "1".equals(args[3]);
						} else if (args.length < 3) {
							versionOrigen = null;
							versionDestino = args[1];
						}

						runGetScript(versionOrigen, versionDestino, likeFirstTime);

					} else if (Command.DOCUMENTATION.getCommand().equalsIgnoreCase(args[0])) {
						// getDocumentation A B gives origin A and destination B; with only A, the
						// origin becomes null and A is the destination.
						String versionOrigen = null;
						String versionDestino = null;
						if (args.length > 1) {
							versionOrigen = args[1];
						}
						if (args.length > 2) {
							versionDestino = args[2];
						} else {
							versionOrigen = null;
							versionDestino = args[1];
						}
						runDocumentation(versionOrigen, versionDestino);
					} else if (Command.NEW_PROJECT.getCommand().equalsIgnoreCase(args[0])) {
						if (args.length != 2) {
							SystemUtils.onError(
									"Este comando solo permite un solo par\u00e1metro, ej: newProject MyProject");
						}
						String projectName = args[1];
						runNewProject(projectName);
					} else if (Command.SET_PROJECT.getCommand().equalsIgnoreCase(args[0])) {
						// A bare setProject passes this check and clears the default project.
						if (args.length != 1 && args.length != 2) {
							SystemUtils.onError(
									"Este comando solo permite a lo mas un s\u00f3lo par\u00e1metro, ej: setProject MyProject");
						}
						String projectName = args.length > 1 ? args[1] : null;
						runSetProject(projectName);

					} else if (Command.REMOVE_PROJECT.getCommand().equalsIgnoreCase(args[0])) {
						if (args.length != 2) {
							SystemUtils.onError(
									"Este comando solo permite un s\u00f3lo par\u00e1metro, ej: removeProject MyProject");
						}
						String projectName = args[1];
						runRemoveProject(projectName);

					} else if (Command.NEW_RELEASE.getCommand().equalsIgnoreCase(args[0])) {
						if (args.length != 2) {
							SystemUtils.onError(
									"Este comando solo permite un s\u00f3lo par\u00e1metro, ej: newRelease v2.0.1.2");
						}
						String releaseName = args[1];
						runNewRelease(releaseName);
					} else if (Command.SET_RELEASE.getCommand().equalsIgnoreCase(args[0])) {
						// Same one-or-two token check as setProject; a bare setRelease clears the
						// default release.
						if (args.length != 1 && args.length != 2) {
							SystemUtils.onError(
									"Este comando solo permite a lo m\u00e1s un s\u00f3lo par\u00e1metro, ej: setRelease v2.0.1.2");
						}
						String releaseName = args.length > 1 ? args[1] : null;
						runSetRelease(releaseName);
					} else if (Command.REMOVE_RELEASE.getCommand().equalsIgnoreCase(args[0])) {
						if (args.length != 2) {
							SystemUtils.onError(
									"Este comando solo permite un s\u00f3lo par\u00e1metro, ej: removeRelease MyProject");
						}
						String releaseName = args[1];
						runRemoveRelease(releaseName);
					} else if (Command.SHOW_PROJECTS.getCommand().equalsIgnoreCase(args[0])) {
						if (args.length > 1) {
							SystemUtils.onError(
									"Este comando solo permite un par\u00e1metro, ej: showProjects");
						}
						runShowProjects();
					} else if (Command.SHOW_RELEASES.getCommand().equalsIgnoreCase(args[0])) {
						// showReleases accepts zero or one project name; without one, the default
						// project is listed.
						if (args.length > 2) {
							SystemUtils.onError(
									"Este comando solo permite a lo m\u00e1s un par\u00e1metro, ej: showRelease | showRelease ProjectName");
						}
						String projectName = null;
						if (args.length == 2) {
							projectName = args[1];
						}
						runShowReleases(projectName);
					}

					else {

						ConsoleOutput.printLineGUI("Aun no preparado");
					}
				}
			}

		} catch (Exception e) {
			// The exception's text goes to the console first, and then SystemUtils.onError
			// receives the exception itself.
			ConsoleOutput.printLineGUI(e.getMessage());
			SystemUtils.onError(e);

		}
	}

	/**
	 * Prints the usage text and takes each keyword from the Command enum, so a keyword changed
	 * there also changes here. Project, release, cls, exit and search commands are not described.
	 */
	private static void printHelp() {
		ConsoleOutput.printLineGUI(
				"#######################################################################");
		ConsoleOutput.printLineGUI(
				"#######\t\tMigration Tool: developed by jPerez\t\t#######");
		ConsoleOutput.printLineGUI(
				"#######################################################################");
		ConsoleOutput.printLineGUI(
				"Favor de especificar el comando:[status|up|down|version|install|new|pending]");
		ConsoleOutput.printLineGUI(Command.STATUS.getCommand() + ":\n"
				+ "Muestra la lista de scripts ejecutados(los que tienen fecha) y pendientes por ejecutar(pending)");
		ConsoleOutput.printLineGUI("");
		ConsoleOutput.printLineGUI(
				Command.SHOW.getCommand() + ":\nEquivalente al comando " + Command.STATUS.getCommand());
		ConsoleOutput.printLineGUI("");
		ConsoleOutput.printLineGUI(Command.UP.getCommand() + ":\n"
				+ "Ejecuta el primer script pendiente apartir del ultimo ejecutado en adelante. Recibe un parametro numerico,");
		ConsoleOutput.printLineGUI(
				"  \tque indica el numero de scripts a ejecutar, si no se proporciona, ejecuta todos los pendientes del ultimo ejecutado");
		ConsoleOutput.printLineGUI("");
		ConsoleOutput.printLineGUI(
				Command.RUN.getCommand() + ":\nEquivalente al comando " + Command.UP.getCommand());
		ConsoleOutput.printLineGUI("");
		ConsoleOutput.printLineGUI(Command.DOWN.getCommand() + ":\n"
				+ "Regresa una version atras del ultimo ejecutado, esto es, ejecuta el script @Undo del script anterior ejecutado.");
		ConsoleOutput.printLineGUI(
				"\tTambien recibe un parametro numerico, que indica el numero de scripts a ejecutar hacia atras");
		ConsoleOutput.printLineGUI("");
		ConsoleOutput.printLineGUI(
				Command.ROLLBACK.getCommand() + ":\nEquivalente al comando " + Command.DOWN.getCommand());
		ConsoleOutput.printLineGUI("");
		ConsoleOutput.printLineGUI(Command.VERSION.getCommand() + ":\n"
				+ "Se utiliza para regresar o avanzar de una version a otra y recibe un parametro numerico que es la columna version ");
		ConsoleOutput.printLineGUI("\tque se despliega al ejecutar el comando de estatus.");
		ConsoleOutput.printLineGUI("");
		ConsoleOutput.printLineGUI(Command.INSTALL.getCommand() + ":\n"
				+ "Crea la tabla de changelog en la base de datos indicada en el archivo .properties, y ejecuta el script bootstrap ");
		ConsoleOutput.printLineGUI(
				"\tde la carpeta de scripts, debe de estar al mismo nivel que el archivo migrationTool.jar");
		ConsoleOutput.printLineGUI("");
		ConsoleOutput.printLineGUI(Command.ADD.getCommand() + ":\n"
				+ "Crea un archivo .sql con el formato adecuado para procesarlo con el migrationTool.jar,recibe un parametro alfanumerico ");
		ConsoleOutput.printLineGUI(
				"\tque es el nombre del script, de preferencia debe ser descriptivo, a este nombre se le concatena la fecha de creacion automaticamente.");
		ConsoleOutput.printLineGUI("");
		ConsoleOutput.printLineGUI(Command.PENDING.getCommand() + ":\n"
				+ "Ejecuta todos los scripts pendientes sin importar en que orden se encuentren, utilizar este script como ultimo recurso.");
		ConsoleOutput.printLineGUI("");
		ConsoleOutput.printLineGUI(Command.PENDING_BY_VERSION.getCommand() + ":\n"
				+ "Ejecuta el script pendiente sin importar en que orden se encuentren, es decir, aquellos scripts intercalados.");

		ConsoleOutput.printLineGUI("");
		ConsoleOutput.printLineGUI(Command.DOCUMENTATION.getCommand() + ":\n"
				+ "Genera un documento que hay entre 2 versiones, el primer parametro es la version de origen, el segundo la de fin.");
		ConsoleOutput.printLineGUI("");

		ConsoleOutput.printLineGUI(Command.GETSCRIPT.getCommand() + ":\n"
				+ "Genera un script maestro que contiene todos los scripts de una version a otra. Recibe 2 parametros numericos, ");
		ConsoleOutput.printLineGUI(
				"\tel primero es la version de incio y el segundo es la de fin. Si la version de incio es > de la de fin, genera un script de TODO");
		ConsoleOutput.printLineGUI(
				"\t,si la version de fin < version de inicio, genera un script maestro de los rollback.");

	}

	/**
	 * ejecuta el install del dbSubversion
	 * 
	 * @throws DbSubversionException
	 */
	private void runInstall() throws DbSubversionException {
		// The startup script runs first; table creation is delegated to service.install, and the
		// success line is printed only if that call returns without throwing.
		installDbSubversion();
		service.install();
		existChangelog = service.existChangeLog();
		ConsoleOutput.printLineGUI(
				"Migration tool se ha instalado correctamente!");

	}

	private void runUpgrade() throws DbSubversionException {
		service.install();
		ConsoleOutput.printLineGUI("Migration tool se ha actualizado correctamente!");
	}

	/**
	 * Crea un archivo .sql con la fecha actual y la variable name, con las
	 * plantillas TODO y UNDO
	 * 
	 * @param name
	 * @throws DbSubversionException
	 */
	private void runAdd(String name) throws DbSubversionException {

		// A name that SystemUtils.isValid refuses is reported before any file name is built.
		if (!SystemUtils.isValid(name)) {
			SystemUtils.onError(
					"Favor de proporcionar el nombre del script a crear,ej: alterPersona_addCampo");
		}

		// The timestamp is both the file-name prefix and the @date template value; if getDateTime
		// returns 20110228214538 for the name alterPersona, the file is
		// 20110228214538_alterPersona.sql.
		String time = SystemUtils.getDateTime();
		String fullName = time + "_" + name + ".sql";

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("@date", time);
		params.put("@name", fullName);
		String contentTODO = CommentTemplate.getStringTemplate(params, CommentTemplate.TemplateType.TODO);
		String contentUNDO = CommentTemplate.getStringTemplate(params, CommentTemplate.TemplateType.UNDO);

		List<String> lines = new ArrayList<String>();
		lines.add(contentTODO);
		lines.add(contentUNDO);

		String pathFile = DbSubversionConstants.getScriptsPath() + DbSubversionConstants.getSlash()
				+ fullName;
		try {

			FileUtils.writeLines(new File(pathFile), lines);

		} catch (IOException e) {
			SystemUtils.onError(e);
		}

		String consoleMessage = "El script " + fullName + " se ha creado correctamente";
		ConsoleOutput.printLineGUI(consoleMessage);

	}

	/**
	 * Creates the file exactly as runAdd does, but returns the success text instead of printing
	 * it, so execute(Command, ...) can pass it on.
	 */
	public String runAddGUI(String name) throws DbSubversionException {

		if (!SystemUtils.isValid(name)) {
			SystemUtils.onError(
					"Favor de proporcionar el nombre del script a crear,ej: alterPersona_addCampo");
		}

		String time = SystemUtils.getDateTime();
		String fullName = time + "_" + name + ".sql";

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("@date", time);
		params.put("@name", fullName);
		String contentTODO = CommentTemplate.getStringTemplate(params, CommentTemplate.TemplateType.TODO);
		String contentUNDO = CommentTemplate.getStringTemplate(params, CommentTemplate.TemplateType.UNDO);

		List<String> lines = new ArrayList<String>();
		lines.add(contentTODO);
		lines.add(contentUNDO);

		String pathFile = DbSubversionConstants.getScriptsPath() + DbSubversionConstants.getSlash()
				+ fullName;
		try {

			FileUtils.writeLines(new File(pathFile), lines);

		} catch (IOException e) {
			SystemUtils.onError(e);
		}

		String consoleMessage = "El script " + fullName + " se ha creado correctamente";
		return consoleMessage;

	}

	/**
	 * Console form of up: computes the scripts after the last change of the default release and
	 * runs them synchronously through the service. runUpGUI is the worker-based form used by
	 * execute(Command, ...).
	 */
	@Deprecated
	private void runUp(String numScripts) throws DbSubversionException {

		// An omitted count becomes -1 before it is passed to getNextMigratesToRun. A given count
		// must pass NumberUtils.isDigits, so signs, decimals and spaces are refused, and a digit
		// string beyond int range makes parseInt throw NumberFormatException.
		int numScriptsToRun = 0;
		if (SystemUtils.isValid(numScripts)) {
			if (!NumberUtils.isDigits(numScripts)) {
				SystemUtils.onError(
						"El segundo parametro debe ser numerico");
			}
			numScriptsToRun = Integer.parseInt(numScripts);
		} else {
			numScriptsToRun = -1;
		}

		List<Changelog> sqlMigrates = ScriptUtil.loadSqlFiles(
				DbSubversionConstants.getScriptsPath());

		if (SystemUtils.isEmptyList(
				sqlMigrates)) {
			SystemUtils.onError(
					ERROR_ALL_SCRIPTS_EXECUTED);
		}

		Changelog changelog = null;
		// defaultReleaseId is the id stored by runSetRelease, and getLastChange is asked about
		// that release.
		Integer defaultReleaseId = DbSubversionConstants.defaultReleaseId;
		changelog = service.getLastChange(defaultReleaseId);

		List<Changelog> migrateToRun = ScriptUtil.getNextMigratesToRun(
				sqlMigrates, changelog, numScriptsToRun);

		if (SystemUtils.isEmptyList(
				migrateToRun)) {
			SystemUtils.onError(
					ERROR_ALL_SCRIPTS_EXECUTED);
		}

		// true selects the forward direction, the same flag runUpGUI gives its worker.
		service.executeScriptsBeta(migrateToRun, true);

	}

	/**
	 * Validates the optional count, finds the next scripts after the last change of the default
	 * release, and checks that this last change still has its file. The list then goes to a
	 * ScriptExecuteWorker started with execute() and waited for. ShowScriptsWorker.message then
	 * reads, for example, Run>Number of scripts executed:3, where 3 is the size of the list handed
	 * over.
	 */
	private void runUpGUI(String numScripts) throws DbSubversionException {

		int numScriptsToRun = 0;
		if (SystemUtils.isValid(numScripts)) {
			if (!NumberUtils.isDigits(numScripts)) {
				SystemUtils.onError(
						"El segundo parametro debe ser numerico");
			}
			numScriptsToRun = Integer.parseInt(numScripts);
		} else {
			numScriptsToRun = -1;
		}

		List<Changelog> sqlMigrates = ScriptUtil.loadSqlFiles(DbSubversionConstants.getScriptsPath());

		if (SystemUtils.isEmptyList(sqlMigrates)) {
			SystemUtils.onError(
					"No hay scripts para ejecutar");
		}

		Changelog changelog = null;
		Integer defaultReleaseId = DbSubversionConstants.defaultReleaseId;
		changelog = service.getLastChange(defaultReleaseId);

		// Skipped when there is no last change, so a database with no executed scripts starts from
		// the folder's files; otherwise the last recorded script must still be present in the
		// folder.
		if (!ScriptUtil.existInFolder(DbSubversionConstants.getScriptsPath(), changelog) && changelog != null) {
			SystemUtils.onError(ERROR_MISSING_LAST_SCRIPT + changelog.getName());
		}

		List<Changelog> migrateToRun = ScriptUtil.getNextMigratesToRun(sqlMigrates, changelog, numScriptsToRun);

		if (SystemUtils.isEmptyList(migrateToRun)) {
			SystemUtils.onError(ERROR_ALL_SCRIPTS_EXECUTED);
		}

		// Taken before the worker starts, so the summary reports the size of the list handed over.
		int numberOfScripts = migrateToRun.size();

		runScriptsAndWait(migrateToRun, true);

		ShowScriptsWorker.message = "Run>Number of scripts executed:" + numberOfScripts;
	}

	/**
	 * Builds a PDF from the comment blocks of the scripts between two registered versions. Both
	 * versions must be in the changelog, and the sign of their compareTo picks forward or
	 * rollback. The script list is derived like a run list but only read, and the PDF is named
	 * after its last entry.
	 */
	public void runDocumentation(String versionOrigen, String versionDestino) throws DbSubversionException {

		List<Changelog> sqlScripts = ScriptUtil.loadSqlFiles(DbSubversionConstants.getScriptsPath());
		// Looked up before the empty-folder check; when getDocumentation had only one argument,
		// versionOrigen is null and is passed to the service as it is.
		Changelog migrateOfVersion = service.getMigrateByVersion(versionDestino);
		if (SystemUtils.isEmptyList(sqlScripts)) {
			SystemUtils.onError(
					"No hay scripts para ejecutar esta operacion!");
		}

		if (SystemUtils.isNull(migrateOfVersion)) {
			SystemUtils.onError(
					"El script de la version " + versionDestino
							+ " no existe,o no esta registrado en la tabla changelog");
		}
		Changelog lastMigrate = service.getMigrateByVersion(versionOrigen);
		if (SystemUtils.isNull(lastMigrate)) {
			SystemUtils.onError(
					"Revisar que existe algun script con la version de origen:" + versionOrigen);
		}

		boolean isUp = false;
		int dif;
		// A positive difference means the origin comes after the destination, so the rollback
		// scripts are documented; a negative one means going forward, and zero is reported as
		// already current.
		dif = lastMigrate.compareTo(migrateOfVersion);
		if (dif == 0) {
			SystemUtils.onError("La version que desea ejecutar es la actual");
		} else if (dif > 0) {
			isUp = false;
		} else {
			isUp = true;
		}

		// The number of scripts between the two versions bounds the walk forward or backward from
		// lastMigrate.
		int numScripts = ScriptUtil.getNumScriptsBetweenTwoMigrates(lastMigrate,
				migrateOfVersion, sqlScripts);
		List<Changelog> migrateToRun = new ArrayList<Changelog>();
		if (isUp) {
			migrateToRun = ScriptUtil.getNextMigratesToRun(sqlScripts, lastMigrate,
					numScripts);
		} else {
			migrateToRun = ScriptUtil.getBackMigratesToRun(sqlScripts, lastMigrate,
					numScripts);
		}

		String pdfName = "documentation.pdf";

		String lastScriptExecuted = (lastMigrate != null) ? lastMigrate.getName() : "";

		if (SystemUtils.isEmptyList(migrateToRun)) {
			SystemUtils
					.onError(ERROR_MISSING_LAST_SCRIPT + lastScriptExecuted);
		}

		List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
		try {
			comments = service.readCommentsScripts(migrateToRun, isUp);
		} catch (IOException e) {

			SystemUtils.onError(
					e);
		}

		// The final entry names the file: 20110301120000_addIndex.sql gives
		// 20110301120000_addIndex.pdf going forward and 20110301120000_addIndex_Rollback.pdf going
		// back.
		Changelog migrate = migrateToRun.get(migrateToRun.size() - 1);

		pdfName = migrate.getName().replace(".sql", (isUp) ? "" : "_Rollback") + ".pdf";

		// The template liberacion.vm receives the comment maps under liberaciones, both version
		// strings and the creation time; the initial documentation.pdf name has already been
		// replaced above.
		PDFGenerator generadorPdf = new PDFGenerator("liberacion.vm", pdfName);

		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("liberaciones", comments);
		values.put("versionOrigen", versionOrigen);
		values.put("versionDestino", versionDestino);
		values.put("fechaCreacion", new Date());
		generadorPdf.genaratePDF(values);

	}

	/**
	 * Console rollback: runs the UNDO path synchronously through executeScriptsBeta with false,
	 * starting from the last change of the default release.
	 */
	@Deprecated
	private void runDown(String numScripts) throws DbSubversionException {
		int numScriptsToRun = 0;
		if (SystemUtils.isValid(numScripts)) {
			if (!NumberUtils.isDigits(numScripts)) {
				SystemUtils.onError(
						"El segundo parametro debe ser numerico");
			}
			numScriptsToRun = Integer.parseInt(numScripts);
		} else {
			// No count means one step back, so down alone undoes only the last recorded script.
			numScriptsToRun = 1;
		}

		List<Changelog> sqlMigrates = ScriptUtil.loadSqlFiles(
				DbSubversionConstants.getScriptsPath());

		if (SystemUtils.isEmptyList(
				sqlMigrates)) {
			SystemUtils.onError(
					"No hay scripts para ejecutar");
		}

		Integer defaultReleaseId = DbSubversionConstants.defaultReleaseId;
		Changelog migrate = service.getLastChange(defaultReleaseId);

		// Rollback starts from the last recorded script, so that script must be found in the
		// folder; with none recorded, getBackMigratesToRun reports that there is nothing to undo.
		if (!ScriptUtil.existInFolder(
				DbSubversionConstants.getScriptsPath(), migrate) && migrate != null) {
			SystemUtils.onError(
					ERROR_MISSING_LAST_SCRIPT + migrate.getName());
		}

		List<Changelog> migrateToRun = ScriptUtil.getBackMigratesToRun(
				sqlMigrates, migrate, numScriptsToRun);

		if (SystemUtils.isEmptyList(
				migrateToRun)) {
			SystemUtils.onError(
					"Please check if you already have :" + migrate.getName());
		}

		service.executeScriptsBeta(migrateToRun, false);

	}

	/**
	 * Worker-based counterpart of runDown, used by execute(Command, ...) and runVersion. An empty
	 * list is reported with ERROR_ALL_SCRIPTS_EXECUTED, and ShowScriptsWorker.message becomes
	 * Rollback>Number of scripts executed: followed by the list size.
	 */
	private void runDownGUI(String numScripts) throws DbSubversionException {
		int numScriptsToRun = 0;
		if (SystemUtils.isValid(numScripts)) {
			if (!NumberUtils.isDigits(numScripts)) {
				SystemUtils.onError(
						"El segundo parametro debe ser numerico");
			}
			numScriptsToRun = Integer.parseInt(numScripts);
		} else {
			numScriptsToRun = 1;
		}

		List<Changelog> sqlMigrates = ScriptUtil.loadSqlFiles(DbSubversionConstants.getScriptsPath());

		if (SystemUtils.isEmptyList(sqlMigrates)) {
			SystemUtils.onError(
					"No hay scripts para ejecutar");
		}

		Integer defaultReleaseId = DbSubversionConstants.defaultReleaseId;
		Changelog migrate = service.getLastChange(defaultReleaseId);

		if (!ScriptUtil.existInFolder(DbSubversionConstants.getScriptsPath(), migrate) && migrate != null) {
			SystemUtils.onError(ERROR_MISSING_LAST_SCRIPT + migrate.getName());
		}

		List<Changelog> migrateToRun = ScriptUtil.getBackMigratesToRun(sqlMigrates, migrate, numScriptsToRun);

		if (SystemUtils.isEmptyList(migrateToRun)) {
			SystemUtils.onError(ERROR_ALL_SCRIPTS_EXECUTED);
		}

		int numberOfScripts = migrateToRun.size();

		runScriptsAndWait(migrateToRun, false);

		ShowScriptsWorker.message = "Rollback>Number of scripts executed:" + numberOfScripts;

	}

	/**
	 * Runs the scripts on a ScriptExecuteWorker and waits for it, so a status shown afterwards
	 * includes them; the worker reports its own failure.
	 */
	private void runScriptsAndWait(List<Changelog> migrateToRun, boolean isUp) {
		ScriptExecuteWorker worker = new ScriptExecuteWorker(service, migrateToRun, isUp);
		worker.execute();
		try {
			worker.get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the shared console text area of DbSubversionUI and touches no other state.
	 */
	private void runCLS() {
		DbSubversionUI.txtConsoleOutput.setText("");

	}

	/**
	 * Prints every script file with its changelog data. Changelog rows are matched to files by
	 * exact name, and each match copies id, register date and version onto the file entry, with
	 * the author taken from the service. Files with no matching row show pending..., and the
	 * column widths 20+25+80+20 add up to the 145-character separator.
	 */
	private void runStatus() throws DbSubversionException {
		List<Changelog> migrates = service.getAllScripts();

		List<Changelog> sqlFiles = ScriptUtil.loadSqlFiles(DbSubversionConstants.getScriptsPath());
		String[] header = new String[] { "Version", "User", "Script", "Fecha de Registro" };
		ConsoleOutput.printDataGUI(header, new int[] { 20, 25, 80, 20 }, null);

		ConsoleOutput.printSeparatorGUI(145);

		if (!SystemUtils.isNull(sqlFiles)
				&& !sqlFiles.isEmpty()) {

			if (!migrates.isEmpty()) {
				for (Changelog migrate : migrates) {
					// fill changelog with sqlloaded files
					String scriptName = migrate.getName();
					// A nameless changelog row is reported, because the matching below compares by
					// name.
					if (!SystemUtils.isValid(scriptName)) {
						SystemUtils.onError(
								"Verifique que todos los migrates de la tabla changelog tengan nombre");
					}
					// Every file is scanned for each changelog row, so the work grows with rows
					// times files.
					for (Changelog sqlFile : sqlFiles) {

						if (migrate.getName().equals(sqlFile.getName())) {
							// One author lookup is made per matching file, so the service is
							// queried once for each executed script found in the folder.
							String author = service.getAuthorByScriptName(sqlFile.getName());
							sqlFile.setId(migrate.getId());
							sqlFile.setRegisterDate(migrate.getRegisterDate());
							sqlFile.setVersion(migrate.getVersion());
							sqlFile.setUsername(author);
						}

					}
				}

			}

			for (Changelog sqlFile : sqlFiles) {
				String status = (SystemUtils.isNull(sqlFile.getRegisterDate())) ? "pending..."
						: SystemUtils.dateToString(sqlFile.getRegisterDate());

				// A name from which isValid accepts no version shows Unknown in the version
				// column.
				String version = (!SystemUtils.isValid(ScriptUtil.getVersionByScriptName(sqlFile.getName())))
						? "Unknown"
						: ScriptUtil.getVersionByScriptName(sqlFile.getName());
				String userName = sqlFile.getUsername();
				String[] properties = new String[] { version, userName, sqlFile.getName(), status };

				ConsoleOutput.printDataGUI(properties, new int[] { 20, 25, 80, 20 }, null);

			}
		}

	}

	/**
	 * Performs the same merge of changelog rows into script files as runStatus, but the rows go
	 * into the main grid, the progress bar advances per row, and the executed and pending counters
	 * are filled. It returns Number of scripts:N, or null when the folder has no files.
	 */
	public String runShowProjectsGUI() throws DbSubversionException, InterruptedException {
		String message = null;
		List<Map<String, String>> list = new LinkedList<Map<String, String>>();

		List<Changelog> migrates = service.getAllScripts();

		List<Changelog> sqlFiles = ScriptUtil.loadSqlFiles(DbSubversionConstants.getScriptsPath());
		if (!SystemUtils.isNull(sqlFiles)
				&& !sqlFiles.isEmpty()) {

			if (!migrates.isEmpty()) {
				for (Changelog migrate : migrates) {
					// fill changelog with sqlloaded files
					String scriptName = migrate.getName();
					if (!SystemUtils.isValid(scriptName)) {
						SystemUtils.onError(
								"Verifique que todos los migrates de la tabla changelog tengan nombre");
					}
					for (Changelog sqlFile : sqlFiles) {

						if (migrate.getName().equals(sqlFile.getName())) {
							String author = service.getAuthorByScriptName(sqlFile.getName());
							sqlFile.setId(migrate.getId());
							sqlFile.setRegisterDate(migrate.getRegisterDate());
							sqlFile.setVersion(migrate.getVersion());
							sqlFile.setUsername(author);
						}

					}
				}

			}

			// A script counts as executed exactly when a matching changelog row supplied a
			// register date.
			int numberOfPendingScripts = 0;
			int numberOfExecutedScripts = 0;

			for (Changelog sqlFile : sqlFiles) {
				// The insertion order of this LinkedHashMap becomes the column order of the grid
				// row: version, userName, scriptName, status.
				Map<String, String> map = new LinkedHashMap<String, String>();
				String status = (SystemUtils.isNull(sqlFile.getRegisterDate())) ? "pending..."
						: SystemUtils.dateToString(sqlFile.getRegisterDate());

				if (SystemUtils.isNull(sqlFile.getRegisterDate())) {
					numberOfPendingScripts = numberOfPendingScripts + 1;
				} else {
					numberOfExecutedScripts = numberOfExecutedScripts + 1;
				}

				String version = (!SystemUtils.isValid(ScriptUtil.getVersionByScriptName(sqlFile.getName())))
						? "Unknown"
						: ScriptUtil.getVersionByScriptName(sqlFile.getName());
				String userName = sqlFile.getUsername();

				map.put("version", version);
				map.put("userName", userName);
				map.put("scriptName", sqlFile.getName());
				map.put("status", status);

				list.add(map);
			}

			System.gc();
			// The grid is emptied before refilling, so repeated status calls do not stack rows.
			DbSubversionFrame.cleanGrid();
			DefaultTableModel model = (DefaultTableModel) DbSubversionFrame.gridScripts.getModel();
			int rowProcessed = 0;
			// percentage of progress per processed row
			float razon = 100.0F / ((!SystemUtils.isEmptyList(list)) ? list.size() : 1);
			for (Map<String, String> map : list) {
				Collection<String> values = map.values();
				Object[] rowInfo = new Object[((values != null) ? values.size() : 0)];
				int count = 0;
				for (String value : values) {
					rowInfo[count] = value;
					count++;
				}
				model.addRow(rowInfo);
				// The progress value is taken before the increment: with 40 rows razon is 2.5, and
				// the last row shows 97 until the bar is set to 100 after the loop. An empty list
				// uses a divisor of 1.
				Float currentValue = razon * rowProcessed;
				DbSubversionFrame.jProgressBar1.setValue(currentValue.intValue());
				// Pauses 2 ms per row, which is why the method declares InterruptedException; 500
				// rows add at least one second.
				Thread.sleep(2);
				rowProcessed++;
			}
			DbSubversionFrame.jProgressBar1.setValue(100);

			message = "Number of scripts:" + ((!SystemUtils.isEmptyList(list)) ? list.size() : 0);

			ShowScriptsWorker.message = message;
			DbSubversionFrame.txtExecutedScripts.setText(numberOfExecutedScripts + "");
			DbSubversionFrame.txtPendingScripts.setText(numberOfPendingScripts + "");
		}

		return message;

	}

	/**
	 * Keeps only the merged scripts whose name contains scriptName, ignoring case, so tabla
	 * matches 20110228214538_createTable_MiTabla.sql. Unlike runShowProjectsGUI, it neither moves
	 * the progress bar nor updates the counters.
	 */
	private String runShowFindByScriptNameProjectsGUI(String scriptName)
			throws DbSubversionException {
		String message = null;
		List<Map<String, String>> list = new LinkedList<Map<String, String>>();

		List<Changelog> migrates = service.getAllScripts();

		List<Changelog> sqlFiles = ScriptUtil.loadSqlFiles(DbSubversionConstants.getScriptsPath());
		if (!SystemUtils.isNull(sqlFiles) && !sqlFiles.isEmpty()) {

			if (!migrates.isEmpty()) {
				for (Changelog migrate : migrates) {
					// fill changelog with sqlloaded files

					for (Changelog sqlFile : sqlFiles) {

						if (migrate.getName().equals(sqlFile.getName())) {
							String author = service.getAuthorByScriptName(sqlFile.getName());
							sqlFile.setId(migrate.getId());
							sqlFile.setRegisterDate(migrate.getRegisterDate());
							sqlFile.setVersion(migrate.getVersion());
							sqlFile.setUsername(author);
						}

					}
				}

			}

			for (Changelog sqlFile : sqlFiles) {
				String status = (SystemUtils.isNull(sqlFile.getRegisterDate())) ? "pending..."
						: SystemUtils.dateToString(sqlFile.getRegisterDate());

				String version = (!SystemUtils.isValid(ScriptUtil.getVersionByScriptName(sqlFile.getName())))
						? "Unknown"
						: ScriptUtil.getVersionByScriptName(sqlFile.getName());
				String userName = sqlFile.getUsername();
				// Any name that passes equalsIgnoreCase also passes the case-insensitive contains
				// test, so the substring check decides.
				if (sqlFile.getName().toUpperCase().contains(scriptName.toUpperCase())
						|| sqlFile.getName().equalsIgnoreCase(scriptName)) {

					Map<String, String> map = new LinkedHashMap<String, String>();
					map.put("version", version);
					map.put("userName", userName);
					map.put("scriptName", sqlFile.getName());
					map.put("status", status);

					list.add(map);
				}

			}

			System.gc();
			DbSubversionFrame.cleanGrid();
			DefaultTableModel model = (DefaultTableModel) DbSubversionFrame.gridScripts.getModel();
			for (Map<String, String> map : list) {
				Collection<String> values = map.values();
				Object[] rowInfo = new Object[((values != null) ? values.size() : 0)];
				int count = 0;
				for (String value : values) {
					rowInfo[count] = value;
					count++;
				}
				model.addRow(rowInfo);
			}

			message = "Number of scripts:" + ((!SystemUtils.isEmptyList(list)) ? list.size() : 0);

			ShowScriptsWorker.message = message;
		} else {
			// Set only when the folder has no files; a search with no matches returns Number of
			// scripts:0 instead.
			ShowScriptsWorker.message = "No data found!";
		}

		return message;

	}

	/**
	 * Runs every script file that has no changelog row with its name, in sorted order and wherever
	 * it sits relative to the last executed one. Each name's version is parsed with
	 * Long.parseLong, so a name that yields no numeric version throws NumberFormatException.
	 */
	private void runPending() throws DbSubversionException {
		List<Changelog> sqlScripts = ScriptUtil.loadSqlFiles(DbSubversionConstants.getScriptsPath());
		if (SystemUtils.isEmptyList(
				sqlScripts)) {
			SystemUtils.onError(
					"No hay scripts en la carpeta de migration tool>scripts ");
		}

		List<Changelog> pending = new ArrayList<Changelog>();
		for (Changelog script : sqlScripts) {
			if (!service.existMigrateInChangelog(script.getName())) {
				String version = ScriptUtil.getVersionByScriptName(script.getName());
				script.setVersion(Long.parseLong(version));
				pending.add(script);
			}
		}
		// Collections.sort uses Changelog's natural ordering, after the version has been set on
		// each entry.
		Collections.sort(pending);
		service.executeScriptsBeta(pending, true);
	}

	/**
	 * Like runPending, but keeps only the unregistered files whose version text equals versionId,
	 * ignoring case; pendingByVersion 20110228214538 runs that file if it is missing from the
	 * changelog. A blank versionId matches nothing, and the empty list still goes to the service.
	 */
	private void runPendingByVersion(String versionId) throws DbSubversionException {
		List<Changelog> sqlScripts = ScriptUtil.loadSqlFiles(DbSubversionConstants.getScriptsPath());
		if (SystemUtils.isEmptyList(
				sqlScripts)) {
			SystemUtils.onError(
					"No hay scripts en la carpeta de migration tool>scripts ");
		}

		List<Changelog> pending = new ArrayList<Changelog>();
		for (Changelog script : sqlScripts) {
			if (!service.existMigrateInChangelog(script.getName())) {
				String version = ScriptUtil.getVersionByScriptName(script.getName());
				if (SystemUtils.isValid(version) && SystemUtils.isValid(versionId)) {
					if (version.equalsIgnoreCase(versionId)) {
						script.setVersion(Long.parseLong(version));
						pending.add(script);
					}
				}
			}
		}
		Collections.sort(pending);
		service.executeScriptsBeta(pending, true);
	}

	/**
	 * Tells whether reaching versionId means going forward from the last migrate of the default
	 * release; with no last migrate the difference is -1, so the answer is true. The switch
	 * matches only -1, 0 and 1: case 0 is reported and then falls through to case 1. Any other
	 * value, like a caught DbSubversionException, leaves the result false.
	 */
	public boolean isUp(String versionId) {

		boolean isUp = false;
		try {
			List<Changelog> sqlScripts = ScriptUtil.loadSqlFiles(DbSubversionConstants.getScriptsPath());

			Changelog migrateOfVersion = service.getMigrateByVersion(versionId);
			if (SystemUtils.isEmptyList(sqlScripts)) {
				SystemUtils.onError(
						"No hay scripts para ejecutar esta operacion!");
			}

			if (SystemUtils.isNull(migrateOfVersion)) {
				SystemUtils.onError(
						"El script de la version " + versionId
								+ " no existe,o no esta registrado en la tabla changelog");
			}
			Integer defaultReleaseId = DbSubversionConstants.defaultReleaseId;
			Changelog lastMigrate = service.getLastMigrate(defaultReleaseId);

			int dif;
			dif = (lastMigrate != null) ? lastMigrate.compareTo(migrateOfVersion) : -1;
			ConsoleOutput.printLineGUI(
					"#######Diferencia=+" + dif + "#########");

			switch (dif) {
			case -1:
				isUp = true;
				break;
			case 0:
				SystemUtils.onError("La version que desea ejecutar es la actual");
			case 1:
				isUp = false;

			}
		} catch (DbSubversionException e1) {
			e1.printStackTrace();
		}

		return isUp;

	}

	/**
	 * Moves the default release to versionId by choosing up or down and turning the distance into
	 * a script count for runUpGUI or runDownGUI. When the target is not in the changelog, a new
	 * Changelog holding only its version is used to measure the distance.
	 */
	private void runVersion(String versionId) throws DbSubversionException {
		List<Changelog> sqlScripts = ScriptUtil.loadSqlFiles(
				DbSubversionConstants.getScriptsPath());
		Changelog migrateOfVersion = service.getMigrateByVersion(versionId);
		if (SystemUtils.isEmptyList(
				sqlScripts)) {
			SystemUtils.onError(
					"No hay scripts para ejecutar esta operacion!");
		}

		Integer defaultReleaseId = DbSubversionConstants.defaultReleaseId;
		Changelog lastMigrate = service.getLastMigrate(defaultReleaseId);
		boolean isUp = false;
		int dif;
		if (SystemUtils.isNull(migrateOfVersion)) {
			migrateOfVersion = new Changelog();
			// new Long throws NumberFormatException when versionId is not numeric.
			migrateOfVersion.setVersion(new Long(versionId));
		}
		// With no last migrate the difference is -1, so the move goes forward from the start.
		dif = (lastMigrate != null) ? lastMigrate.compareTo(migrateOfVersion) : -1;
		ConsoleOutput.printLineGUI(
				"#######Diferencia=+" + dif + "#########");
		switch (dif) {
		case -1:
			isUp = true;
			break;
		case 0:
			SystemUtils.onError("La version que desea ejecutar es la actual");
		case 1:
			isUp = false;

		}

		// A count of 3 becomes the string 3, which passes the isDigits check inside runUpGUI or
		// runDownGUI.
		int numScripts = ScriptUtil.getNumScriptsBetweenTwoMigrates(lastMigrate,
				migrateOfVersion, sqlScripts);
		if (isUp) {
			runUpGUI(String.valueOf(numScripts));
		} else {
			runDownGUI(String.valueOf(numScripts));
		}

	}

	private void runGetScript(String versionOrigen, String versionDestino, boolean isFirstTime)
			throws DbSubversionException {
		List<Changelog> sqlScripts = ScriptUtil.loadSqlFiles(
				DbSubversionConstants.getScriptsPath());
		String changelogCreateScript = "";

		boolean existeChangelog = service.existChangeLog();
		// isFirstTime overrides the database answer, so the creation statements are produced even
		// when this database already has a changelog table.
		if (isFirstTime) {
			existeChangelog = false;
		}
		Changelog migrateOfVersion = null;
		Changelog lastMigrate = null;

		// Without a changelog the versions cannot be looked up in the database, so each one is
		// resolved to a file name in the scripts folder and wrapped in a new Changelog with its
		// parsed version; a null or non-numeric version makes Long.parseLong throw.
		if (!existeChangelog) {
			changelogCreateScript = service.getStatementCreateChangeLog();
			// if it is first time
			String scriptName = ScriptUtil.getScriptNameByVersion(versionDestino,
					DbSubversionConstants.getScriptsPath());
			migrateOfVersion = new Changelog();
			migrateOfVersion.setName(scriptName);
			migrateOfVersion.setVersion(Long.parseLong(versionDestino));

			String scriptNameLastMigrate = ScriptUtil.getScriptNameByVersion(versionOrigen,
					DbSubversionConstants.getScriptsPath());
			lastMigrate = new Changelog();
			lastMigrate.setName(scriptNameLastMigrate);
			lastMigrate.setVersion(Long.parseLong(versionOrigen));

			// The preamble runs in this order: create changelog, create project, create release,
			// add the release column to changelog, then insert the default project and its
			// release, each on a new line.
			changelogCreateScript = changelogCreateScript + "\n" + service.getStatementCreateChangelogProject();
			changelogCreateScript = changelogCreateScript + "\n" + service.getStatementCreateChangelogRelease();

			changelogCreateScript = changelogCreateScript + "\n"
					+ service.getStatementAddColumnIdReleaseToChangelog();

			String project = DbSubversionConstants.defaultProject;

			String release = DbSubversionConstants.defaultRelease;
			changelogCreateScript = changelogCreateScript + "\n"
					+ service.getStatementInsertChangelogProject(project);
			changelogCreateScript = changelogCreateScript + "\n"
					+ service.getStatementInsertChangelogRelease(project, release) + "\n";

		} else {
			migrateOfVersion = service.getMigrateByVersion(versionDestino);

			lastMigrate = service.getMigrateByVersion(versionOrigen);
		}

		if (SystemUtils.isEmptyList(
				sqlScripts)) {
			SystemUtils.onError(
					"No hay scripts para ejecutar esta operacion!");
		}

		if (SystemUtils.isNull(migrateOfVersion)) {
			SystemUtils.onError(
					"El script de la version " + versionDestino
							+ " no existe,o no esta registrado en la tabla changelog");
		}

		if (SystemUtils.isNull(lastMigrate)) {
			SystemUtils.onError(
					"Revisar que existe algun script con la version de origen:" + versionOrigen);
		}

		boolean isUp = false;
		int dif;
		// Positive means the origin is after the destination, so rollback scripts are collected;
		// zero is reported as already current.
		dif = lastMigrate.compareTo(migrateOfVersion);
		if (dif == 0) {
			SystemUtils.onError("La version que desea ejecutar es la actual");
		} else if (dif > 0) {
			isUp = false;
		} else {
			isUp = true;
		}

		try {
			int numScripts = ScriptUtil.getNumScriptsBetweenTwoMigrates(lastMigrate,
					migrateOfVersion, sqlScripts);
			List<Changelog> migrateToRun = new ArrayList<Changelog>();
			if (isUp) {
				migrateToRun = ScriptUtil.getNextMigratesToRunForGetScript(sqlScripts, lastMigrate,
						numScripts);
			} else {
				migrateToRun = ScriptUtil.getBackMigratesToRunForGetScript(sqlScripts, lastMigrate,
						numScripts);
			}

			if (SystemUtils.isEmptyList(
					migrateToRun)) {
				SystemUtils.onError(
						"No hay scripts para ejecutar");
			}
			StringBuilder scriptBuilder = new StringBuilder("");
			int counter = 0;

			// last script that touches each object
			Map<String, String> objetosRepetidos = new HashMap<String, String>();
			int velrenex = 0;
			// First pass: later scripts overwrite earlier ones in the map, so each object name
			// ends up pointing at the last script in run order that touches it. A file whose
			// object name cannot be read triggers a dialog and stays out of the map.
			for (Changelog m : migrateToRun) {
				String objectName = null;
				try {
					objectName = ScriptUtil.getObjectNameOfScript(DbSubversionConstants.getScriptsPath()
							+ DbSubversionConstants.getSlash() + m.getName());
				} catch (Exception e) {
					JOptionPane.showMessageDialog(null, "Read file error, check comments on [" + m.getName() + "]");
				}
				System.out.println("[" + velrenex + "]Script:" + m.getName());
				if (objectName != null && !objectName.isEmpty()) {
					objetosRepetidos.put(objectName, m.getName());
				}
				velrenex++;
			}

			// Per-object files go into a folder named after both versions; origin 100 and
			// destination 200 give PACKAGES_100-200 under the merge path.
			String rutaTemplates = PDFGenerator.DEFAULT_TEMPLATE_MERGE_PATH + "PACKAGES_" + versionOrigen + "-"
					+ versionDestino
					+ DbSubversionConstants.getSlash();

			for (Changelog m : migrateToRun) {

				String currentScriptName = m.getName();

				// The preamble is written once, ahead of the first script's banner.
				if (counter == 0) {
					if (SystemUtils.isValid(changelogCreateScript)) {

						scriptBuilder.append("/*====================================================*/\n");
						scriptBuilder.append(changelogCreateScript);
						scriptBuilder.append("/*====================================================*/\n");
					}
				}

				scriptBuilder.append("/*====================================================\n");
				scriptBuilder.append(" " + counter + ".-" + currentScriptName + "  \n");
				scriptBuilder.append("====================================================*/\n");
				String script = getScriptContent(currentScriptName, isUp);
				String objectName = ScriptUtil.getObjectNameOfScript(DbSubversionConstants.getScriptsPath()
						+ DbSubversionConstants.getSlash() + currentScriptName);

				// Example: scripts A and B both name object PKG_X and C names none. A gets only
				// its banner and changelog statement, B's body is appended and also written to
				// PKG_X in the per-object folder, and C's body is appended as usual.
				if (objectName != null && !objectName.isEmpty()) {
					if (objetosRepetidos.containsKey(objectName)) {

						String lastScriptName = objetosRepetidos.get(objectName);

						lastScriptName = (lastScriptName != null && !lastScriptName.isEmpty())
								? lastScriptName.trim().toUpperCase()
								: null;
						if (lastScriptName != null) {
							// Both names are compared ignoring case, with the stored name trimmed
							// and upper-cased and the current one trimmed; the object name is
							// upper-cased to form the per-object file name.
							if (currentScriptName.trim().equalsIgnoreCase(lastScriptName)) {
								objectName = objectName.toUpperCase();
								String pathFile = rutaTemplates + objectName;
								// FileUtils.writeStringToFile creates missing parent folders and
								// replaces an existing file.
								FileUtils.writeStringToFile(new File(pathFile), script);

								scriptBuilder.append(script + "\n");
							}
						}
					}
				} else {
					scriptBuilder.append(script + "\n");
				}
				String scriptName = m.getName();

				String query = null;
				// Every script gets its changelog statement, even one whose body was left out, so
				// running the master file records all of them.
				if (isUp) {
					query = service.getStatementInsertIntoChangeLog(scriptName);
				} else {
					query = service.getStatementDeleteChangelogByName(scriptName);
				}
				DbSubversionDatasource.DBDialect dialect = DbSubversionDatasource.dialect;
				scriptBuilder.append(query + "\n");

				// On Oracle, a line holding only a slash follows each changelog statement; other
				// dialects get nothing extra.
				if (DbSubversionDatasource.DBDialect.Oracle.equals(dialect)) {
					scriptBuilder.append("/\n");
				}
				counter++;
			}

			if (SystemUtils.isValid(scriptBuilder.toString())) {
				String prefix = (isUp) ? "Release_" : "Rollback_";

				// With a default release, the file goes into a subfolder named after it and joined
				// with the platform separator; File.mkdir creates only that last folder level.
				String defaultPath = (DbSubversionConstants.defaultRelease != null)
						? PDFGenerator.DEFAULT_TEMPLATE_MERGE_PATH + DbSubversionConstants.defaultRelease + DbSubversionConstants.getSlash()
						: PDFGenerator.DEFAULT_TEMPLATE_MERGE_PATH;

				File dir = new File(defaultPath);
				if (!dir.exists()) {
					dir.mkdir();
				}
				// Forward from 100 to 200 writes Release_100-200.sql, and going back from 200 to
				// 100 writes Rollback_200-100.sql.
				String fileName = defaultPath + prefix + versionOrigen + "-" + versionDestino + ".sql";
				File script = new File(fileName);
				FileUtils.writeStringToFile(script, scriptBuilder.toString());

				String message = "Se ha generado el script maestro de ejecucion en la ruta:" + fileName;

				// The same text goes both to the worker message and to the open window's summary.
				ShowScriptsWorker.message = message;
				ConsoleOutput.setSummary(message);
			}

		} catch (IOException e) {
			SystemUtils.onError(
					e);
		}

	}

	private String getScriptContent(String scriptName, boolean isUp) throws DbSubversionException {

		String migrationPath = DbSubversionConstants.getScriptsPath();
		Map<String, String> scripts = ScriptUtil.getScriptsByScriptName(scriptName, migrationPath, false);
		File sql = new File(migrationPath + DbSubversionConstants.getSlash() + scriptName);
		if (!sql.exists()) {
			SystemUtils.onError(
					"El archivo " + scriptName + " no existe!");
		}

		String script = null;

		String tipo = null;

		if (isUp) {
			script = scripts.get("TODO");
			tipo = "TODO";
		} else {
			script = scripts.get("UNDO");
			tipo = "UNDO";
		}
		if (!SystemUtils.isValid(script)) {
			SystemUtils.onError(
					"No se encontro el apartado de " + tipo + " en el archivo " + scriptName);
		}

		return script;

	}

	/**
	 * Registers the project through the service, creates scripts/projectName under the context
	 * path if it is absent, and then selects the project. The folder must exist before
	 * runSetProject runs, because it refuses a project without one.
	 */
	private void runNewProject(String projectName) throws DbSubversionException {
		if (!SystemUtils.isValid(projectName)) {
			SystemUtils.onError(
					"Favor de proporcionar el nombre del proyecto a crear");
		}
		service.newProject(projectName);

		// create folder project
		String newFolderProject = DbSubversionConstants.getContextPath() + "scripts"
				+ DbSubversionConstants.getSlash() + projectName;
		File dir = new File(newFolderProject);
		if (!dir.exists()) {
			dir.mkdir();
		}

		ConsoleOutput.printLineGUI(
				"Se ha creado el nuevo proyecto [" + projectName + "] exitosamente!");
		runSetProject(projectName);

	}

	/**
	 * Same steps as runNewProject, but the success text goes to the summary through
	 * ConsoleOutput.setSummary and the name is returned. The project is still selected through
	 * runSetProject, which also sets the console label.
	 */
	public String runNewProjectGUI(String projectName) throws DbSubversionException {
		if (!SystemUtils.isValid(projectName)) {
			SystemUtils.onError(
					"Favor de proporcionar el nombre del proyecto a crear");
		}
		service.newProject(projectName);

		// create folder project
		String newFolderProject = DbSubversionConstants.getContextPath() + "scripts"
				+ DbSubversionConstants.getSlash() + projectName;
		File dir = new File(newFolderProject);
		if (!dir.exists()) {
			dir.mkdir();
		}

		ConsoleOutput.setSummary(
				"Se ha creado el nuevo proyecto [" + projectName + "] exitosamente!");
		runSetProject(projectName);

		return projectName;

	}

	/**
	 * Synchronized on this manager while it changes the static defaults. A blank name clears
	 * project and release and starts a GUISwingWorker with the label console>. Otherwise the
	 * project folder must exist; the project becomes the default, the release is cleared, and the
	 * label of the console window, when it is open, becomes console>Name>.
	 */
	private synchronized void runSetProject(String projectName) throws DbSubversionException {
		if (!SystemUtils.isValid(projectName)) {

			String labelText = "console" + ">";

			DbSubversionConstants.defaultRelease = null;
			DbSubversionConstants.defaultReleaseId = null;
			DbSubversionConstants.defaultProject = null;

			GUISwingWorker.getInstance(labelText, null).execute();

		} else {
			String newFolderProject = DbSubversionConstants.getContextPath() + "scripts"
					+ DbSubversionConstants.getSlash() + projectName;
			File dir = new File(newFolderProject);
			if (!dir.exists()) {
				SystemUtils.onError(
						"Primero debe de crear el proyecto para poder asignarlo como proyecto default");
			}
			DbSubversionConstants.defaultProject = projectName;
			DbSubversionConstants.defaultRelease = null;
			DbSubversionConstants.defaultReleaseId = null;

			String labelText = "console" + ">" + projectName + ">";

			if (DbSubversionUI.jLabel1 != null) {
				DbSubversionUI.jLabel1.setText(labelText);
			}
		}

	}

	/**
	 * Makes the same state changes as runSetProject without touching the label or starting a
	 * worker; a blank name leaves ShowScriptsWorker.message unchanged and is returned as given.
	 */
	public String runSetProjectGUI(String projectName) throws DbSubversionException {
		if (!SystemUtils.isValid(projectName)) {
			DbSubversionConstants.defaultRelease = null;
			DbSubversionConstants.defaultReleaseId = null;
			DbSubversionConstants.defaultProject = null;

		} else {
			String newFolderProject = DbSubversionConstants.getContextPath() + "scripts"
					+ DbSubversionConstants.getSlash() + projectName;
			File dir = new File(newFolderProject);
			if (!dir.exists()) {
				SystemUtils.onError(
						"Primero debe de crear el proyecto para poder asignarlo como proyecto default");
			}
			DbSubversionConstants.defaultProject = projectName;
			DbSubversionConstants.defaultRelease = null;
			DbSubversionConstants.defaultReleaseId = null;
			ShowScriptsWorker.message = "The project " + projectName + " has been setted ";

		}

		return projectName;
	}

	/**
	 * Deletes the project through the service and then clears the default project and release
	 * whichever project was selected, so both must be chosen again afterwards.
	 */
	private void runRemoveProject(String projectName) throws DbSubversionException {
		if (!SystemUtils.isValid(projectName)) {
			SystemUtils.onError(
					"Favor de proporcionar el nombre del proyecto a crear");
		}
		service.deleteProject(projectName);
		DbSubversionConstants.defaultRelease = null;
		DbSubversionConstants.defaultReleaseId = null;
		DbSubversionConstants.defaultProject = null;

		ConsoleOutput.printLineGUI(
				"El proyecto [" + projectName + "] se ha eliminado correctamente!");

	}

	/**
	 * Same removal as runRemoveProject; the message is stored for the worker and also returned.
	 */
	private String runRemoveProjectGUI(String projectName) throws DbSubversionException {
		if (!SystemUtils.isValid(projectName)) {
			SystemUtils.onError(
					"Favor de proporcionar el nombre del proyecto a crear");
		}
		service.deleteProject(projectName);
		DbSubversionConstants.defaultRelease = null;
		DbSubversionConstants.defaultReleaseId = null;
		DbSubversionConstants.defaultProject = null;
		String message = "The project " + projectName + " has been delete!";

		ShowScriptsWorker.message = message;

		return message;

	}

	/**
	 * Needs a default project. The release is registered under that project and its folder
	 * scripts/project/release is created. runSetRelease then selects it, which needs that folder
	 * and a service record for the release.
	 */
	private void runNewRelease(String releaseName) throws DbSubversionException {
		String defaultProject = DbSubversionConstants.defaultProject;

		if (!SystemUtils.isValid(defaultProject)) {
			SystemUtils.onError(
					"Favor de establecer un proyecto por default para poder continuar. Ejecutar comando setProject NombreProyecto");
		}

		if (!SystemUtils.isValid(releaseName)) {
			SystemUtils.onError(
					"Favor de proporcionar el nombre de la liberacion.");
		}

		service.newRelease(releaseName, defaultProject);

		// create folder
		String slash = DbSubversionConstants.getSlash();
		String newFolderRelease = DbSubversionConstants.getContextPath() + "scripts" + slash
				+ defaultProject + slash + releaseName;

		File dir = new File(newFolderRelease);
		if (!dir.exists()) {
			dir.mkdir();
		}

		ConsoleOutput.printLineGUI(
				"Liberacion [" + releaseName + "] se ha creado exitosamente!");

		runSetRelease(releaseName);

	}

	/**
	 * Same creation steps as runNewRelease. runSetReleaseGUI then overwrites
	 * ShowScriptsWorker.message with its own text, so the worker ends up holding the set message
	 * while this method returns the creation message.
	 */
	public String runNewReleaseGUI(String releaseName) throws DbSubversionException {
		String defaultProject = DbSubversionConstants.defaultProject;

		if (!SystemUtils.isValid(defaultProject)) {
			SystemUtils.onError(
					"Favor de establecer un proyecto por default para poder continuar. Ejecutar comando setProject NombreProyecto");
		}

		if (!SystemUtils.isValid(releaseName)) {
			SystemUtils.onError("Favor de proporcionar el nombre de la liberacion.");
		}

		service.newRelease(releaseName, defaultProject);

		// create folder
		String slash = DbSubversionConstants.getSlash();
		String newFolderRelease = DbSubversionConstants.getContextPath() + "scripts" + slash
				+ defaultProject + slash + releaseName;

		File dir = new File(newFolderRelease);
		if (!dir.exists()) {
			dir.mkdir();
		}

		String message = "The version " + releaseName + " has been created in " + defaultProject + " project.";

		ShowScriptsWorker.message = message;

		runSetReleaseGUI(releaseName);

		return message;

	}

	/**
	 * A blank name clears the default release name and id and starts a GUISwingWorker with the
	 * label console>Project>. Otherwise the release folder must exist and the service must know
	 * the release in the default project, and its name and id become the defaults. That id is what
	 * runUpGUI, runDownGUI, runVersion and isUp pass to the service to find the last change.
	 */
	private synchronized void runSetRelease(String releaseName) throws DbSubversionException {
		String defaultProject = DbSubversionConstants.defaultProject;
		if (!SystemUtils.isValid(defaultProject)) {
			SystemUtils.onError(
					"Favor de establecer un proyecto por default para poder continuar. Ejecutar comando setProject NombreProyecto");
		}
		if (!SystemUtils.isValid(releaseName)) {
			DbSubversionConstants.defaultRelease = null;
			DbSubversionConstants.defaultReleaseId = null;
			String labelText = "console" + ">" + defaultProject + ">";

			GUISwingWorker.getInstance(labelText, null).execute();
		} else {
			String slash = DbSubversionConstants.getSlash();
			String newFolderRelease = DbSubversionConstants.getContextPath() + "scripts" + slash
					+ defaultProject + slash + releaseName;
			File dir = new File(newFolderRelease);
			if (!dir.exists()) {
				SystemUtils.onError(
						"Primero debe de crear la liberacion para poder asignarla como liberacion default");
			}

			ChangelogRelease release = service.getRelease(releaseName, defaultProject);
			if (SystemUtils.isNull(release)) {
				SystemUtils.onError(
						"No existe la liberacion con el nombre de [" + releaseName + "] en el proyecto ["
								+ defaultProject + "]");
			}
			DbSubversionConstants.defaultRelease = releaseName;
			DbSubversionConstants.defaultReleaseId = release.getId();

			String labelText = "console" + ">" + defaultProject + ">" + releaseName + ">";

			DbSubversionUI.jLabel1.setText(labelText);

		}
	}

	/**
	 * Makes the same state changes as runSetRelease without label updates or a worker; the success
	 * message is stored for the worker and returned even when the name was blank.
	 */
	public String runSetReleaseGUI(String releaseName) throws DbSubversionException {
		String defaultProject = DbSubversionConstants.defaultProject;
		if (!SystemUtils.isValid(defaultProject)) {
			SystemUtils.onError(
					"Favor de establecer un proyecto por default para poder continuar. Ejecutar comando setProject NombreProyecto");
		}
		if (!SystemUtils.isValid(releaseName)) {
			DbSubversionConstants.defaultRelease = null;
			DbSubversionConstants.defaultReleaseId = null;
		} else {
			String slash = DbSubversionConstants.getSlash();
			String newFolderRelease = DbSubversionConstants.getContextPath() + "scripts" + slash
					+ defaultProject + slash + releaseName;
			File dir = new File(newFolderRelease);
			if (!dir.exists()) {
				SystemUtils.onError(
						"Primero debe de crear la liberacion para poder asignarla como liberacion default");
			}

			ChangelogRelease release = service.getRelease(releaseName, defaultProject);
			if (SystemUtils.isNull(release)) {
				SystemUtils.onError(
						"No existe la liberacion con el nombre de [" + releaseName + "] en el proyecto ["
								+ defaultProject + "]");
			}
			DbSubversionConstants.defaultRelease = releaseName;
			DbSubversionConstants.defaultReleaseId = release.getId();

		}

		String message = "The version " + releaseName + " has been set successfuly!";

		ShowScriptsWorker.message = message;
		return message;
	}

	/**
	 * Deletes the release of the default project through the service and clears the default
	 * release name and id.
	 */
	private void runRemoveRelease(String releaseName) throws DbSubversionException {
		String defaultProject = DbSubversionConstants.defaultProject;

		if (!SystemUtils.isValid(defaultProject)) {
			SystemUtils.onError(
					"Favor de establecer un proyecto por default para poder continuar. Ejecutar comando setProject NombreProyecto");
		}

		if (!SystemUtils.isValid(releaseName)) {
			SystemUtils.onError(
					"Favor de proporcionar el nombre de la liberacion.");
		}

		service.deleteRelease(releaseName, defaultProject);
		DbSubversionConstants.defaultRelease = null;
		DbSubversionConstants.defaultReleaseId = null;

		ConsoleOutput.printLineGUI(
				"La liberacion [" + releaseName + "] se ha eliminado correctamente!");
	}

	/**
	 * Same removal as runRemoveRelease; the message names both release and project, and it is
	 * stored for the worker and returned.
	 */
	private String runRemoveReleaseGUI(String releaseName) throws DbSubversionException {
		String defaultProject = DbSubversionConstants.defaultProject;

		if (!SystemUtils.isValid(defaultProject)) {
			SystemUtils.onError(
					"Favor de establecer un proyecto por default para poder continuar. Ejecutar comando setProject NombreProyecto");
		}

		if (!SystemUtils.isValid(releaseName)) {
			SystemUtils.onError(
					"Favor de proporcionar el nombre de la liberacion.");
		}

		service.deleteRelease(releaseName, defaultProject);
		DbSubversionConstants.defaultRelease = null;
		DbSubversionConstants.defaultReleaseId = null;

		String message = "The version " + releaseName + " of project " + defaultProject + " has been delete!";

		ShowScriptsWorker.message = message;

		return message;

	}

	/**
	 * Prints a single 125-wide column of project names under a header and a 125-character
	 * separator; an empty result prints nothing after the separator.
	 */
	private void runShowProjects() throws DbSubversionException {
		List<ChangelogProject> list = service.getAllProjects();

		String[] header = { "Project Name" };
		ConsoleOutput.printDataGUI(header, new int[] { 125 }, null);

		ConsoleOutput.printSeparatorGUI(125);

		if (!SystemUtils.isEmptyList(list)) {
			for (ChangelogProject project : list) {
				String[] properties = { project.getProjectName() };
				ConsoleOutput.printDataGUI(properties, new int[] { 125 }, null);
			}

		}

	}

	/**
	 * A valid argument wins over the default project, and each row shows the release with that
	 * project name. The release's own project is shown only when neither the argument nor the
	 * default is valid. The widths 75 and 50 add up to the 125-character separator.
	 */
	private void runShowReleases(String projectName) throws DbSubversionException {
		String project = (SystemUtils.isValid(projectName)) ? projectName : DbSubversionConstants.defaultProject;

		String[] header = { "Release Name", "Project Name" };
		ConsoleOutput.printDataGUI(header, new int[] { 75, 50 }, null);

		ConsoleOutput.printSeparatorGUI(125);

		List<ChangelogRelease> releases = service.getReleasesByProjectName(project);
		if (!SystemUtils.isEmptyList(releases)) {
			for (ChangelogRelease release : releases) {
				ChangelogProject p = release.getProject();
				String currentProjectName = (SystemUtils.isNotNull(p)) ? p.getProjectName() : null;
				projectName = (SystemUtils.isValid(project)) ? project : currentProjectName;
				String[] properties = { release.getReleaseName(), projectName };
				ConsoleOutput.printDataGUI(properties, new int[] { 75, 50 }, null);
			}
		}

	}

	/**
	 * Returns the project names in the order the service gives them and skips null entries; an
	 * empty result from the service gives an empty list, not null.
	 */
	public List<String> getAllProjects() {
		List<String> list = new LinkedList<String>();
		List<ChangelogProject> projects = service.getAllProjects();
		if (!SystemUtils.isEmptyList(projects)) {
			for (ChangelogProject p : projects) {
				if (SystemUtils.isNotNull(p)) {
					String projectName = p.getProjectName();
					list.add(projectName);
				}
			}
		} else {
			return list;
		}
		return list;
	}

	/**
	 * A blank project is reported through onError; otherwise the release names of that project are
	 * returned in service order, skipping null entries.
	 */
	public List<String> getAllReleaseByProjectName(String projectName) throws DbSubversionException {
		if (!SystemUtils.isValid(projectName)) {
			SystemUtils.onError("Please select a Project");

		}
		List<String> list = new LinkedList<String>();
		List<ChangelogRelease> releases = service.getReleasesByProjectName(projectName);
		if (!SystemUtils.isEmptyList(releases)) {
			for (ChangelogRelease r : releases) {
				if (SystemUtils.isNotNull(r)) {
					String releaseName = r.getReleaseName();
					list.add(releaseName);
				}
			}
		} else {
			return list;
		}
		return list;

	}

	/**
	 * The project is set first and the release second: setting a project clears the default
	 * release, and runSetReleaseGUI reads the default project, so the reverse order would lose the
	 * release. A blank argument skips its step and keeps the current value.
	 */
	public void setProjectRelease(String projectName, String releaseName) throws DbSubversionException {
		if (SystemUtils.isValid(projectName)) {
			runSetProjectGUI(projectName);
		}

		if (SystemUtils.isValid(releaseName)) {
			runSetReleaseGUI(releaseName);
		}

	}

	/**
	 * Lets Spring inject the service, replacing the one fetched from SpringContext when the
	 * instance was built.
	 */
	@Autowired
	public void setService(DbSubversionService service) {
		this.service = service;
	}

	public DbSubversionService getService() {
		return service;
	}

	/**
	 * Opens a fixed .sql file with the platform handler: on Windows through rundll32 and the
	 * url.dll file protocol handler, elsewhere through Desktop.edit; an IOException is printed.
	 */
	public static void main(String... args) {
		File file = new File(
				"C:\\Users\\user\\Documents\\Workspace Sample\\SampleDatabase\\tools\\dbSubversion\\scripts\\SampleProject\\v2.0.1.16\\20130430171207_sampleScript.sql");
		try {
			if (System.getProperty("os.name").toLowerCase().contains("windows")) {

				String[] cmd = { "rundll32", "url.dll,FileProtocolHandler", file.getCanonicalPath() };
				Runtime.getRuntime().exec(cmd);
			} else {
				Desktop.getDesktop().edit(file);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each constant carries the keyword users type. findCommand and execute(String[]) compare
	 * against it ignoring case, and printHelp prints it, so users see the keyword rather than the
	 * constant name; ADD, for example, is typed as new.
	 */
	public enum Command {

		UP("up"), RUN("run"), ROLLBACK("rollback"), DOWN("down"), VERSION("version"), ADD("new"), STATUS("status"), SHOW(
				"show"), INSTALL("install"), PENDING("pending"), HELP(
						"help"), DOCUMENTATION("getDocumentation"), GETSCRIPT("getScript"),

		PENDING_BY_VERSION("pendingByVersion"), CLS("cls"), EXIT("exit"), UPGRADE("upgrade"),
		NEW_PROJECT("newProject"), SET_PROJECT("setProject"), REMOVE_PROJECT("removeProject"), NEW_RELEASE(
				"newRelease"), SET_RELEASE("setRelease"), REMOVE_RELEASE(
						"removeRelease"), SHOW_PROJECTS("showProjects"), SHOW_RELEASES(
								"showReleases"), STATUS_FINDSCRIPT("statusFindScript");

		private String command;

		private Command(String cmd) {
			this.command = cmd;
		}

		public String getCommand() {
			return command;
		}

	}

}
