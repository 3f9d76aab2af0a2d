/*
 * Declares, with no behaviour of its own, the operations a changelog service offers: reading,
 * inserting and deleting changelog entries, specifications, features, projects and releases,
 * creating their structures, and handing back statement text. Each throws clause fixes which
 * members may raise DbSubversionException, and the rest declare no checked exception at all.
 * Lookups return beans or lists of beans from the beans package, while the getStatement members
 * return a String.
 */
package mx.com.velrenex.services;

import java.util.List;

import mx.com.velrenex.beans.Changelog;
import mx.com.velrenex.beans.ChangelogFeature;
import mx.com.velrenex.beans.ChangelogProject;
import mx.com.velrenex.beans.ChangelogRelease;
import mx.com.velrenex.beans.ChangelogSpecification;
import mx.com.velrenex.beans.Script;
import mx.com.velrenex.exceptions.DbSubversionException;

/**
 * Contrato de las operaciones sobre el changelog, sus especificaciones,
 * proyectos y releases.
 */
public interface ChangelogService {
	
	List<Changelog> findAll() throws DbSubversionException;
	List<Changelog> findByName(String script) throws DbSubversionException;
	/**
	 * insert yields a primitive int while insertChangelog yields an Integer, so only the latter
	 * can give its caller null.
	 */
	int insert( Changelog changelog ) throws DbSubversionException;
	Integer insertChangelog(Changelog changelog) throws DbSubversionException;

	void createChangelog();
	void execute(Script script);
	/**
	 * The release id is an Integer, so a caller may pass null; what that selects is left to the
	 * implementation.
	 */
	Changelog getLastChange( Integer idRelease );
	List<Changelog> selectAll();
	void prepareChangelog();
	boolean existChangelog();
	/**
	 * A changelog version is passed here as a Long, while the release versions further down are
	 * passed as String.
	 */
	Changelog selectByVersion(Long version) throws DbSubversionException;
	Changelog loadByScriptName(String scriptName) throws DbSubversionException;
	void deleteByVersion(Long version) throws DbSubversionException;
	void deleteByName(String scriptName) throws DbSubversionException;

	/** Specification Release **/

	void createChangelogSpecification();
	List<ChangelogSpecification> showHistory();
	void deleteSpecificationByReleaseVersion(String releaseVersion);
	ChangelogSpecification getCurrentRelease();
	Integer insertSpecification(ChangelogSpecification changelogSpecification) throws DbSubversionException;
	/**
	 * Like insertSpecification, this returns an Integer and may raise DbSubversionException.
	 */
	Integer insertFeature( ChangelogFeature feature ) throws DbSubversionException;
	void deleteFeaturesByReleaseVersion(String releaseVersion) throws DbSubversionException;
	List<ChangelogFeature> getFeaturesByReleaseVersion(String releaseVersion) throws DbSubversionException;

	/** Statements **/

	String getStatementCreateChangeLog();
	String getStatementInsertIntoChangeLog(String scriptName) throws DbSubversionException;
	String getStatementDeleteChangelogByName(String scriptName) throws DbSubversionException ;

	/** Proyects **/

	Integer existProjectTable();
	void createChangelogProject();
	void createSequenceProject();
	Integer insertProject(ChangelogProject project) throws DbSubversionException;
	List<ChangelogProject> getAllProjects();
	ChangelogProject getProjectByName( String projectName ) throws DbSubversionException;
	void deleteProject( String projectName );

	/** Releases */

	Integer existReleaseTable();
	/**
	 * Returns an Integer rather than the boolean of existChangelog, so callers must interpret the
	 * number themselves.
	 */
	Integer existReleaseColumnOnChangelog();
	void createChangelogRelease();
	void createSequenceRelease();
	void createChangelogReleaseColumnOnChangelog();
	void addConstraintChangelogReleaseOnChangelog();
	/**
	 * Unlike insertProject, insertRelease declares no checked exception.
	 */
	Integer insertRelease(ChangelogRelease changelogRelease);
	List<ChangelogRelease> getAllReleases();
	List<ChangelogRelease> getReleasesByProjectName(String projectName) throws DbSubversionException;
	/**
	 * A release is fetched and deleted by its own name together with its project's name, so both
	 * are needed to pick one.
	 */
	ChangelogRelease getReleaseByName(String releaseName, String projectName) throws DbSubversionException;
	void deleteRelease(String releaseName, String projectName) throws DbSubversionException;
	/**
	 * These getStatement members return the statement as a String; each may raise
	 * DbSubversionException.
	 */
	String getStatementCreateChangelogProject() throws DbSubversionException;
	String getStatementCreateChangelogRelease() throws DbSubversionException;
	String getStatementAddColumnIdReleaseToChangelog() throws DbSubversionException;
	String getStatementInsertChangelogProject(String projectName) throws DbSubversionException;
	String getStatementInsertChangelogRelease(String projectName, String releaseName) throws DbSubversionException;
}
