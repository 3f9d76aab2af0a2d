/*
 * Checks, with JUnit 4, the helpers the migration commands depend on: ConfigurationReader fills
 * SQL templates stored under configuration keys, and ScriptUtil splits a script at its undo
 * marker, loads script files from a folder sorted by version, and picks which scripts an up or
 * down run covers.
 */
package mx.com.velrenex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import mx.com.velrenex.beans.Changelog;
import mx.com.velrenex.exceptions.DbSubversionException;

/**
 * The rules the commands rest on: statement keys in changelogConfig.properties, the TODO/Undo
 * split of a script and the order in which scripts are run.
 */
public class ScriptRulesTest {

	/**
	 * JUnit creates a fresh directory before each test and deletes it afterwards, so scripts
	 * written by one test never appear in another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void placeholdersAreFilledInOrderAndReferencesResolvedThroughOtherKeys() throws Exception {
		// Quoting comes from the template, not the argument: the name lands inside quotes, the
		// version "1" stays bare, and the null argument is written as the word null.
		assertEquals("insert into dbSubversion.changelog(name, version, username, idRelease) values('a.sql', 1, 'me', null)",
				ConfigurationReader.getProperty("mysql.insertChangelog", "a.sql", "1", "me", null));
		// a value is written as it is, dollar signs and backslashes included
		assertTrue(ConfigurationReader.getProperty("mysql.deleteByName", "20260101000000_a$1\\b.sql").endsWith("'20260101000000_a$1\\b.sql'"));
		// releaseColumns names releaseJoin, which names schema in turn
		String releases = ConfigurationReader.getProperty("mysql.getAllReleases");
		// A leftover '#' would mean a key reference was not expanded.
		assertFalse(releases.contains("#"));
		assertTrue(releases.contains("from dbSubversion.changelogRelease r join dbSubversion.changelogProject p"));
	}

	@Test
	public void aScriptSplitsIntoItsTodoAndUndoBlocksAtTheOnlyUndoMarker() throws Exception {
		FileUtils.writeStringToFile(new File(folder.getRoot(), "20260101000000_a.sql"), "create table a(id int);\n--@Undo\ndrop table a;\n");
		Map<String, String> blocks = ScriptUtil.getScriptsByScriptName("20260101000000_a.sql", folder.getRoot().getPath(), false);
		assertEquals("create table a(id int);\n", blocks.get("TODO"));
		assertEquals("\ndrop table a;\n", blocks.get("UNDO"));

		// Two markers in one script must raise DbSubversionException rather than pick one of them.
		FileUtils.writeStringToFile(new File(folder.getRoot(), "20260101000001_b.sql"), "select 1;\n--@Undo\n--@Undo\nselect 2;\n");
		try {
			ScriptUtil.getScriptsByScriptName("20260101000001_b.sql", folder.getRoot().getPath(), false);
			fail();
		} catch (DbSubversionException e) {
			assertTrue(e.getMessage().contains("SOLO un apartado de --@Undo"));
		}
	}

	@Test
	public void scriptsAreLoadedInVersionOrderAndBadNamesSkipped() throws Exception {
		// Names are created out of order, and 2026_bad.sql lacks the long numeric prefix the
		// others share, so three scripts should load.
		for (String name : new String[] { "20260103000000_c.sql", "20260101000000_a.sql", "2026_bad.sql", "20260102000000_b.sql" }) {
			new File(folder.getRoot(), name).createNewFile();
		}
		List<Changelog> scripts = ScriptUtil.loadSqlFiles(folder.getRoot().getPath());
		assertEquals(3, scripts.size());
		// The version is the numeric prefix before the underscore, read as a Long.
		assertEquals(Long.valueOf(20260101000000L), scripts.get(0).getVersion());
		assertEquals("20260103000000_c.sql", scripts.get(2).getName());
	}

	@Test
	public void upTakesTheScriptsAfterTheLastAndDownStartsAtIt() throws Exception {
		List<Changelog> scripts = new ArrayList<Changelog>();
		for (String name : new String[] { "A", "B", "C", "D" }) {
			Changelog script = new Changelog();
			script.setName(name);
			scripts.add(script);
		}
		// With no last script and a count of -1, every script is returned.
		assertEquals(4, ScriptUtil.getNextMigratesToRun(scripts, null, -1).size());
		// B at index 1 is the last applied, so a count of 1 gives only C.
		List<Changelog> up = ScriptUtil.getNextMigratesToRun(scripts, scripts.get(1), 1);
		assertEquals(1, up.size());
		assertEquals("C", up.get(0).getName());

		// Down begins at the last applied script itself and walks backwards: C, then B.
		List<Changelog> down = ScriptUtil.getBackMigratesToRun(scripts, scripts.get(2), 2);
		assertEquals("C", down.get(0).getName());
		assertEquals("B", down.get(1).getName());
		try {
			// Down with no last script must fail, since nothing has been applied to undo.
			ScriptUtil.getBackMigratesToRun(scripts, null, 1);
			fail();
		} catch (DbSubversionException e) {
			assertTrue(e.getMessage().contains("no se puede realizar la opcion down"));
		}
	}
}
