/*
 * The changelog statements in the MySQL dialect, as ChangelogServiceImpl calls them through
 * DbSubversionMapper.
 */
package mx.com.velrenex.daos;

public interface MySQLChangelogMapperExt extends DbSubversionMapper {
}
