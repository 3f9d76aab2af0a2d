/*
 * Implements the changelog data service: it runs named queries through one shared QueryManager,
 * turns the returned column maps into Changelog, ChangelogProject and ChangelogRelease beans, and
 * builds dialect-specific DDL and insert/delete statements. prepareChangelog is the setup entry
 * point. It checks for the changelog table and creates it, plus a sequence on Oracle, when it is
 * absent. It then creates the project table and runs the release setup, which checks for the
 * release table itself before adding that table, its sequence, and a column and constraint on
 * changelog. analyzeComments parses script header comments into a tag map, and
 * getStatementInsertIntoChangeLog uses that map to choose the author. Depending on the method,
 * errors are either printed and swallowed or passed to SystemUtils.onError.
 */
package mx.com.velrenex.services.impl;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mx.com.velrenex.beans.Changelog;
import mx.com.velrenex.beans.ChangelogFeature;
import mx.com.velrenex.beans.ChangelogProject;
import mx.com.velrenex.beans.ChangelogRelease;
import mx.com.velrenex.beans.ChangelogSpecification;
import mx.com.velrenex.beans.Script;
import mx.com.velrenex.exceptions.DbSubversionException;
import mx.com.velrenex.jdbc.QueryManager;
import mx.com.velrenex.services.QueryManagerService;
import mx.com.velrenex.utils.ConfigurationReader;
import mx.com.velrenex.utils.DbSubversionConstants;
import mx.com.velrenex.utils.DbSubversionDatasource;
import mx.com.velrenex.utils.DbSubversionDatasource.DBDialect;
import mx.com.velrenex.utils.ScriptUtil;
import mx.com.velrenex.utils.SystemUtils;

/**
 * Keeps no per-instance state of its own; every instance works through the static manager below.
 */
public class QueryManagerServiceImpl implements QueryManagerService {
	
	/**
	 * Created lazily by getManager and shared by every instance of this class, so all queries and
	 * dialect checks go through the same QueryManager.
	 */
	private static QueryManager manager;
	
	//Tipos de comentario en la cabecera de los scripts
	public static final Integer NAME = 1;
	/**
	 * These numeric values are what getCommentType switches on, so changing one means changing its
	 * case there as well.
	 */
	private static final Integer DATE = 2;
	private static final Integer AUTHOR = 3;
	private static final Integer SUMMARY = 4;
	private static final Integer OBJECTS = 5;
	private static final Integer ID_RELEASE = 6;
	
	
	/**
	 * Creates the QueryManager on first use and returns the same one afterwards.
	 */
	private QueryManager getManager() {
		if(SystemUtils.isNull(manager)){
			manager = new QueryManager();
		}
		return manager;
	}
	

	@Override
	public List<Changelog> findAll() throws DbSubversionException {
		return null;
	}

	
	/**
	 * Runs the findByName query with the name as its only parameter and maps each non-null row
	 * through castToChangelog. No rows gives an empty list, and an SQLException is printed and
	 * handed to SystemUtils.onError before the empty list is returned.
	 */
	@Override
	public List<Changelog> findByName(String name) throws DbSubversionException {
		List<Changelog> list = new ArrayList<Changelog>();
		String queryName = "findByName";
		String[] params = {name};
		// Keys read from each row map; castToChangelog looks values up by exactly these names, so
		// a renamed column here must be renamed there too.
		String[] columns = {"id", "name", "registerDate", "version",
							"userName", "idRelease"};
		try {
			List<Map<String, Object>> data = getManager().selectById(queryName, params, columns);
			if(!SystemUtils.isEmptyList(data)){
				for (Map<String, Object> d : data) {
					if(SystemUtils.isNotNull(d)){
						Changelog changelog = castToChangelog(d);
						list.add(changelog);
					}
				}
				return list;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			SystemUtils.onError(e);
		}
		return list;
	}
	

	@Override
	public int insert(Changelog changelog) throws DbSubversionException {
		int count = 0;
		return count;
	}
	
	
	
	/**
	 * Inserts a changelog row and returns its id only on Oracle, where the id comes from the
	 * nextChangelogId query before the insert. On other dialects idChangelog stays null and null
	 * is returned. Any exception is printed and passed to SystemUtils.onError, and null is
	 * returned after it.
	 */
	@Override
	public Integer insertChangelog(Changelog changelog)	throws DbSubversionException {
		String queryName = "insertChangelog";
		try {
			Integer idChangelog = null;
			String[] params = null;
			// Version and release id are sent as strings; a null changelog or a null field becomes
			// a null parameter instead of an error.
			String version = SystemUtils.isNotNull(changelog) 
								&& SystemUtils.isNotNull(changelog.getVersion()) 
								? changelog.getVersion().toString() 
								: null;
			String idRelease = SystemUtils.isNotNull(changelog) 
								&& SystemUtils.isNotNull(changelog.getIdRelease()) 
								? changelog.getIdRelease().toString() 
								: null;
			
			// The Oracle DDL in this class gives changelog no auto-increment column, only the
			// changelog_seq sequence, so the key has to be fetched first and sent as the first
			// insert parameter.
			if(DBDialect.Oracle.getDialect().equalsIgnoreCase(getManager().getDialect())){
				Map<String, Object> data = getManager().selectOneRowById("nextChangelogId", null, new String[]{"id"});
				if(SystemUtils.isNotNull(data) && !data.isEmpty()){
					// A missing, null or invalid id value leaves idChangelog null, which leads to
					// the error report just below.
					idChangelog = SystemUtils.isNotNull(data.get("id")) && SystemUtils.isValid(data.get("id").toString()) ? Integer.parseInt(data.get("id").toString()) : null;
				}
				
				if(SystemUtils.isNull(idChangelog)){
					SystemUtils.onError("Error al generar el id de changelog de la secuencia.");
				}
				
				// Oracle parameter order is id, name, version, username, release id; the other
				// branch sends the same values without the leading id.
				params = new String[]{idChangelog.toString(), changelog.getName(), version, changelog.getUsername(), idRelease};
			} else {
				params = new String[]{changelog.getName(), version, changelog.getUsername(), idRelease};
			}
			getManager().executeById(queryName, params);
			return idChangelog;
		} catch (Exception e) {
			e.printStackTrace();
			SystemUtils.onError(e);
		}
		return null;
	}
	
	
	
	/**
	 * Runs the createChangelog query with no parameters; any failure is only printed, so callers
	 * get no signal that the table is still missing.
	 */
	@Override
	public void createChangelog() {
		String queryName = "createChangelog";
		try {
			getManager().executeById(queryName, null);
		} catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * A null Script or invalid query text passes null to QueryManager.execute. A
	 * DbSubversionException is printed and rethrown unchanged, while an SQLException goes to
	 * SystemUtils.onError.
	 */
	@Override
	public void execute(Script query) throws DbSubversionException {
		String queryStatement = SystemUtils.isNotNull(query) && SystemUtils.isValid(query.getQuery()) ? query.getQuery() : null;
		try {
			getManager().execute(queryStatement);
		} catch (DbSubversionException e) {
			e.printStackTrace();
			throw e;
		} catch (SQLException e) {
			e.printStackTrace();
			SystemUtils.onError(e);
		}
	}




	/**
	 * Uses getLastChange with the release id as its parameter, or getLastChangeWithoutRelease with
	 * no parameters when idRelease is null. Exceptions are printed and swallowed, so null means
	 * either that no row came back or that the query failed.
	 */
	@Override
	public Changelog getLastChange(Integer idRelease) {
		Changelog changelog = null;
		String queryName = SystemUtils.isNotNull(idRelease) ? "getLastChange" : "getLastChangeWithoutRelease";
		String[] params = null;
		if(SystemUtils.isNotNull(idRelease)){
			params = new String[]{idRelease.toString()};
		}
		String[] columns = {"id", "name", "registerDate", "version",
							"userName", "idRelease"}; 
		try {
			
			Map<String, Object> data = getManager().selectOneRowById(queryName, params, columns);
			if(SystemUtils.isNotNull(data)) {
				changelog = castToChangelog(data);
			}
		} catch (DbSubversionException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return changelog;
	}
	
	
	/**
	 * Unlike castToChangelog, rows are read here without null checks. id, name, version and
	 * userName must be present and numeric where parsed. Otherwise the exception leaves the
	 * method, since only DbSubversionException and SQLException are caught. Only registerDate may
	 * be null or unparsable. idRelease is not selected, so it stays unset on every bean.
	 */
	@Override
	public List<Changelog> selectAll() {
		List<Changelog> scripts = new ArrayList<Changelog>();;
		try {
			String queryName = "selectAll";
			String[] params = null;
			String[] columns = {"id", "name", "registerDate", "version", "userName"};
			List<Map<String, Object>> data = getManager().selectById(queryName, params, columns);
			if(!SystemUtils.isEmptyList(data)) {
				for (Map<String, Object> row : data) {
					Changelog script = new Changelog();
					Integer id = Integer.parseInt(row.get("id").toString());
					String name = row.get("name").toString();
					String date = SystemUtils.isNotNull(row.get("registerDate")) && SystemUtils.isValid(row.get("registerDate").toString())
								? row.get("registerDate").toString() : null;
					Date registerDate = null;
					if(SystemUtils.isValid(date)) {
						// The pattern has to match the text form of the timestamp as the driver
						// returns it; a mismatch prints the ParseException and leaves registerDate
						// null for that row.
						DateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try {
							registerDate = fm.parse(date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					Long version = Long.parseLong(row.get("version").toString());
					String userName = row.get("userName").toString();
					script.setId(id);
					script.setName(name);
					script.setRegisterDate(registerDate);
					script.setVersion(version);
					script.setUsername(userName);
					
					scripts.add(script);
				}
				return scripts;
			}
		} catch (DbSubversionException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return scripts;
	}
	
	
	/**
	 * Same row mapping as selectAll, with the rows filtered by the selectByRelease query.
	 * idRelease must be non-null because toString is called on it directly, and that exception is
	 * not caught here.
	 */
	@Override
	public List<Changelog> selectByRelease(Integer idRelease) {
		List<Changelog> scripts = new ArrayList<Changelog>();;
		try {
			String queryName = "selectByRelease";
			String[] params = { idRelease.toString() };
			String[] columns = { "id", "name", "registerDate", "version",
					"userName" };
			List<Map<String, Object>> data = getManager().selectById(queryName,
					params, columns);
			if (!SystemUtils.isEmptyList(data)) {
				for (Map<String, Object> row : data) {
					Changelog script = new Changelog();
					Integer id = Integer.parseInt(row.get("id").toString());
					String name = row.get("name").toString();
					String date = SystemUtils.isNotNull(row.get("registerDate"))
							&& SystemUtils.isValid(row.get("registerDate")
									.toString()) ? row.get("registerDate")
							.toString() : null;
					Date registerDate = null;
					if (SystemUtils.isValid(date)) {
						DateFormat fm = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						try {
							registerDate = fm.parse(date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					Long version = Long.parseLong(row.get("version").toString());
					String userName = row.get("userName").toString();
					script.setId(id);
					script.setName(name);
					script.setRegisterDate(registerDate);
					script.setVersion(version);
					script.setUsername(userName);
					
					scripts.add(script);
				}
				return scripts;
			}
		} catch (DbSubversionException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return scripts;
	}
	
	
	/**
	 * Creates the changelog sequence. prepareChangelog calls it only on Oracle and only when the
	 * changelog table was missing. Failures are printed and ignored.
	 */
	private void createSequence(){
		try {
			getManager().executeById("createSequence", null);
		} catch (DbSubversionException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reads the existe column from ifExistChangelog and treats any nonzero count as present. A
	 * missing row gives false. A null or non-numeric value makes parseInt throw, and the catch
	 * turns that into false, as it does for any query failure.
	 */
	private boolean ifExistChangelog() {
		boolean existe = false;
		Integer count = null;
		try {
			Map<String, Object> data = getManager().selectOneRowById(
					"ifExistChangelog", null, new String[] { "existe" });
			if (SystemUtils.isNotNull(data)) {
				String valor = SystemUtils.isNotNull(data.get("existe"))
						&& SystemUtils.isValid(data.get("existe").toString()) ? data
						.get("existe").toString() : null;
				count = Integer.parseInt(valor);
				existe = count != 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return existe;
	}
	
	
	private boolean ifExistChangelogSpecification() {
		boolean existe = false;
		boolean esOracle = false;
		Integer count = null;
		if (DBDialect.Oracle.getDialect().equals(getManager().getDialect())) {
			esOracle = true;
		}
		return existe;
	}

	private boolean ifExistChangelogFeature() {
		boolean existe = false;
		boolean esOracle = false;
		Integer count = null;
		if (DBDialect.Oracle.getDialect().equals(getManager().getDialect())) {
			esOracle = true;
		}
		return existe;
	}

	
	
	/**
	 * The changelog table, and on Oracle its sequence, are created only when ifExistChangelog
	 * reports the table absent. createChangelogProject runs on every call with no existence check
	 * here and only prints its failures. createChangelogRelease checks existReleaseTable itself.
	 * It runs last because it adds a column and a constraint to changelog.
	 */
	@Override
	public void prepareChangelog() {
		boolean existe = ifExistChangelog();
		boolean esOracle = false;
		// Oracle is detected by an exact, case-sensitive match against the manager's dialect,
		// whereas the MySQL checks further down ignore case.
		if(DBDialect.Oracle.getDialect().equals(getManager().getDialect())) {
			esOracle = true;
		}
		if(!existe) {
			//La Tabla no existe
			createChangelog();
			if(esOracle) {
				createSequence();
			}
		}
		
		//Creaciones para tabla ChangelogProject
		createChangelogProject();
		
		//Creaciones para tabla ChangelogRelease
		createChangelogRelease();
	}

	
	/**
	 * Public wrapper over ifExistChangelog, so a query error reads as "does not exist".
	 */
	@Override
	public boolean existChangelog() {
		return ifExistChangelog();
	}
	

	/**
	 * Returns an empty Changelog bean rather than null when no row is found, unlike
	 * loadByScriptName and getLastChange. version must be non-null because toString is called on
	 * it before the query runs.
	 */
	@Override
	public Changelog selectByVersion(Long version)
			throws DbSubversionException {
		Changelog changelog = new Changelog();
		String queryName = "selectByVersion";
		String[] params = { version.toString() };
		String[] columns = { "id", "name", "registerDate", "version",
				"userName", "idRelease" };
		try {
			Map<String, Object> data = getManager().selectOneRowById(queryName, params, columns);
			if(SystemUtils.isNotNull(data)){
				changelog = castToChangelog(data);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			SystemUtils.onError(e);
		}
		return changelog;
	}
	
	
	
	/**
	 * A null or empty map yields null. Each field is set only when its value is non-null and
	 * passes SystemUtils.isValid, and is null otherwise. id and idRelease parse as Integer and
	 * version as Long, so non-numeric text throws NumberFormatException to the caller. For
	 * example, a row with version "12" and no idRelease gives version 12L and idRelease null.
	 */
	private Changelog castToChangelog(Map<String, Object> changelogMap){
		Changelog changelog = null;
		if(SystemUtils.isNotNull(changelogMap) && !changelogMap.isEmpty()){
			changelog = new Changelog();
			Integer id = SystemUtils.isNotNull(changelogMap.get("id")) && SystemUtils.isValid(changelogMap.get("id").toString()) ? Integer.parseInt(changelogMap.get("id").toString()) : null;
			Integer idRelease = SystemUtils.isNotNull(changelogMap.get("idRelease")) && SystemUtils.isValid(changelogMap.get("idRelease").toString()) ? Integer.parseInt(changelogMap.get("idRelease").toString()) : null;
			String name = SystemUtils.isNotNull(changelogMap.get("name")) && SystemUtils.isValid(changelogMap.get("name").toString())  ? changelogMap.get("name").toString() : null;
			String date = SystemUtils.isNotNull(changelogMap.get("registerDate")) && SystemUtils.isValid(changelogMap.get("registerDate").toString()) ? changelogMap.get("registerDate").toString() : null;
			Date registerDate = null;
			if(SystemUtils.isValid(date)){
				// An unparsable registerDate is printed and left null instead of failing the whole
				// row.
				DateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					registerDate = fm.parse(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			String userName = SystemUtils.isNotNull(changelogMap.get("userName")) && SystemUtils.isValid(changelogMap.get("userName").toString())  ? changelogMap.get("userName").toString() : null;
			Long versionId = SystemUtils.isNotNull(changelogMap.get("version")) && SystemUtils.isValid(changelogMap.get("version").toString())  ? Long.parseLong(changelogMap.get("version").toString()) : null;
			changelog.setId(id);
			changelog.setName(name);
			changelog.setRegisterDate(registerDate);
			changelog.setIdRelease(idRelease);
			changelog.setUsername(userName);
			changelog.setVersion(versionId);
		}
		return changelog;
	}
	
	
	/**
	 * A null or empty map gives null; otherwise id and projectName are copied, each null when
	 * absent or invalid.
	 */
	private ChangelogProject castToChangelogProject(Map<String, Object> changelogProjectMap){
		ChangelogProject changelogProject = null;
		if(SystemUtils.isNotNull(changelogProjectMap) && !changelogProjectMap.isEmpty()){
			changelogProject = new ChangelogProject();
			Integer id = SystemUtils.isNotNull(changelogProjectMap.get("id")) && SystemUtils.isValid(changelogProjectMap.get("id").toString()) ? Integer.parseInt(changelogProjectMap.get("id").toString()) : null;
			String projectName = SystemUtils.isNotNull(changelogProjectMap.get("projectName")) && SystemUtils.isValid(changelogProjectMap.get("projectName").toString()) ? changelogProjectMap.get("projectName").toString() : null;
			changelogProject.setId(id);
			changelogProject.setProjectName(projectName);
		}
		return changelogProject;
	}
	
	
	
	/**
	 * Builds the release plus a nested ChangelogProject from the idProject and projectName columns
	 * of the same row, so one joined row fills both beans. For a non-empty map the nested project
	 * is always created, even when both of its fields come back null.
	 */
	private ChangelogRelease castToChangelogRelease(Map<String, Object> changelogReleaseMap){
		ChangelogRelease changelogRelease = null;
		if(SystemUtils.isNotNull(changelogReleaseMap) && !changelogReleaseMap.isEmpty()){
			changelogRelease = new ChangelogRelease();
			Integer id = SystemUtils.isNotNull(changelogReleaseMap.get("id")) && SystemUtils.isValid(changelogReleaseMap.get("id").toString()) ? Integer.parseInt(changelogReleaseMap.get("id").toString()) : null;
			String releaseName = SystemUtils.isNotNull(changelogReleaseMap.get("releaseName")) && SystemUtils.isValid(changelogReleaseMap.get("releaseName").toString()) ? changelogReleaseMap.get("releaseName").toString() : null;
			Integer idProject = SystemUtils.isNotNull(changelogReleaseMap.get("idProject")) && SystemUtils.isValid(changelogReleaseMap.get("idProject").toString()) ? Integer.parseInt(changelogReleaseMap.get("idProject").toString()) : null;
			String projectName = SystemUtils.isNotNull(changelogReleaseMap.get("projectName")) && SystemUtils.isValid(changelogReleaseMap.get("projectName").toString()) ? changelogReleaseMap.get("projectName").toString() : null;
			
			ChangelogProject changelogProject = new ChangelogProject();
			changelogProject.setId(idProject);
			changelogProject.setProjectName(projectName);
			
			changelogRelease.setId(id);
			changelogRelease.setProject(changelogProject);
			changelogRelease.setReleaseName(releaseName);
		}
		return changelogRelease;
	}
	

	/**
	 * Only the first matching row is mapped and any further rows are ignored. An invalid name is
	 * reported through SystemUtils.onError first. Null is returned when nothing matches.
	 */
	@Override
	public Changelog loadByScriptName(String scriptName)
			throws DbSubversionException {
		if(!SystemUtils.isValid(scriptName)){
			SystemUtils.onError("Favor de proporcionar el nombre del script");
		}
		Changelog changelog = null;
		String queryName = "loadByScriptName";
		String[] params = {scriptName};
		String[] columns = {"id", "name", "registerDate", "version",
							"userName", "idRelease"};
		List<Map<String, Object>> data = null;
		try {
			data = getManager().selectById(queryName, params, columns);
		} catch (SQLException e) {
			e.printStackTrace();
			SystemUtils.onError(e);
		}
		if(!SystemUtils.isEmptyList(data)){
			changelog = castToChangelog(data.get(0));
		}
		return changelog;
	}

	
	/**
	 * Deletes through the deleteByVersion query. A null version is reported through
	 * SystemUtils.onError, and SQL failures are reported there as well.
	 */
	@Override
	public void deleteByVersion(Long version)
			throws DbSubversionException {
		if(SystemUtils.isNull(version)){
			SystemUtils.onError("Favor de proporcionar la version a eliminar");
		}
		String queryName = "deleteByVersion";
		String[] params = {version.toString()};
		try {
			getManager().executeById(queryName, params);
		} catch (SQLException e) {
			e.printStackTrace();
			SystemUtils.onError(e);
		}
		
	}



	/**
	 * Same pattern as deleteByVersion, keyed on the script name and using the deleteByName query.
	 */
	@Override
	public void deleteByName(String name) throws DbSubversionException {
		if(!SystemUtils.isValid(name)){
			SystemUtils.onError("Favor de proporcionar el nombre del script a eliminar");
		}
		String queryName = "deleteByName";
		String[] params = {name};
		try {
			getManager().executeById(queryName, params);
		} catch (SQLException e) {
			e.printStackTrace();
			SystemUtils.onError(e);
		}
	}



	/**
	 * Runs the createChangelogSpecification query with no parameters and only prints failures;
	 * prepareChangelog does not call it.
	 */
	@Override
	public void createChangelogSpecification() {
		String queryName = "createChangelogSpecification";
		String[] params = null;
		try {
			getManager().executeById(queryName, params);
		} catch (DbSubversionException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}



	@Override
	public List<ChangelogSpecification> showHistory() {
		return null;
	}



	@Override
	public void deleteSpecificationByReleaseVersion(String releaseVersion) {
		
		
	}



	@Override
	public ChangelogSpecification getCurrentRelease() {
		return null;
	}



	@Override
	public Integer insertSpecification(ChangelogSpecification specification)
			throws DbSubversionException {
		return null;
	}



	@Override
	public Integer insertFeature(ChangelogFeature feature)
			throws DbSubversionException {
		return null;
	}



	@Override
	public void deleteFeaturesByReleaseVersion(String releaseVersion)
			throws DbSubversionException {
		
	}



	@Override
	public List<ChangelogFeature> getFeaturesByReleaseVersion(
			String releaseVersion) throws DbSubversionException {
		return null;
	}
	
	
	
	/**
	 * Chooses the DDL builder from the static DbSubversionDatasource.dialect, not from the
	 * manager's dialect. Any enum constant without a case leaves the result null.
	 */
	@Override
	public String getStatementCreateChangeLog() {
		String query = null;
		DBDialect dialect = DbSubversionDatasource.dialect;
		switch (dialect) {
		
		case MySQL:
			query = getStatementCreateChangelogMySQL().toString();
			break;
			
		case Oracle:
			query = getStatementCreateChangelogOracle().toString();
			break;
			
		case SQLServer:
			query = getStatementCreateChangelogSQLServer().toString();
			break;

		default:
			break;
		}
		return query;
	}
	
	
	/**
	 * Creates dbSubversion.changelog only if it is absent, with an auto-increment id, so MySQL
	 * inserts leave the id out. This DDL has no idRelease column; the release setup adds it later.
	 */
	private StringBuilder getStatementCreateChangelogMySQL() {
		StringBuilder statement = new StringBuilder("");
		statement.append("create table if not exists dbSubversion.changelog");
		statement.append("(id int not null auto_increment primary key,");
		statement.append("name varchar(200) not null,");
		statement.append("registerDate timestamp default now(),");
		statement.append("version bigint not null,");
		statement.append("username varchar(100))");
		statement.append("Engine=InnoDB");
		return statement;
	}
	
	
	/**
	 * Returns an anonymous PL/SQL block instead of a plain statement. The block counts matching
	 * rows for the table in DBA_TAB_COLS and for the sequence in DBA_SEQUENCES, under owner
	 * DBSUBVERSION. It runs each CREATE through execute immediate only when the count is zero.
	 * DBA_TAB_COLS has one row per column, so the first count is the table's column count, and
	 * only the zero test matters.
	 */
	private StringBuilder getStatementCreateChangelogOracle() {
		StringBuilder statement = new StringBuilder("");
								  statement.append(" declare \n");
								  statement.append(" \tcontador number;\n");
								  statement.append(" begin \n");
								  statement.append(" \tselect COUNT(*) into contador FROM DBA_TAB_COLS where UPPER(TABLE_NAME)=UPPER(TRIM('changelog')) and TRIM(UPPER(OWNER))='DBSUBVERSION'; \n");
								  statement.append(" \tIF(contador=0) THEN \n");
								  statement.append(" \t\texecute IMMEDIATE ' create table dbsubversion.changelog(id int not null primary key,name varchar(200) not null,registerDate timestamp default sysdate,version int not null,username varchar(100))'; \n");
								  statement.append(" \tEND IF;\n");
								  statement.append(" \tselect count(*) into contador FROM DBA_SEQUENCES where trim(upper(sequence_name)) like UPPER('changelog_seq') and trim(upper(sequence_owner)) LIKE 'DBSUBVERSION'; \n");
								  statement.append(" \tIF(contador=0) THEN \n");
								  statement.append(" \t\texecute IMMEDIATE ' create sequence dbSubversion.changelog_seq start with 1 increment by 1 nomaxvalue'; \n");
								  statement.append(" \tEND IF; \n");
								  statement.append(" end; \n");
								  // The lone slash line ends the PL/SQL block in its script form.
								  statement.append(" /");
		
		return statement;
	}
	
	
	private StringBuilder getStatementCreateChangelogSQLServer() {
		StringBuilder statement = new StringBuilder("");
		
		return statement;
	}
	
	
	/**
	 * Builds the changelog insert for a script from the property found by ConfigurationReader. The
	 * version is the text before the first underscore, so "003_add_index.sql" gives "003"; a name
	 * without underscores yields the whole name. The key is <dialect>.insert.changelog, or
	 * .insert.changelog.release when both a default project and a default release are set. The
	 * values passed are scriptName, version, user, project and release, in that order.
	 */
	@Override
	public String getStatementInsertIntoChangeLog(String scriptName) throws DbSubversionException{
		String query = null;
		DBDialect dialect = DbSubversionDatasource.dialect;
		String type = dialect.getDialect();
		if(!SystemUtils.isValid(scriptName)) {
			SystemUtils.onError("Favor de revisar que el nombre y la version del script sea valida.");
		}
		// split runs twice; the first call only guards the index taken from the second.
		String version = !SystemUtils.isEmptyList(scriptName.split("_")) ? scriptName.split("_")[0] : null;
		
		if(!SystemUtils.isValid(version)){
			SystemUtils.onError("No se pudo definir la version del script");
		}
		
		String defaultRelease = DbSubversionConstants.defaultRelease;
		String defaultProject = DbSubversionConstants.defaultProject;
		
		boolean hasADefaultRelease = SystemUtils.isValid(defaultProject) && SystemUtils.isValid(defaultRelease);
		String key = type + ".insert.changelog";
			   key = hasADefaultRelease ? type + ".insert.changelog.release" : key;
			   
		//Obtener el usuario
		String userName = System.getenv().get("USERNAME");
		
		// The user defaults to the USERNAME environment variable. It is replaced by the trimmed
		// @author value from the script header when one is found. Any exception while locating or
		// parsing the script falls back to USERNAME, so header problems never stop the statement
		// from being built.
		try{
			Map<String, String> scripts = ScriptUtil.getScriptsByScriptName(scriptName, DbSubversionConstants.getScriptsPath(), false);
			if(scripts!=null && !scripts.isEmpty()) {
				String queryMigrate = scripts.get("TODO") != null && !scripts.get("TODO").isEmpty() ? scripts.get("TODO") : null;
				if(queryMigrate != null){
					Map<String, String> comments = getCommentsFromScript(queryMigrate, scriptName, true);
					if(comments != null && !comments.isEmpty()) {
						//Obtener el author
						String author = comments.get("author");
						userName = author != null && !author.isEmpty() ? author.trim() : System.getenv().get("USERNAME");
					}
				}
			}
		} catch(Exception e) {
			userName = System.getenv().get("USERNAME");
		}
		
		query = ConfigurationReader.getProperty(key, scriptName, version, userName, defaultProject, defaultRelease);
		return query;
	}
	
	
	/**
	 * Public entry to analyzeComments. An invalid script, or a result that is null or empty, is
	 * reported through SystemUtils.onError. isUp selects which opening marker analyzeComments
	 * looks for.
	 */
	public Map<String, String> getCommentsFromScript(String query, String scriptName, boolean isUp) throws DbSubversionException {
		if(!SystemUtils.isValid(query)){
			SystemUtils.onError("El script esta vacio o es nulo");
		}
		Map<String, String> map = analyzeComments(query, isUp);
		if(SystemUtils.isNull(map) || map.isEmpty()){
			SystemUtils.onError("Ocurrio un error inesperado al obtener los comentarios de los scripts");
		}
		
		return map;
	}
	
	
	private Map<String, String> analyzeComments(String query, boolean isUp) throws DbSubversionException {
		Map<String, String> infoQuery = new LinkedHashMap<String, String>();
		String comments = "";
		String startString = isUp ? "/*TODO" : "\n/*\n";
		Integer initCommentPosition = query.indexOf(startString);
		Integer finalCommentPosition = query.indexOf("@END*/");
		if(SystemUtils.isNull(finalCommentPosition) || finalCommentPosition.equals(-1)){
			SystemUtils.onError("El script no tiene los comentarios con el formato adecuado");
		}
		// When the opening marker is not found, the header is assumed to start at index 0.
		initCommentPosition = SystemUtils.isNull(initCommentPosition) || initCommentPosition.equals(-1) ? 0 : initCommentPosition;
		comments = query.substring(initCommentPosition, finalCommentPosition);
		
		String[] commentLines = comments.split("\n");
		if(!SystemUtils.isEmptyList(commentLines)){
			for (String s : commentLines) {
				if(SystemUtils.isValid(s)){
					Integer[] types = {NAME,DATE,AUTHOR,SUMMARY,OBJECTS, ID_RELEASE};
					for (Integer type : types) {
						if(s.contains(getCommentType(type))){
							String key = getCommentType(type);
							String[] info = s.split(key +":");
							// A tag without a colon, or with nothing after it, gets an empty
							// string. Text after a second "tag:" on the same line is dropped,
							// because only info[1] is kept.
							String value = !SystemUtils.isEmptyList(info) && info.length >= 2 && SystemUtils.isValid(info[1]) ? info[1] : "";
							key = key.replace("@", "");
							
							//Se deja un campo version que es el primer campo del nombre del script de la sección NAME
							if("@name".equals(getCommentType(type))) {
								String version = value.replace(".sql", "");
								//La versión debe ser el primer campo del nombre del script
								if(version.split("_").length > 0) {
									version = version.split("_")[0];
								}
								infoQuery.put("version", version);
							}
							
							// A tag repeated on a later line overwrites the earlier value under
							// the same key.
							infoQuery.put(key, value);
						}
					}
				}
			}
			return infoQuery;
		}
		
		return infoQuery;
	}
	
	
	
	/**
	 * Uses the same key choice as the insert: <dialect>.delete.changelog, or the .release variant
	 * when both defaults are set. scriptName, project and release are passed in that order.
	 */
	@Override
	public String getStatementDeleteChangelogByName(String scriptName) throws DbSubversionException {
		if(!SystemUtils.isValid(scriptName)){
			SystemUtils.onError("Favor de proporcionar el nombre del script a ejecutar rollback");
		}
		
		DBDialect dialect = DbSubversionDatasource.dialect;
		String type = dialect.getDialect();
		String defaultRelease = DbSubversionConstants.defaultRelease;
		String defaultProject = DbSubversionConstants.defaultProject;
		
		boolean hasADefaultRelease = SystemUtils.isValid(defaultProject) && SystemUtils.isValid(defaultRelease);
		String key = type + ".delete.changelog";
			   key = hasADefaultRelease ? type + ".delete.changelog.release" : key;
				   
		String query = ConfigurationReader.getProperty(key, scriptName, defaultProject, defaultRelease);
		
		return query;
	}

	
	/**
	 * Codes 1 to 6 map to the six header tags and any other code yields an empty string. The
	 * switch unboxes its argument, so a null param throws NullPointerException.
	 */
	private String getCommentType(Integer param){
		String commentType = "";
		switch(param){
		case 1:
			commentType = "@name";
			break;
			
		case 2:
			commentType = "@date";
			break;

		case 3:
			commentType = "@author";
			break;
			
		case 4:
			commentType = "@summary";
			break;
			
		case 5:
			commentType = "@objects";
			break;
			
		case 6:
			commentType = "@release";
			break;
		default:
			break;
		}
		return commentType;
	}
	
	
	/**
	 * Returns 1 or 0. On MySQL the count is ignored: the query completing means the table exists,
	 * and any exception means it is absent. On other dialects existence needs a count above zero,
	 * and any failure still gives 0 because existe starts false.
	 */
	@Override
	public Integer existProjectTable() {
		boolean esMySQL = false;
		boolean existe = false;
		Integer count = null;
		if (DBDialect.MySQL.getDialect().equalsIgnoreCase(getManager().getDialect())) {
			esMySQL = true;
		}
		try {
			String[] params = null;
			String queryName = "existProjectTable";
			String[] columns = {"existe"};
			Map<String, Object> data = getManager().selectOneRowById(queryName, params, columns);
			count = SystemUtils.isNotNull(data) && SystemUtils.isNotNull(data.get("existe")) && SystemUtils.isValid(data.get("existe").toString()) ? Integer.parseInt(data.get("existe").toString()) : null;
			if(esMySQL) {
				existe = true;
			} else {
				existe = count!=null && count>0;
			}
		} catch (Exception e) {
			if(esMySQL) {
				existe = false;
			}
		}
		return existe ? 1 : 0;
	}
	

	/**
	 * Runs the createChangelogProject query; errors are printed and swallowed, so a repeated call
	 * from prepareChangelog does not interrupt the release setup that follows it.
	 */
	@Override
	public void createChangelogProject() {
		try {
			getManager().executeById("createChangelogProject", null);
		} catch (DbSubversionException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Creates the project sequence through its named query and swallows errors; nothing in this
	 * class calls it.
	 */
	@Override
	public void createSequenceProject() {
		try {
			getManager().executeById("createSequenceProject", null);
		} catch (DbSubversionException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Sends only the project name as a parameter and reads no id back. A null project or invalid
	 * name is reported through SystemUtils.onError first.
	 */
	@Override
	public Integer insertProject(ChangelogProject project) throws DbSubversionException {
		if(SystemUtils.isNull(project) || !SystemUtils.isValid(project.getProjectName())){
			SystemUtils.onError("Favor de proporcionar el nombre del proyecto");
		}
		try {
			String queryName = "insertProject";
			String[] params = {project.getProjectName()};
			getManager().executeById(queryName, params);
		} catch (SQLException e) {
			e.printStackTrace();
			SystemUtils.onError(e);
		}
		return null;
	}

	
	/**
	 * Maps every row through castToChangelogProject. No rows gives an empty list, and query errors
	 * are printed and swallowed.
	 */
	@Override
	public List<ChangelogProject> getAllProjects() {
		List<ChangelogProject> list = new ArrayList<ChangelogProject>();
		String queryName = "getAllProjects";
		String[] params = null;
		String[] columns = {"id", "projectName"};
		try {
			List<Map<String, Object>> data = getManager().selectById(queryName, params, columns);
			if(!SystemUtils.isEmptyList(data)){
				for (Map<String, Object> d : data) {
					ChangelogProject changelogProject = castToChangelogProject(d);
					list.add(changelogProject);
				}
				return list;
			}
		} catch (DbSubversionException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	

	/**
	 * Returns null when no row matches; SQL failures go to SystemUtils.onError.
	 */
	@Override
	public ChangelogProject getProjectByName(String projectName) throws DbSubversionException {
		if(!SystemUtils.isValid(projectName)) {
			SystemUtils.onError("Favor de proporcionar el nombre del proyecto");
		}
		ChangelogProject changelogProject = null;
		String queryName = "getProjectByName";
		String[] params = {projectName};
		String[] columns = {"id", "projectName"};
		try {
			Map<String, Object> data = null; 
			data = getManager().selectOneRowById(queryName, params, columns);
			if(SystemUtils.isNotNull(data)) {
				changelogProject = castToChangelogProject(data);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			SystemUtils.onError(e);
		}
		return changelogProject;
	}

	

	/**
	 * Passes projectName to the deleteProject query as given; errors are only printed.
	 */
	@Override
	public void deleteProject(String projectName) {
		String queryName = "deleteProject";
		String[] params = {projectName};
		try {
			getManager().executeById(queryName, params);
		} catch (DbSubversionException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Same 1/0 rule as existProjectTable, over the existReleaseTable query. createChangelogRelease
	 * uses a 0 result to decide whether to build the release schema.
	 */
	@Override
	public Integer existReleaseTable() {
		boolean esMySQL = false;
		boolean existe = false;
		Integer count = null;
		if (DBDialect.MySQL.getDialect().equalsIgnoreCase(getManager().getDialect())) {
			esMySQL = true;
		}
		try {
			Map<String, Object> data = getManager().selectOneRowById("existReleaseTable", null, new String[]{"existe"});
			count = SystemUtils.isNotNull(data) && SystemUtils.isNotNull(data.get("existe")) && SystemUtils.isValid(data.get("existe").toString()) ? Integer.parseInt(data.get("existe").toString()) : null;
			if(esMySQL) {
				existe = true;
			} else {
				existe = count!=null && count>0;
			}
		} catch (Exception e) {
			if(esMySQL) {
				existe = false;
			}
		}
		return existe ? 1 : 0;
	}
	
	
	
	/**
	 * Same 1/0 rule, applied to the idRelease column check on changelog; nothing in this class
	 * calls it.
	 */
	@Override
	public Integer existReleaseColumnOnChangelog() {
		boolean esMySQL = false;
		boolean existe = false;
		Integer count = null;
		if (DBDialect.MySQL.getDialect().equalsIgnoreCase(getManager().getDialect())) {
			esMySQL = true;
		}
		try {
			Map<String, Object> data = getManager().selectOneRowById("existReleaseColumnOnChangelog", null, new String[]{"existe"});
			count = SystemUtils.isNotNull(data) && SystemUtils.isNotNull(data.get("existe")) && SystemUtils.isValid(data.get("existe").toString()) ? Integer.parseInt(data.get("existe").toString()) : null;
			if(esMySQL) {
				existe = true;
			} else {
				existe = count!=null && count>0;
			}
			
		} catch (Exception e) {
			if(esMySQL) {
				existe = false;
			}
		}
		return existe ? 1 : 0;
	}

	
	/**
	 * Does nothing when the release table already exists. Otherwise, outside MySQL, the release
	 * sequence is created first; the MySQL DDL in this class uses auto-increment instead. Next
	 * come the table, then the idRelease column on changelog, then its constraint, with the table
	 * created before the column and constraint that point at it. Each step swallows its own
	 * errors, so one failed step does not stop the later ones.
	 */
	@Override
	public void createChangelogRelease() {
		Integer existe = existReleaseTable();
		if(existe==0){
			boolean esMySQL = false;
			if (DBDialect.MySQL.getDialect().equalsIgnoreCase(getManager().getDialect())) {
				esMySQL = true;
			}
			if(!esMySQL) {
				createSequenceRelease();
			}
			
			
			try {
				getManager().executeById("createChangelogRelease", null);
			} catch (DbSubversionException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			createChangelogReleaseColumnOnChangelog();
			
			addConstraintChangelogReleaseOnChangelog();
		}
	}
	
	
	/**
	 * Runs the createSequenceRelease query; errors are printed and swallowed.
	 */
	@Override
	public void createSequenceRelease() {
		try {
			getManager().executeById("createSequenceRelease", null);
		} catch (DbSubversionException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the idRelease column to changelog through its named query; errors are printed and
	 * swallowed.
	 */
	@Override
	public void createChangelogReleaseColumnOnChangelog() {
		try {
			getManager().executeById("createChangelogReleaseColumnOnChangelog", null);
		} catch (DbSubversionException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Adds the constraint on changelog through its named query; it runs after the column step in
	 * createChangelogRelease, and errors are printed and swallowed.
	 */
	@Override
	public void addConstraintChangelogReleaseOnChangelog() {
		try {
			getManager().executeById("addConstraintChangelogReleaseOnChangelog", null);
		} catch (DbSubversionException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Parameters are the release name, then the project id. A missing release, name, project or
	 * project id becomes a null parameter rather than an error. Failures are printed and null is
	 * returned.
	 */
	@Override
	public Integer insertRelease(ChangelogRelease release) {
		try {
			String releaseName = SystemUtils.isNotNull(release) && SystemUtils.isValid(release.getReleaseName()) ? release.getReleaseName() : null;
			String idProject = SystemUtils.isNotNull(release) && SystemUtils.isNotNull(release.getProject()) && SystemUtils.isNotNull(release.getProject().getId()) ? release.getProject().getId().toString() : null;
			String queryName = "insertRelease";
			String[] params = {releaseName, idProject};
			getManager().executeById(queryName, params);
		} catch (DbSubversionException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	

	/**
	 * Each row carries project columns as well, so castToChangelogRelease fills the nested project
	 * too. Errors are printed and an empty list is returned.
	 */
	@Override
	public List<ChangelogRelease> getAllReleases() {
		List<ChangelogRelease> list = new ArrayList<ChangelogRelease>();
		String queryName = "getAllReleases";
		String[] params = null;
		String[] columns = {"id", "releaseName", "idProject", "projectName"};
		try {
			List<Map<String, Object>> data = getManager().selectById(queryName, params, columns);
			if(!SystemUtils.isEmptyList(data)){
				for (Map<String, Object> d : data) {
					ChangelogRelease release = castToChangelogRelease(d);
					list.add(release);
				}
				return list;
			}
		} catch (DbSubversionException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	
	/**
	 * Null rows are skipped. An invalid project name and SQL failures are both reported through
	 * SystemUtils.onError, and an empty list is returned after a failure.
	 */
	@Override
	public List<ChangelogRelease> getReleasesByProjectName(String projectName) throws DbSubversionException {
		if(!SystemUtils.isValid(projectName)) {
			SystemUtils.onError("Favor de proporcionar el nombre del proyecto");
		}
		List<ChangelogRelease> list = new ArrayList<ChangelogRelease>();
		String queryName = "getReleasesByProjectName";
		String[] params = {projectName};
		String[] columns = {"id", "releaseName", "idProject", "projectName"};
		try {
			List<Map<String, Object>> data = getManager().selectById(queryName, params, columns);
			if(!SystemUtils.isEmptyList(data)){
				for (Map<String, Object> d : data) {
					if(SystemUtils.isNotNull(d)){
						ChangelogRelease release = castToChangelogRelease(d);
						list.add(release);
					}
				}
				return list;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			SystemUtils.onError(e);
		}
		return list;
	}
	
	
	
	/**
	 * Query parameters are ordered project then release, the reverse of this method's arguments
	 * and of the order deleteRelease uses.
	 */
	@Override
	public ChangelogRelease getReleaseByName(String releaseName, String projectName) throws DbSubversionException {
		if(!SystemUtils.isValid(releaseName)) {
			SystemUtils.onError("Favor de proporcionar de la liberacion");
		}
		if(!SystemUtils.isValid(projectName)) {
			SystemUtils.onError("Favor de proporcionar el nombre del proyecto");
		}
		ChangelogRelease release = null;
		String[] params = {projectName, releaseName};
		String[] columns = {"id", "releaseName", "idProject", "projectName"};
		String queryName = "getReleaseByName";
		try{
			Map<String, Object> data = null; 
			data = getManager().selectOneRowById(queryName, params, columns);
			if(SystemUtils.isNotNull(data)) {
				release = castToChangelogRelease(data);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			SystemUtils.onError(e);
		}
		return release;
	}

	
	
	/**
	 * Parameters go release then project, and neither argument is checked before the query runs.
	 */
	@Override
	public void deleteRelease(String releaseName, String projectName) throws DbSubversionException {
		String[] params = {releaseName, projectName};
		String queryName = "deleteRelease";
		try {
			getManager().executeById(queryName, params);
		} catch (SQLException e) {
			e.printStackTrace();
			SystemUtils.onError(e);
		}
	}


	/**
	 * Same dialect dispatch as getStatementCreateChangeLog, except that these builders already
	 * return strings.
	 */
	@Override
	public String getStatementCreateChangelogProject() throws DbSubversionException {
		String query = null;
		DBDialect dialect = DbSubversionDatasource.dialect;
		switch (dialect) {
		
		case MySQL:
			query = getStatementCreateChangelogProjectMySQL();
			break;
			
		case Oracle:
			query = getStatementCreateChangelogProjectOracle();
			break;
			
		case SQLServer:
			query = getStatementCreateChangelogProjectSQLServer();
			break;

		default:
			break;
		}
		return query;
	}
	
	
	/**
	 * MySQL table with an auto-increment id and a 50-character project name column, created only
	 * if absent.
	 */
	private String getStatementCreateChangelogProjectMySQL() {
		StringBuilder statement = new StringBuilder("");
		statement.append("create table if not exists dbSubversion.changelogProject");
		statement.append("(id integer not null auto_increment primary key,");
		statement.append("projectName varchar(50))");
		statement.append("Engine=InnoDB");
		return statement.toString();
	}
	
	
	/**
	 * Same guarded PL/SQL pattern as the changelog DDL, this time for changelogProject and
	 * changelogProject_seq.
	 */
	private String getStatementCreateChangelogProjectOracle() {
		StringBuilder statement = new StringBuilder("");
								  statement.append(" declare \n");
								  statement.append(" \tcontador number;\n");
								  statement.append(" begin \n");
								  statement.append(" \tselect COUNT(*) into contador FROM DBA_TAB_COLS where UPPER(TABLE_NAME)=UPPER('changelogProject') and TRIM(UPPER(OWNER))='DBSUBVERSION'; \n");
								  statement.append(" \tIF(contador=0) THEN \n");
								  statement.append(" \t\texecute IMMEDIATE ' create table dbSubversion.changelogProject(id integer not null primary key,projectName varchar(50))'; \n");
								  statement.append(" \tEND IF;\n");
								  statement.append(" \tselect count(*) into contador FROM DBA_SEQUENCES where trim(upper(sequence_name)) like upper('changelogProject_seq') and trim(upper(sequence_owner)) LIKE 'DBSUBVERSION'; \n");
								  statement.append(" \tIF(contador=0) THEN \n");
								  statement.append(" \t\texecute IMMEDIATE ' create sequence dbSubversion.changelogProject_seq start with 1 increment by 1 nomaxvalue'; \n");
								  statement.append(" \tEND IF; \n");
								  statement.append(" end; \n");
								  statement.append(" /");
		
		return statement.toString();
	}
	
	
	private String getStatementCreateChangelogProjectSQLServer() {
		String query = null;
		
		return query;
	}
	
	
	/**
	 * Same dialect dispatch, for the release table DDL.
	 */
	@Override
	public String getStatementCreateChangelogRelease() throws DbSubversionException {
		String query = null;
		DBDialect dialect = DbSubversionDatasource.dialect;
		switch (dialect) {
		
		case MySQL:
			query = getStatementCreateChangelogReleaseMySQL();
			break;
			
		case Oracle:
			query = getStatementCreateChangelogReleaseOracle();
			break;
			
		case SQLServer:
			query = getStatementCreateChangelogReleaseSQLServer();
			break;

		default:
			break;
		}
		return query;
	}
	
	
	/**
	 * idProject is declared not null, so a release row cannot be stored without a project id.
	 */
	private String getStatementCreateChangelogReleaseMySQL() {
		StringBuilder statement = new StringBuilder("");
		statement.append("create table if not exists dbSubversion.changelogRelease");
		statement.append("(id integer not null auto_increment primary key,");
		statement.append("releaseName varchar(50),");
		statement.append("idProject integer not null)");
		statement.append("Engine=InnoDB");
		return statement.toString();
	}
	
	
	/**
	 * Same guarded PL/SQL pattern, for changelogRelease and changelogRelease_seq.
	 */
	private String getStatementCreateChangelogReleaseOracle() {
		StringBuilder statement = new StringBuilder("");
								  statement.append(" declare \n");
								  statement.append(" \tcontador number;\n");
								  statement.append(" begin \n");
								  statement.append(" \tselect COUNT(*) into contador FROM DBA_TAB_COLS where UPPER(TABLE_NAME)=UPPER('changelogRelease') and TRIM(UPPER(OWNER))='DBSUBVERSION'; \n");
								  statement.append(" \tIF(contador=0) THEN \n");
								  statement.append(" \t\texecute IMMEDIATE ' create table dbSubversion.changelogRelease(id integer not null primary key,releaseName varchar(50),idProject integer not null)'; \n");
								  statement.append(" \tEND IF;\n");
								  statement.append(" \tselect count(*) into contador FROM DBA_SEQUENCES where trim(upper(sequence_name)) like upper('changelogRelease_seq') and trim(upper(sequence_owner)) LIKE 'DBSUBVERSION'; \n");
								  statement.append(" \tIF(contador=0) THEN \n");
								  statement.append(" \t\texecute IMMEDIATE ' create sequence dbSubversion.changelogRelease_seq start with 1 increment by 1 nomaxvalue'; \n");
								  statement.append(" \tEND IF; \n");
								  statement.append(" end; \n");
								  statement.append(" /");
		
		return statement.toString();
	}
	
	
	private String getStatementCreateChangelogReleaseSQLServer() {
		String query = null;
		
		return query;
	}
	
	
	/**
	 * Same dialect dispatch, for adding idRelease to changelog.
	 */
	@Override
	public String getStatementAddColumnIdReleaseToChangelog() throws DbSubversionException {
		String query = null;
		DBDialect dialect = DbSubversionDatasource.dialect;
		switch (dialect) {
		
		case MySQL:
			query = getStatementAddColumnIdReleaseToChangelogMySQL();
			break;
			
		case Oracle:
			query = getStatementAddColumnIdReleaseToChangelogOracle();
			break;
			
		case SQLServer:
			query = getStatementAddColumnIdReleaseToChangelogSQLServer();
			break;

		default:
			break;
		}
		return query;
	}

	
	/**
	 * Returns two statements in one string, separated by semicolons and newlines: the column add,
	 * then the foreign key to changelogRelease(id). The foreign key needs that table to exist
	 * first.
	 */
	private String getStatementAddColumnIdReleaseToChangelogMySQL() {
		StringBuilder statement = new StringBuilder("");
		statement.append("alter table dbSubversion.changelog add idRelease integer;\n");
		statement.append("alter table dbSubversion.changelog add constraint fk_changelogRelease foreign key(idRelease) references dbSubversion.changelogRelease(id);\n");
		return statement.toString();
	}
	
	
	/**
	 * Here DBA_TAB_COLS is also filtered by column name, so the count is zero only when changelog
	 * lacks idRelease. The column and the constraint are both added under that single check.
	 */
	private String getStatementAddColumnIdReleaseToChangelogOracle() {
		StringBuilder statement = new StringBuilder("");
								  statement.append(" declare \n");
								  statement.append(" \tcontador number;\n");
								  statement.append(" begin \n");
								  statement.append(" \tselect COUNT(*) into contador FROM DBA_TAB_COLS where UPPER(TABLE_NAME)=UPPER('changelog') and TRIM(UPPER(OWNER))='DBSUBVERSION' and  column_name like upper('idRelease'); \n");
								  statement.append(" \tIF(contador=0) THEN \n");
								  statement.append(" \t\texecute IMMEDIATE ' alter table dbSubversion.changelog add idRelease integer'; \n");
								  statement.append("\t\texecute IMMEDIATE ' alter table dbSubversion.changelog add constraint fk_changelogRelease foreign key(idRelease) references dbSubversion.changelogRelease(id)';\n");
								  statement.append(" \tEND IF;\n");
								  statement.append(" end; \n");
								  statement.append(" /");
		
		return statement.toString();
	}
	
	
	private String getStatementAddColumnIdReleaseToChangelogSQLServer() {
		String query = null;
		
		return query;
	}
	
	
	/**
	 * The key is <dialect>.insert.changelogProject, and the only value passed is the project name.
	 */
	@Override
	public String getStatementInsertChangelogProject(String projectName) throws DbSubversionException {
		String query = null;
		DBDialect dialect = DbSubversionDatasource.dialect;
		String type = dialect.getDialect();
		String key = type + ".insert.changelogProject";
		
		query = ConfigurationReader.getProperty(key, projectName);
		
		return query;
	}
	
	
	/**
	 * Values are passed release name first and project name second, the reverse of this method's
	 * arguments.
	 */
	@Override
	public String getStatementInsertChangelogRelease(String projectName, String releaseName) throws DbSubversionException {
		String query = null;
		DBDialect dialect = DbSubversionDatasource.dialect;
		String type = dialect.getDialect();
		String key = type + ".insert.changelogRelease";
		
		query = ConfigurationReader.getProperty(key, releaseName, projectName);
		
		return query;
	}
	
	
}
