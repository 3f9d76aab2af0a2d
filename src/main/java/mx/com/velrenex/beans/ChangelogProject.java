/*
 * A row of the changelogProject table.
 */
package mx.com.velrenex.beans;

public class ChangelogProject {

	private Integer id;
	/**
	 * The name getProjectByName and deleteProject find the row by; the tests create ventas and
	 * compras.
	 */
	private String projectName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

}
