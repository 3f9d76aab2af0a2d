/*
 * Drives DbSubversionManager end to end with command lines split on spaces, reads each result from
 * the console text area, and checks the database over plain JDBC. Before each test it drops the
 * tool's tables and those the sample scripts create, clears the cached statics, installs, and
 * creates projects ventas and compras with releases 1.0 and 2.0 under ventas, leaving 1.0
 * selected. Tests that add a script write it into the scripts folder selected at the time and
 * delete it in finally, so later tests see only the three samples. Manager, UI widgets and
 * settings are static and shared by all tests, so the reset in dropTables is what keeps tests
 * independent.
 */
package mx.com.velrenex.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import mx.com.velrenex.exceptions.DbSubversionException;
import mx.com.velrenex.executor.DbSubversionManager.Command;
import mx.com.velrenex.gui.DbSubversionFrame;
import mx.com.velrenex.gui.DbSubversionUI;
import mx.com.velrenex.gui.workers.ShowScriptsWorker;
import mx.com.velrenex.utils.DbSubversionConstants;
import mx.com.velrenex.utils.PDFGenerator;

/**
 * Runs the console commands through DbSubversionManager, as DbSubversionUI hands them over with
 * only the console window's widgets in place, on the sample home (copied to target/home) against
 * the local MariaDB.
 */
public class DbSubversionManagerTest {

	/**
	 * Versions of the three sample scripts of release 1.0 in run order: create table cliente,
	 * create table venta, then an insert into cliente.
	 */
	private static final String CLIENTE = "20261201100000";
	private static final String VENTA = "20261202100000";
	private static final String INSERT = "20261203100000";

	/**
	 * One manager for every test; state is reset through dropTables rather than by building a new
	 * manager.
	 */
	private static DbSubversionManager manager;

	@BeforeClass
	public static void windows() {
		// The manager writes to DbSubversionUI's static widgets, so the console text and both
		// labels must exist before any command runs.
		DbSubversionUI.txtConsoleOutput = new JTextArea();
		DbSubversionUI.jLabel1 = new JLabel();
		DbSubversionUI.jLabel2 = new JLabel();
		manager = new DbSubversionManager();
	}

	@Before
	public void installWithTwoProjects() throws Exception {
		// With no tables left, install always creates them fresh, and its success message is
		// checked before the rest of the setup runs.
		dropTables();
		assertTrue(run("install").contains("instalado correctamente"));
		run("newProject ventas");
		run("newProject compras");
		run("setProject ventas");
		// Both releases go under ventas, the project just set; selecting 1.0 makes the scripts
		// folder end in ventas/1.0.
		run("newRelease 1.0");
		run("newRelease 2.0");
		run("setRelease 1.0");
	}

	private static void dropTables() throws Exception {
		// venta and cliente are the tables the sample scripts create, so every test can run those
		// scripts again.
		for (String table : new String[] { "changelog", "changelogRelease", "changelogProject", "venta", "cliente" }) {
			update("drop table if exists " + table);
		}
		// These statics outlive a test; without clearing them, the next test would start with the
		// former project, release and changelog state.
		DbSubversionManager.existChangelog = null;
		DbSubversionConstants.defaultProject = null;
		DbSubversionConstants.defaultRelease = null;
		DbSubversionConstants.defaultReleaseId = null;
	}

	private static String run(String line) {
		// Cleared first so the returned text holds only this command's output.
		DbSubversionUI.txtConsoleOutput.setText("");
		try {
			manager.execute(line.split(" "));
		} catch (DbSubversionException e) {
			// the manager has already written the message to the console
		}
		return DbSubversionUI.txtConsoleOutput.getText();
	}

	private static Connection connect() throws Exception {
		// A separate JDBC connection with the tool's account, so the checks read the database
		// independently of the manager.
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/dbSubversion?useSSL=false", "dbsubversion",
				"dbsubversion");
	}

	private static void update(String sql) throws Exception {
		try (Connection connection = connect(); Statement statement = connection.createStatement()) {
			statement.execute(sql);
		}
	}

	private static List<String> query(String sql) throws Exception {
		List<String> values = new ArrayList<String>();
		// The first column is read as a string, so versions compare equal to the string constants.
		try (Connection connection = connect(); ResultSet rows = connection.createStatement().executeQuery(sql)) {
			while (rows.next()) {
				values.add(rows.getString(1));
			}
		}
		return values;
	}

	private static List<String> executed() throws Exception {
		// Ordered by version, so a list equal to the constants means exactly those scripts are
		// recorded, in that order.
		return query("select version from changelog order by version");
	}

	private static List<String> tables() throws Exception {
		return query("show tables");
	}

	@Test
	public void installCreatesTheTablesThatOtherCommandsNeed() throws Exception {
		// Dropped again after the setup's install, so status must say the tool is not installed;
		// install then echoes its create database statement.
		dropTables();
		assertTrue(run("status").contains("favor de instalar el migrate tool"));
		assertTrue(run("install").contains("create database if not exists dbSubversion;"));
		assertTrue(tables().containsAll(Arrays.asList("changelog", "changelogProject", "changelogRelease")));
		assertTrue(run("status").contains("Fecha de Registro"));
	}

	@Test
	public void projectsAreCreatedListedAndRemoved() throws Exception {
		String projects = run("showProjects");
		assertTrue(projects.contains("ventas") && projects.contains("compras"));
		run("removeProject compras");
		assertEquals(Arrays.asList("ventas"), query("select projectName from changelogProject"));
		// Without a name, newProject prints its usage example instead of creating a project.
		assertTrue(run("newProject").contains("ej: newProject MyProject"));
	}

	@Test
	public void releasesAreCreatedSelectedAndRemoved() throws Exception {
		String releases = run("showReleases");
		assertTrue(releases.contains("1.0") && releases.contains("2.0"));
		// The scripts path follows the selected project and then the release, ventas then 1.0.
		assertTrue(DbSubversionConstants.getScriptsPath().endsWith("ventas" + File.separator + "1.0"));
		run("removeRelease 2.0");
		assertEquals(Arrays.asList("1.0"), query("select releaseName from changelogRelease"));
		// Once removed, 2.0 can no longer be selected and a not-found message is written.
		assertTrue(run("setRelease 2.0").contains("No existe la liberacion con el nombre de [2.0]"));
	}

	/** Writes a script into the scripts folder that is selected now, and gives its file. */
	private static File script(String name, String text) throws Exception {
		// Resolved when called, so after setProject compras the file lands in the compras folder.
		File script = new File(DbSubversionConstants.getScriptsPath(), name);
		FileUtils.writeStringToFile(script, text);
		return script;
	}

	@Test
	public void anotherProjectDoesNotKeepTheReleaseOfTheFormerOne() throws Exception {
		// Only CLIENTE is run under ventas; up under compras must then run just the new script, so
		// the former project's release must not carry over.
		run("up 1");
		run("setProject compras");
		File script = script("20261206100000_select.sql", "select 1;\n--@Undo\nselect 2;\n");
		try {
			run("up");
			assertEquals(Arrays.asList(CLIENTE, "20261206100000"), executed());
			// down undoes the compras script; going back to ventas 1.0 and then picking compras
			// through the Command enum, as the main window does, must again make up run only that
			// script.
			run("down");
			run("setProject ventas");
			run("setRelease 1.0");
			manager.execute(Command.SET_PROJECT, "compras");
			run("up");
			assertEquals(Arrays.asList(CLIENTE, "20261206100000"), executed());
		} finally {
			script.delete();
		}
	}

	@Test
	public void newWritesAScriptWithTodoAndUndoBlocks() throws Exception {
		String output = run("new createTable_prueba");
		// Cuts the file name from the message: from just after "El script " (10 characters)
		// through the end of ".sql" (4 characters).
		String name = output.substring(output.indexOf("El script ") + 10, output.indexOf(".sql") + 4);
		File script = new File(DbSubversionConstants.getScriptsPath(), name);
		try {
			// A 14-digit version, an underscore, the given name and .sql, for example
			// 20261201100000_createTable_prueba.sql.
			assertTrue(name.matches("\\d{14}_createTable_prueba\\.sql"));
			String text = FileUtils.readFileToString(script);
			assertTrue(text.startsWith("/*TODO") && text.contains("--@Undo"));
		} finally {
			script.delete();
		}
	}

	@Test
	public void statusShowsExecutedAndPendingScriptsInVersionOrder() throws Exception {
		run("up 1");
		String status = run("status");
		assertTrue(status.indexOf(CLIENTE) < status.indexOf(VENTA) && status.indexOf(VENTA) < status.indexOf(INSERT));
		// A limit of -1 keeps trailing empty pieces, so pieces minus one counts the "pending..."
		// markers: two, for VENTA and INSERT after up 1.
		assertEquals(2, status.split("pending\\.\\.\\.", -1).length - 1);
		// A known registerDate shows that status prints day/month/year with a 24-hour time.
		update("update changelog set registerDate = '2026-12-01 12:30:00'");
		assertTrue(run("status").contains("01/12/2026 12:30:00"));
	}

	@Test
	public void upRunsTheNextScriptsAndRecordsThem() throws Exception {
		// up with a count runs that many next scripts; run then runs the remaining one, whose
		// insert leaves two rows in cliente, and a further up reports nothing left.
		run("up 2");
		assertEquals(Arrays.asList(CLIENTE, VENTA), executed());
		assertTrue(tables().contains("venta"));
		run("run");
		assertEquals(Arrays.asList(CLIENTE, VENTA, INSERT), executed());
		assertEquals(2, query("select * from cliente").size());
		assertTrue(run("up").contains("All scripts has been executed."));
	}

	/**
	 * The timeout bounds the test in case running this script never finishes.
	 */
	@Test(timeout = 60000)
	public void upRunsStatementsThatNameBeginAndEnd() throws Exception {
		update("drop table if exists periodo");
		update("drop table if exists turno");
		// The column names contain the words begin and end; both statements must still run and the
		// script must be recorded.
		File script = script("20261204100000_createTable_periodo.sql", "create table periodo(id int, begin_date date, end_date date);\n"
				+ "create table turno(id int, begin_time time);\n--@Undo\ndrop table turno;\ndrop table periodo;\n");
		try {
			run("up");
			assertEquals(Arrays.asList(CLIENTE, VENTA, INSERT, "20261204100000"), executed());
			assertTrue(tables().containsAll(Arrays.asList("periodo", "turno")));
		} finally {
			script.delete();
		}
	}

	@Test
	public void aScriptThatFailsIsNotRecorded() throws Exception {
		// The insert targets a missing table; the error text names it, and the version must not be
		// added to the three recorded samples.
		File script = script("20261204100000_insert_falla.sql", "insert into noexiste values(1);\n--@Undo\nselect 1;\n");
		try {
			assertTrue(run("up").contains("noexiste"));
			assertEquals(Arrays.asList(CLIENTE, VENTA, INSERT), executed());
		} finally {
			script.delete();
		}
	}

	@Test
	public void downRunsTheUndoBlocksBackwards() throws Exception {
		// down 1 undoes INSERT only, emptying cliente; rollback 2 then undoes VENTA and CLIENTE,
		// leaving no record and no cliente table.
		run("up");
		run("down 1");
		assertEquals(Arrays.asList(CLIENTE, VENTA), executed());
		assertTrue(query("select * from cliente").isEmpty());
		run("rollback 2");
		assertTrue(executed().isEmpty());
		assertFalse(tables().contains("cliente"));
	}

	@Test
	public void versionMovesToTheGivenVersion() throws Exception {
		run("up");
		// Moving back to CLIENTE undoes every later script, so the venta table is dropped as well.
		run("version " + CLIENTE);
		assertEquals(Arrays.asList(CLIENTE), executed());
		assertFalse(tables().contains("venta"));
	}

	@Test
	public void versionMovesForwardToAPendingVersion() throws Exception {
		run("up 1");
		// The forward move is reported as Diferencia=+-1, and both pending scripts then run.
		assertTrue(run("version " + INSERT).contains("Diferencia=+-1"));
		assertEquals(Arrays.asList(CLIENTE, VENTA, INSERT), executed());
	}

	@Test
	public void versionBackToAPendingVersionUndoesTheLaterScripts() throws Exception {
		// pendingByVersion runs one named script, so CLIENTE and INSERT are recorded with VENTA
		// skipped; moving to VENTA then undoes INSERT and leaves only CLIENTE, even though VENTA
		// never ran.
		run("pendingByVersion " + CLIENTE);
		run("pendingByVersion " + INSERT);
		assertTrue(run("version " + VENTA).contains("Diferencia=+1"));
		assertEquals(Arrays.asList(CLIENTE), executed());
	}

	@Test
	public void versionFromAReleaseWithNothingRunRunsUpToAndIncludingIt() throws Exception {
		// With nothing run, version CLIENTE runs everything up to and including it, so one script,
		// as ShowScriptsWorker's static message reports.
		run("version " + CLIENTE);
		assertEquals("Run>Number of scripts executed:1", ShowScriptsWorker.message);
		assertEquals(Arrays.asList(CLIENTE), executed());
	}

	@Test
	public void pendingRunsTheScriptsLeftOut() throws Exception {
		// pending runs every unrecorded script, including CLIENTE, which is older than the already
		// run VENTA.
		run("pendingByVersion " + VENTA);
		assertEquals(Arrays.asList(VENTA), executed());
		run("pending");
		assertEquals(Arrays.asList(CLIENTE, VENTA, INSERT), executed());
	}

	@Test
	public void statusFindScriptFillsTheGridWithMatchingScripts() throws Exception {
		run("up 1");
		// the main window's grid, which only this main window job uses
		DbSubversionFrame.gridScripts = new JTable();
		try {
			// Scripts whose names hold cliente are the createTable and insert scripts, hence two
			// rows.
			manager.execute(Command.STATUS_FINDSCRIPT, "cliente");
			DefaultTableModel model = (DefaultTableModel) DbSubversionFrame.gridScripts.getModel();
			assertEquals(2, model.getRowCount());
			assertTrue(model.getDataVector().toString().contains(CLIENTE + "_createTable_cliente.sql"));
		} finally {
			// Set back to null so later tests again run without the main window's grid.
			DbSubversionFrame.gridScripts = null;
		}
	}

	@Test
	public void newProjectFromTheMainWindowWorksWithoutTheConsoleWindow() throws Exception {
		JLabel label = DbSubversionUI.jLabel1;
		// With the console's label gone, the main window's path must still create and select the
		// project; the label is restored in finally for later tests.
		DbSubversionUI.jLabel1 = null;
		try {
			assertEquals("nuevo", manager.execute(Command.NEW_PROJECT, "nuevo"));
		} finally {
			DbSubversionUI.jLabel1 = label;
		}
		assertEquals("nuevo", DbSubversionConstants.defaultProject);
		assertTrue(query("select projectName from changelogProject").contains("nuevo"));
	}

	@Test
	public void getScriptWritesTheMasterScriptBothWays() throws Exception {
		run("up");
		// From a later to an earlier version gives a Rollback file, the other way a Release file,
		// each named by the two versions in the order given.
		assertTrue(run("getScript " + CLIENTE + " " + INSERT + " 0").contains("Se ha generado el script maestro"));
		run("getScript " + INSERT + " " + CLIENTE + " 0");
		// Output goes under the merge path, in a folder named after the selected release, 1.0.
		String folder = PDFGenerator.DEFAULT_TEMPLATE_MERGE_PATH + "1.0" + File.separator;
		String release = FileUtils.readFileToString(new File(folder + "Release_" + CLIENTE + "-" + INSERT + ".sql"));
		// The Release file holds the forward statements and the insert into changelog; the
		// Rollback file holds the undo statements and the delete from changelog.
		assertTrue(release.contains("create table venta") && release.contains("insert into dbSubversion.changelog"));
		String rollback = FileUtils.readFileToString(new File(folder + "Rollback_" + INSERT + "-" + CLIENTE + ".sql"));
		assertTrue(rollback.contains("drop table venta") && rollback.contains("delete c from dbSubversion.changelog"));
		// both versions without the third flag, typed and from the main window
		assertTrue(run("getScript " + CLIENTE + " " + VENTA).contains("Se ha generado el script maestro"));
		assertTrue(new File(folder + "Release_" + CLIENTE + "-" + VENTA + ".sql").isFile());
		// The Command form with only two versions, as the main window sends it.
		manager.execute(Command.GETSCRIPT, VENTA, INSERT);
		assertTrue(new File(folder + "Release_" + VENTA + "-" + INSERT + ".sql").isFile());
	}

	@Test
	public void getDocumentationWritesThePdf() throws Exception {
		run("up");
		File pdf = new File(PDFGenerator.DEFAULT_TEMPLATE_MERGE_PATH + INSERT + "_insert_cliente.pdf");
		// Deleted first so the check reads a file written by this run; the PDF is named after the
		// destination script.
		pdf.delete();
		assertTrue(run("getDocumentation " + CLIENTE + " " + INSERT).contains("has been created"));
		assertTrue(FileUtils.readFileToString(pdf).startsWith("%PDF"));
	}

	@Test
	public void forwardAndRollbackDocumentationAtTheSameTimeEachWriteTheirOwnPdf() throws Exception {
		run("up");
		new File(PDFGenerator.DEFAULT_TEMPLATE_MERGE_PATH + INSERT + "_insert_cliente.pdf").delete();
		new File(PDFGenerator.DEFAULT_TEMPLATE_MERGE_PATH + VENTA + "_createTable_venta_Rollback.pdf").delete();
		// Forward and rollback runs go at the same time on two threads and are joined before any
		// check; each must write its own PDF, named after a script of its direction.
		Thread forward = documentation(CLIENTE, INSERT);
		Thread rollback = documentation(INSERT, CLIENTE);
		forward.join();
		rollback.join();
		String forwardText = pdfText(INSERT + "_insert_cliente.pdf");
		assertTrue(forwardText.contains("Liberacion " + CLIENTE + " - " + INSERT));
		// The forward PDF lists VENTA before INSERT and leaves out CLIENTE, the origin; the
		// rollback PDF lists INSERT before VENTA.
		assertTrue(forwardText.indexOf(VENTA + " " + VENTA) < forwardText.indexOf(INSERT + " " + INSERT));
		assertFalse(forwardText.contains(CLIENTE + " " + CLIENTE));
		String rollbackText = pdfText(VENTA + "_createTable_venta_Rollback.pdf");
		assertTrue(rollbackText.contains("Liberacion " + INSERT + " - " + CLIENTE));
		assertTrue(rollbackText.indexOf(INSERT + " " + INSERT) < rollbackText.indexOf(VENTA + " " + VENTA));
		// No intermediate .xhtml file may be left in the merge folder once both runs end.
		assertEquals(0, new File(PDFGenerator.DEFAULT_TEMPLATE_MERGE_PATH).list((folder, name) -> name.endsWith(".xhtml")).length);
	}

	/** Starts a documentation run on its own thread, as each of the main window's two workers does. */
	private static Thread documentation(String versionOrigen, String versionDestino) {
		Thread thread = new Thread(() -> {
			try {
				// An exception on this thread does not fail the test by itself, so the test
				// depends on the PDF checks made after join.
				manager.execute(Command.DOCUMENTATION, versionOrigen, versionDestino, "0");
			} catch (DbSubversionException e) {
				throw new IllegalStateException(e);
			}
		});
		thread.start();
		return thread;
	}

	private static String pdfText(String name) throws Exception {
		PdfReader reader = new PdfReader(PDFGenerator.DEFAULT_TEMPLATE_MERGE_PATH + name);
		try {
			// Only the first page's text is read, which is where the checked lines are.
			return new PdfTextExtractor(reader).getTextFromPage(1);
		} finally {
			reader.close();
		}
	}

	@Test
	public void upgradeCreatesTheMissingTables() throws Exception {
		// Dropping one table shows that upgrade creates what is missing without a full install.
		update("drop table changelogProject");
		assertTrue(run("upgrade").contains("actualizado correctamente"));
		assertTrue(tables().contains("changelogProject"));
	}

	@Test
	public void helpAndClsWriteAndClearTheConsole() throws Exception {
		assertTrue(run("help").contains("pendingByVersion:"));
		DbSubversionUI.txtConsoleOutput.setText("text");
		// cls passed as an already split array clears the text set just before.
		manager.execute(new String[] { "cls" });
		assertEquals("", DbSubversionUI.txtConsoleOutput.getText());
	}

	@Test
	public void wrongArgumentsGiveTheCommandsMessage() {
		// Each wrong form gives its own message: a non-numeric count, too many arguments, a
		// missing version, versions not yet in changelog since nothing has run, and an unknown
		// command.
		assertTrue(run("up abc").contains("El segundo parametro debe ser numerico"));
		assertTrue(run("down 1 2").contains("maximo 1 parametro"));
		assertTrue(run("version").contains("ejemplo: version"));
		assertTrue(run("getScript " + CLIENTE + " " + INSERT + " 0").contains("no esta registrado en la tabla changelog"));
		assertTrue(run("bogus").contains("Aun no preparado"));
	}
}
