/*
 * A row of the changelogFeature table: one feature of a release version.
 */
package mx.com.velrenex.beans;

public class ChangelogFeature {

	private Integer id;
	private String releaseVersion;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getReleaseVersion() {
		return releaseVersion;
	}

	public void setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}

}
