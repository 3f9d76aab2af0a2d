/*
 * A row of the changelogRelease table, with the project it belongs to.
 */
package mx.com.velrenex.beans;

public class ChangelogRelease {

	private Integer id;
	private String releaseName;
	private ChangelogProject project;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getReleaseName() {
		return releaseName;
	}

	public void setReleaseName(String releaseName) {
		this.releaseName = releaseName;
	}

	public ChangelogProject getProject() {
		return project;
	}

	public void setProject(ChangelogProject project) {
		this.project = project;
	}

}
