/*
 * The dialect-neutral statements on the changelog table: an insert and a select by example.
 */
package mx.com.velrenex.daos;

import java.util.List;

import mx.com.velrenex.beans.Changelog;
import mx.com.velrenex.beans.ChangelogExample;

public interface ChangelogMapper {

	int insert(Changelog changelog);

	List<Changelog> selectByExample(ChangelogExample example);
}
