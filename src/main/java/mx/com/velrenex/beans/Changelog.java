/*
 * A row of the changelog table: one applied script, with its version, author and release.
 */
package mx.com.velrenex.beans;

import java.util.Date;

public class Changelog implements Comparable<Changelog> {

	/**
	 * Row key; equals and hashCode are not overridden, so two entries with the same id are still
	 * distinct objects.
	 */
	private Integer id;
	private String name;
	private Date registerDate;
	/**
	 * The value compareTo sorts on; the tests use 14-digit versions such as 20261201100000, which
	 * fit a Long but not an Integer.
	 */
	private Long version;
	private String username;
	/**
	 * Id of the release the script was applied under, the same kind of id
	 * DbSubversionMapper.getLastChange takes.
	 */
	private Integer idRelease;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(Date registerDate) {
		this.registerDate = registerDate;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Integer getIdRelease() {
		return idRelease;
	}

	public void setIdRelease(Integer idRelease) {
		this.idRelease = idRelease;
	}
	/** Orders changelog entries by their script version. */
	public int compareTo(Changelog other) {
		// A null version on either side throws NullPointerException, since Long.compareTo unboxes
		// both values.
		return this.version.compareTo(other.version);
	}
}
