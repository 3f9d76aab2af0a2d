/*
 * A row of the changelogSpecification table: the specification of one release version.
 */
package mx.com.velrenex.beans;

public class ChangelogSpecification {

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
