/*
 * A single SQL statement that DbSubversionService.execute runs.
 */
package mx.com.velrenex.beans;

public class Script {

	private String query;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

}
