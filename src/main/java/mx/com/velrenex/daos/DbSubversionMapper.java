/*
 * The dialect-specific statements that ChangelogServiceImpl runs on the changelog, project,
 * release, specification and feature tables. MySQLChangelogMapperExt and OracleChangelogMapperExt
 * extend it for each dialect.
 */
package mx.com.velrenex.daos;

import java.util.List;
import java.util.Map;

import mx.com.velrenex.beans.Changelog;
import mx.com.velrenex.beans.ChangelogFeature;
import mx.com.velrenex.beans.ChangelogProject;
import mx.com.velrenex.beans.ChangelogRelease;
import mx.com.velrenex.beans.ChangelogSpecification;
import mx.com.velrenex.beans.Script;

import org.apache.ibatis.annotations.Param;

public interface DbSubversionMapper {

	/**
	 * Each table has an existence check, a create, and for most a create of its sequence; the
	 * upgrade test drops changelogProject and expects it created again.
	 */
	Integer ifExistChangelog();

	void createChangelog();

	void createSequence();

	Integer insertChangelog(Changelog changelog);

	/**
	 * Runs whatever statement the Script carries, so callers split scripts into single statements
	 * first.
	 */
	void execute(Script query);

	List<Changelog> selectAll();

	Changelog selectByVersion(Long version);

	List<Changelog> loadByScriptName(String scriptName);

	void deleteByVersion(Long version);

	void deleteByName(String name);

	/**
	 * Looks up by release id, so the last change is kept apart per release.
	 */
	Changelog getLastChange(Integer idRelease);

	Integer ifExistChangelogSpecification();

	void createChangelogSpecification();

	void createSequenceSpecification();

	List<ChangelogSpecification> showHistory();

	void deleteSpecificationByReleaseVersion(String releaseVersion);

	ChangelogSpecification getCurrentRelease();

	Integer insertSpecification(ChangelogSpecification specification);

	Integer ifExistChangelogFeature();

	void createChangelogFeature();

	void createSequenceFeature();

	Integer insertFeature(ChangelogFeature feature);

	void deleteFeaturesByReleaseVersion(String releaseVersion);

	List<ChangelogFeature> getFeaturesByReleaseVersion(String releaseVersion);

	Integer existProjectTable();

	void createChangelogProject();

	void createSequenceProject();

	Integer insertProject(ChangelogProject project);

	List<ChangelogProject> getAllProjects();

	ChangelogProject getProjectByName(String projectName);

	void deleteProject(String projectName);

	Integer existReleaseTable();

	/**
	 * For an existing changelog, the release column is checked for, added, and then constrained;
	 * the constraint needs the column to exist first.
	 */
	Integer existReleaseColumnOnChangelog();

	void createChangelogRelease();

	void createSequenceRelease();

	void createChangelogReleaseColumnOnChangelog();

	void addConstraintChangelogReleaseOnChangelog();

	Integer insertRelease(ChangelogRelease release);

	List<ChangelogRelease> getAllReleases();

	List<ChangelogRelease> getReleasesByProjectName(String projectName);

	ChangelogRelease getReleaseByName(Map<String, Object> params);

	void deleteRelease(@Param("releaseName") String releaseName, @Param("projectName") String projectName);
}
