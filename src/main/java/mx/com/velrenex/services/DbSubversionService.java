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
	void deleteScript(Changelog changeLog) throws DbSubversionException;
	List<Changelog> getAllScripts();
	List<Changelog> findByName(String script) throws DbSubversionException;
	Changelog getLastChange( Integer id );
	Changelog loadByScriptName(String scriptName) throws DbSubversionException;
	boolean existScriptInChangelog(String fileName) throws DbSubversionException;
	void execute( Script script ) throws DbSubversionException;

	List<Changelog> getListaChangelogs() throws DbSubversionException;
	boolean existChangeLog();
	void createChangeLog() throws DbSubversionException;
	void insertIntoChangeLog( String useStrongChecking ) throws SQLException, DbSubversionException, PropertiesReaderException;

	/** Migrate **/

	String getAuthorByScriptName( String scriptName );
	void executeScript(String projectRelease, String fileName) throws DbSubversionException;
	void executeScriptBeta(String projectRelease, String fileName) throws DbSubversionException;
	void executeScriptsBeta(List<Changelog> changeLogList, boolean verbose) throws DbSubversionException;
	Map<String, String> getCommentsFromScript( String scriptName, String projectName, boolean verbose )  throws DbSubversionException;
	Changelog getLastMigrate(Integer id);
	List<Map<String, String>> readCommentsScripts( List<Changelog> changeLogList, boolean verbose ) throws DbSubversionException, IOException;
	boolean existMigrateInChangelog(String fileName) throws DbSubversionException;
	void deleteMigrateByName(String scriptName) throws DbSubversionException;
	Changelog getMigrateByVersion(String version) throws DbSubversionException;

	/** Statements **/

	String getStatementCreateChangeLog();
	String getStatementInsertIntoChangeLog(String useStrongChecking) throws DbSubversionException;
	String getStatementDeleteChangelogByName(String scriptName) throws DbSubversionException ;

	/** Proyects **/

	void newProject(String projectName) throws DbSubversionException;
	ChangelogProject getProjectByName(String projectName) throws DbSubversionException;
	void deleteProject(String projectName) throws DbSubversionException;
	List<ChangelogProject> getAllProjects();
	String getStatementCreateChangelogProject() throws DbSubversionException;

	/** Releases **/

	void newRelease(String projectName, String releaseName) throws DbSubversionException;
	ChangelogRelease getRelease(String projectName, String releaseName) throws DbSubversionException;
	void deleteRelease(String projectName, String releaseName) throws DbSubversionException;
	List<ChangelogRelease> getReleasesByProjectName(String projectName) throws DbSubversionException;
	String getStatementCreateChangelogRelease() throws DbSubversionException;
	String getStatementAddColumnIdReleaseToChangelog() throws DbSubversionException;
	String getStatementInsertChangelogProject(String projectName) throws DbSubversionException;
	String getStatementInsertChangelogRelease(String projectName, String releaseName) throws DbSubversionException;
}
