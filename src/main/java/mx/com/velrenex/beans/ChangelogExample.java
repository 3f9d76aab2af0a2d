/*
 * The criteria that ChangelogMapper.selectByExample filters the changelog table with: a name
 * pattern and a non-null id.
 */
package mx.com.velrenex.beans;

import java.util.ArrayList;
import java.util.List;

public class ChangelogExample {

	private final List<String> conditions = new ArrayList<String>();

	private String nameLike;

	public Criteria createCriteria() {
		return new Criteria();
	}

	public List<String> getConditions() {
		return conditions;
	}

	public String getNameLike() {
		return nameLike;
	}

	public class Criteria {

		public Criteria andNameLike(String value) {
			nameLike = value;
			conditions.add("name like");
			return this;
		}

		public Criteria andIdIsNotNull() {
			conditions.add("id is not null");
			return this;
		}
	}
}
