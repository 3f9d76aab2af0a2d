/*
 * Runs the changelog service from the Spring context against the local MariaDB, writing rows and
 * reading them back. Each test first calls prepareChangelog, then deletes rows an earlier run may
 * have left under the same release version or project name, so reruns start clean. It deletes its
 * own rows at the end and checks they are gone.
 */
package mx.com.velrenex.services.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import mx.com.velrenex.beans.ChangelogFeature;
import mx.com.velrenex.beans.ChangelogProject;
import mx.com.velrenex.beans.ChangelogSpecification;
import mx.com.velrenex.services.ChangelogService;
import mx.com.velrenex.utils.SpringContext;

/**
 * Runs the changelog service, as the Spring context joins it to its MyBatis mappers, against the
 * local MariaDB.
 */
public class ChangelogServiceImplTest {

	/**
	 * Looked up per test instance by bean name and interface, so the mappers come wired as the
	 * application gets them.
	 */
	private final ChangelogService service = SpringContext.getBean("changelogService", ChangelogService.class);

	@Test
	public void specificationWithTwoFeaturesIsWrittenReadAndDeletedByReleaseVersion() throws Exception {
		service.prepareChangelog();
		// Features are deleted before the specification of the same release version, and the
		// cleanup at the end uses the same order.
		service.deleteFeaturesByReleaseVersion("3.0");
		service.deleteSpecificationByReleaseVersion("3.0");

		ChangelogSpecification specification = new ChangelogSpecification();
		specification.setReleaseVersion("3.0");
		service.insertSpecification(specification);
		for (int feature = 0; feature < 2; feature++) {
			ChangelogFeature changelogFeature = new ChangelogFeature();
			changelogFeature.setReleaseVersion("3.0");
			service.insertFeature(changelogFeature);
		}
		// The specification just inserted must come back as the current release.
		assertEquals("3.0", service.getCurrentRelease().getReleaseVersion());
		List<ChangelogFeature> features = service.getFeaturesByReleaseVersion("3.0");
		assertEquals(2, features.size());
		// The first feature inserted must carry the lower id.
		assertTrue(features.get(0).getId() < features.get(1).getId());

		service.deleteFeaturesByReleaseVersion("3.0");
		service.deleteSpecificationByReleaseVersion("3.0");
		assertTrue(service.getFeaturesByReleaseVersion("3.0").isEmpty());
		// Only the absence of 3.0 is checked, since other versions may be in the history.
		for (ChangelogSpecification history : service.showHistory()) {
			assertTrue(!"3.0".equals(history.getReleaseVersion()));
		}
	}

	@Test
	public void projectsAreWrittenReadAndDeletedByName() throws Exception {
		service.prepareChangelog();
		// Removes a leftover mapperProject so the insert does not meet a duplicate name.
		service.deleteProject("mapperProject");
		ChangelogProject project = new ChangelogProject();
		project.setProjectName("mapperProject");
		service.insertProject(project);
		assertEquals("mapperProject", service.getProjectByName("mapperProject").getProjectName());
		service.deleteProject("mapperProject");
		for (ChangelogProject each : service.getAllProjects()) {
			assertTrue(!"mapperProject".equals(each.getProjectName()));
		}
	}
}
