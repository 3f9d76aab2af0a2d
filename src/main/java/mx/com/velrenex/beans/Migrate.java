/*
 * A script file of the scripts folder, named as ScriptUtil.openEditor opens it.
 */
package mx.com.velrenex.beans;

public class Migrate {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
