/*
 * Declares the operations of a versioning service for database scripts: installing it, saving,
 * finding and deleting changelog entries, running scripts and migrates, reading comments from
 * scripts, and managing projects and releases. Each member names its own checked failures.
 * insertIntoChangeLog is the only one that also declares SQLException and
 * PropertiesReaderException, and readCommentsScripts the only one with IOException. A release is
 * always named together with its project.
 */
package mx.com.velrenex.services;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import mx.com.velrenex.beans.Changelog;
import mx.com.velrenex.beans.ChangelogProject;
import mx.com.velrenex.beans.ChangelogRelease;
import mx.com.velrenex.beans.Script;
import mx.com.velrenex.exceptions.DbSubversionException;
import mx.com.velrenex.exceptions.PropertiesReaderException;

/**
 * Contrato de las operaciones de versionado de scripts de base de datos,
 * proyectos y releases.
 */
public interface DbSubversionService {

	void install() throws DbSubversionException;
	Integer saveScript( Changelog changelog ) throws DbSubversionException;
	void deleteScript( String scriptName ) throws DbSubversionException;
	/**
	 * deleteScript is overloaded: one form takes the script name, this one a whole Changelog
	 * entry.
	 */
	void deleteScript(Changelog changeLog) throws DbSubversionException;
	List<Changelog> getAllScripts();
	List<Changelog> findByName(String script) throws DbSubversionException;
	Changelog getLastChange( Integer idRelease );
	Changelog loadByScriptName(String scriptName) throws DbSubversionException;
	/**
	 * This boolean check declares DbSubversionException, while existChangeLog declares none.
	 */
	boolean existScriptInChangelog(String fileName) throws DbSubversionException;
	void execute( Script script ) throws DbSubversionException;

	List<Changelog> getListaChangelogs() throws DbSubversionException;
	boolean existChangeLog();
	void createChangeLog() throws DbSubversionException;
	/**
	 * Callers must handle or rethrow SQLException and PropertiesReaderException here as well as
	 * DbSubversionException.
	 */
	void insertIntoChangeLog( String migrate ) throws SQLException, DbSubversionException, PropertiesReaderException;

	/** Migrate **/

	String getAuthorByScriptName( String scriptName );
	void executeScript(String script, String name) throws DbSubversionException;
	void executeScriptBeta(String script, String name) throws DbSubversionException;
	/**
	 * The isUp flag is also taken by getCommentsFromScript and readCommentsScripts, so one boolean
	 * covers the whole batch.
	 */
	void executeScriptsBeta(List<Changelog> migrates, boolean isUp) throws DbSubversionException;
	Map<String, String> getCommentsFromScript( String script, String scriptName, boolean isUp )  throws DbSubversionException;
	Changelog getLastMigrate(Integer idRelease);
	/**
	 * Returns a list of String-to-String maps and may also throw IOException.
	 */
	List<Map<String, String>> readCommentsScripts( List<Changelog> changelogs, boolean isUp ) throws DbSubversionException, IOException;
	boolean existMigrateInChangelog(String fileName) throws DbSubversionException;
	void deleteMigrateByName(String scriptName) throws DbSubversionException;
	/**
	 * The version is passed here as a String, whereas ChangelogService.selectByVersion takes a
	 * Long.
	 */
	Changelog getMigrateByVersion(String version) throws DbSubversionException;

	/** Statements **/

	String getStatementCreateChangeLog();
	String getStatementInsertIntoChangeLog(String scriptName) throws DbSubversionException;
	String getStatementDeleteChangelogByName(String scriptName) throws DbSubversionException ;

	/** Proyects **/

	void newProject(String projectName) throws DbSubversionException;
	ChangelogProject getProjectByName(String projectName) throws DbSubversionException;
	void deleteProject(String projectName) throws DbSubversionException;
	List<ChangelogProject> getAllProjects();
	String getStatementCreateChangelogProject() throws DbSubversionException;

	/** Releases **/

	void newRelease(String releaseName, String projectName) throws DbSubversionException;
	ChangelogRelease getRelease(String releaseName, String projectName) throws DbSubversionException;
	void deleteRelease(String releaseName, String projectName) throws DbSubversionException;
	List<ChangelogRelease> getReleasesByProjectName(String projectName) throws DbSubversionException;
	String getStatementCreateChangelogRelease() throws DbSubversionException;
	String getStatementAddColumnIdReleaseToChangelog() throws DbSubversionException;
	String getStatementInsertChangelogProject(String projectName) throws DbSubversionException;
	String getStatementInsertChangelogRelease(String projectName, String releaseName) throws DbSubversionException;
}
