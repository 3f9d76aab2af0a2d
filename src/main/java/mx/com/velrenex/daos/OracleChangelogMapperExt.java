/*
 * The changelog statements in the Oracle dialect, as ChangelogServiceImpl calls them through
 * DbSubversionMapper.
 */
package mx.com.velrenex.daos;

public interface OracleChangelogMapperExt extends DbSubversionMapper {
}
