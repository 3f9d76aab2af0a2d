/*
 * Spring service that records applied SQL scripts in a changelog table and keeps the related
 * specification, feature, project and release tables. Almost every database call goes through
 * getMapper(), which reads the global DbSubversionDatasource.dialect and stores the MySQL or
 * Oracle mapper in the shared dbSubversionMapper field. prepareChangelog() creates any missing
 * tables in a fixed order. The getStatement* methods return SQL text for each dialect instead of
 * running it. For inserts and deletes, that text comes from ConfigurationReader properties keyed
 * by dialect. analyzeComments() reads the @name, @date, @author, @summary, @objects and @release
 * lines from a script's header comment block, which getStatementInsertIntoChangeLog uses to choose
 * the user name it records.
 */
package mx.com.velrenex.services.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mx.com.velrenex.beans.Changelog;
import mx.com.velrenex.beans.ChangelogExample;
import mx.com.velrenex.beans.ChangelogFeature;
import mx.com.velrenex.beans.ChangelogProject;
import mx.com.velrenex.beans.ChangelogRelease;
import mx.com.velrenex.beans.ChangelogSpecification;
import mx.com.velrenex.beans.Script;
import mx.com.velrenex.daos.ChangelogMapper;
import mx.com.velrenex.daos.DbSubversionMapper;
import mx.com.velrenex.daos.MySQLChangelogMapperExt;
import mx.com.velrenex.daos.OracleChangelogMapperExt;
import mx.com.velrenex.exceptions.DbSubversionException;
import mx.com.velrenex.services.ChangelogService;
import mx.com.velrenex.utils.ConfigurationReader;
import mx.com.velrenex.utils.ConsoleOutput;
import mx.com.velrenex.utils.DbSubversionConstants;
import mx.com.velrenex.utils.DbSubversionDatasource;
import mx.com.velrenex.utils.ScriptUtil;
import mx.com.velrenex.utils.SystemUtils;

import org.springframework.stereotype.Service;

/**
 * Registered as the bean "changelogService". Its four mapper fields are assigned only through the
 * setters at the end of the class, so they must be set before any method here is called.
 */
@Service("changelogService")
public class ChangelogServiceImpl implements ChangelogService {
	/**
	 * Mapper para la tabla de changelog
	 */
	private ChangelogMapper changelogMapper;
	
	/**
	 * Mapper para dialecto especifico
	 */
	private DbSubversionMapper dbSubversionMapper;
	
	/**
	 * Mapper para dialecto MySQL
	 */
	private MySQLChangelogMapperExt mySQLChangelogMapperExt;
	
	/**
	 * Mapper para dialecto Oracle
	 */
	private OracleChangelogMapperExt oracleChangelogMapperExt;
	
	/**
	 * Constante para el dato nombre de script utilizado y leido en @name tags
	 */
	public static final Integer NAME = 1;
	
	/**
	 * Constante para el dato fecha del script utilizado y leido en @date tags
	 */
	private static final Integer DATE = 2;
	
	/**
	 * Constante para el dato autor del script utilizado y leido en @author tags
	 */
	private static final Integer AUTHOR = 3;
	
	/**
	 * Constante para el dato resumen del script utilizado y leido en @summary tags
	 */
	private static final Integer SUMMARY = 4;
	
	/**
	 * Constante para el dato objetos del script utilizado y leido en @objects tags
	 */
	private static final Integer OBJECTS = 5;
	
	/**
	 * Constante para el dato del id de release del script utilizado y leido en @release tags
	 */
	private static final Integer ID_RELEASE = 6;
	
	
	/**
	 * Getter para obtener el mapper del dialecto de base de datos
	 */
	private DbSubversionMapper getMapper() {
		//coverity[dead_error_line]
		switch (DbSubversionDatasource.dialect) {
			// Every call reassigns the shared field, so a change to DbSubversionDatasource.dialect
			// takes effect on the next call without rebuilding the service.
			case MySQL: this.dbSubversionMapper = this.mySQLChangelogMapperExt; break;
			case Oracle: this.dbSubversionMapper = this.oracleChangelogMapperExt; break;
			// For SQLServer and any other dialect the field is left as it is, so the result is
			// whatever setDbSubversionMapper or an earlier call stored, possibly null.
			case SQLServer: break;
			default: break;
		}
		return this.dbSubversionMapper;
	}
	
	
	//coverity[unchecked_value]
	public int insert(Changelog changelog) throws DbSubversionException {
		// Uses the generic changelogMapper rather than the dialect mapper, and returns the
		// mapper's Integer result as an int.
		Integer id=this.changelogMapper.insert(changelog);
		return id;
	}

	public Integer insertChangelog(Changelog changelog) throws DbSubversionException {
		if(SystemUtils.isNull(changelog)){
			SystemUtils.onError("Favor de proporcionar la informacion del script a liberar");
		}
		ConsoleOutput.printLine("Insertando en changelog:" + changelog.getName());
		// The registration time is set here, so any date the caller put on the bean is replaced.
		changelog.setRegisterDate(new Date());
		this.getMapper().insertChangelog(changelog);
		// The id is read back from the bean after the insert, so it is whatever the dialect mapper
		// put on the object, or what the caller set if the mapper set nothing.
		return changelog.getId();
	}

	public void createChangelog(){
		this.getMapper().createChangelog();
	}

	public void execute(Script query){
		this.getMapper().execute(query);
	}

	public List<Changelog> selectAll(){
		return this.getMapper().selectAll();
	}

	public Changelog selectByVersion(Long version) throws DbSubversionException{
		return this.getMapper().selectByVersion(version);
	}

	public Changelog loadByScriptName(String scriptName) throws DbSubversionException {
		if(!SystemUtils.isValid(scriptName)){
			SystemUtils.onError("Favor de proporcionar el nombre del script");
		}
		Changelog changelog=null;
		List<Changelog> list=this.getMapper().loadByScriptName(scriptName);
		// With several rows for the same name only the first, in the order the mapper returns
		// them, is used. An empty or missing list gives null.
		if(!SystemUtils.isEmptyList(list)){
			changelog=list.get(0);
		}
		return changelog;
	}

	public void deleteByVersion(Long version) throws DbSubversionException{
		ConsoleOutput.printLine("Eliminando en changelog por version:" + version);
		this.getMapper().deleteByVersion(version);
	}

	public void deleteByName(String name) throws DbSubversionException{
		if(!SystemUtils.isValid(name)){
			SystemUtils.onError("Favor de proporcionar el nombre del script a eliminar");
		}
		ConsoleOutput.printLine("Eliminando en changelog:" + name);
		this.getMapper().deleteByName(name);
	}
	
	public Changelog getLastChange(Integer idRelease) {
		return this.getMapper().getLastChange(idRelease);
	}

	public List<Changelog> findByName(String name) throws DbSubversionException{
		List<Changelog> list=new ArrayList<Changelog>();
		ChangelogExample example=new ChangelogExample();
		// Substring match: a name of "0042" becomes the pattern "%0042%", which also matches
		// "10042_x.sql". The empty list built above is discarded and the mapper's list returned.
		example.createCriteria().andNameLike("%" + name + "%");
		list=this.changelogMapper.selectByExample(example);
		return list;
	}

	public List<Changelog> findAll() throws DbSubversionException{
		List<Changelog> list=new ArrayList<Changelog>();
		ChangelogExample example=new ChangelogExample();
		// The id-not-null criterion is only there to give the example a condition; it returns
		// every row that has an id.
		example.createCriteria().andIdIsNotNull();
		list=this.changelogMapper.selectByExample(example);
		return list;
	}

	
	/**
	 * Metodo para crear la tabla de changelogEspecification
	 */
	public void createChangelogSpecification() {
		this.getMapper().createChangelogSpecification(); 
	}

	
	/**
	 * Metodo para mostrar el historial de la tabla changelogSpecification
	 */
	public List<ChangelogSpecification> showHistory() {
		return this.getMapper().showHistory();
	}

	
	/**
	 * Metodo que se usa uno que elimina un registro fisico de la tabla de changelogSpecification
	 * @param releaseVersion - version del registro que se eliminara
	 */
	public void deleteSpecificationByReleaseVersion(String releaseVersion) {
		// Physically deletes the matching specification rows rather than marking them.
		this.getMapper().deleteSpecificationByReleaseVersion(releaseVersion);
	}
	

	
	/* (non-Javadoc)
	 * @see mx.com.velrenex.services.ChangelogService#getCurrentRelease()
	 */
	public ChangelogSpecification getCurrentRelease(){
		return this.getMapper().getCurrentRelease();
	}
	
	
	/*coverity[var_deref_model]*/
	/* (non-Javadoc)
	 * @see mx.com.velrenex.services.ChangelogService#insertSpecification(mx.com.velrenex.beans.ChangelogSpecification)
	 */
	public Integer insertSpecification(ChangelogSpecification specification) throws DbSubversionException{
		return this.getMapper().insertSpecification(specification);
	}
	
	/*coverity[var_deref_model]*/
	/* (non-Javadoc)
	 * @see mx.com.velrenex.services.ChangelogService#insertFeature(mx.com.velrenex.beans.ChangelogFeature)
	 */
	public Integer insertFeature(ChangelogFeature feature) throws DbSubversionException{
		return this.getMapper().insertFeature(feature);
	}
	
	
	/* (non-Javadoc)
	 * @see mx.com.velrenex.services.ChangelogService#deleteFeaturesByReleaseVersion(java.lang.String)
	 */
	public void deleteFeaturesByReleaseVersion(String releaseVersion) throws DbSubversionException{
		this.getMapper().deleteFeaturesByReleaseVersion(releaseVersion);
	}
	
	
	/* (non-Javadoc)
	 * @see mx.com.velrenex.services.ChangelogService#getFeaturesByReleaseVersion(java.lang.String)
	 */
	public List<ChangelogFeature> getFeaturesByReleaseVersion(String releaseVersion) throws DbSubversionException{
		return this.getMapper().getFeaturesByReleaseVersion(releaseVersion);
	}
	
	
	public boolean existChangelog(){
		return this.ifExistChangelog();
	}
	
	
	private boolean ifExistChangelog(){
		boolean existe=false,esMySQL=false;
		Integer count=null;
		// For MySQL only whether the mapper call throws matters; its count is ignored.
		if(this.getMapper() instanceof MySQLChangelogMapperExt){
			esMySQL=true;
		}
		try {
			// Example: on Oracle a count of 0 gives false and 3 gives true; on MySQL any call that
			// returns without an exception gives true.
			count=this.getMapper().ifExistChangelog();
			if(esMySQL){
				existe=true;
			}else{
				existe=(count!=null && count>0);
			}
		} catch (Exception e) {
			// An exception is swallowed in every dialect; for non-MySQL existe is still false at
			// this point, so both paths report the table as missing.
			if(esMySQL){
				existe=false;
			}
		}
		return existe;
	}
	
	
	private boolean ifExistChangelogSpecification(){
		boolean existe=false,esMySQL=false;
		Integer count=null;
		// Same existence rule as ifExistChangelog, applied to the specification table.
		if(this.getMapper() instanceof MySQLChangelogMapperExt){
			esMySQL=true;
		}
		try {
			count=this.getMapper().ifExistChangelogSpecification();
			if(esMySQL){
				existe=true;
			}else{
				existe=(count!=null && count>0);
			}
		} catch (Exception e) {
			if(esMySQL){
				existe=false;
			}
		}
		return existe;
	}
	
	
	private boolean ifExistChangelogFeature(){
		boolean existe=false,esMySQL=false;
		Integer count=null;
		// Same existence rule as ifExistChangelog, applied to the feature table.
		if(this.getMapper() instanceof MySQLChangelogMapperExt){
			esMySQL=true;
		}
		try {
			count=this.getMapper().ifExistChangelogFeature();
			if(esMySQL){
				existe=true;
			}else{
				existe=(count!=null && count>0);
			}
		} catch (Exception e) {
			if(esMySQL){
				existe=false;
			}
		}
		return existe;
	}
	
	
	/*coverity[var_deref_op]*/
	public void prepareChangelog(){
		// The Oracle check runs after ifExistChangelog has already called getMapper, so the mapper
		// field reflects the current dialect.
		boolean existe=this.ifExistChangelog(),esOracle=false;
		if(this.getMapper() instanceof OracleChangelogMapperExt){
			esOracle=true;
		}
		// On Oracle each new table also needs its own sequence, created right after it; other
		// dialects get the table only.
		if(!existe){
			this.createChangelog();
			if(esOracle){
				this.getMapper().createSequence();
			}
		}
		// Each table is checked on its own, so a partly prepared schema only gets the pieces it
		// lacks.
		existe=this.ifExistChangelogSpecification();
		if(!existe){
			this.getMapper().createChangelogSpecification();
			if(esOracle){
				this.getMapper().createSequenceSpecification();
			}
		}
		existe=this.ifExistChangelogFeature();
		if(!existe){
			this.getMapper().createChangelogFeature();
			if(esOracle){
				this.getMapper().createSequenceFeature();
			}
		}
		// Project and release come last because creating the release table also adds the idRelease
		// column and its foreign key to changelog, which must already exist at that point.
		this.createChangelogProject();
		this.createChangelogRelease();
	}
	
	
	public String getStatementCreateChangeLog(){
		String query=null;
		//coverity[dead_error_line]
		switch (DbSubversionDatasource.dialect) {
			// Dialect dispatch: SQLServer yields an empty string, and an unknown dialect leaves
			// the result null.
			case MySQL: query=this.getStatementCreateChangelogMySQL().toString(); break;
			case Oracle: query=this.getStatementCreateChangelogOracle().toString(); break;
			case SQLServer: query=this.getStatementCreateChangelogSQLServer().toString(); break;
			default: break;
		}
		return query;
	}
	
	
	private StringBuilder getStatementCreateChangelogMySQL(){
		StringBuilder sql=new StringBuilder("");
		// "if not exists" lets the MySQL statement run again without failing on an existing table.
		sql.append("create table if not exists dbSubversion.changelog(");
		sql.append("id int not null auto_increment primary key,");
		sql.append("name varchar(200) not null,"); 
		sql.append("registerDate timestamp default now(),");
		sql.append("version bigint not null,");
		sql.append("username varchar(100))Engine=InnoDB");
		return sql;
	}
	private StringBuilder getStatementCreateChangelogOracle(){
		StringBuilder sql=new StringBuilder("");
		sql.append(" declare \n");
		sql.append(" \tcontador number;\n");
		sql.append(" begin \n");
		// The PL/SQL block checks DBA_TAB_COLS and DBA_SEQUENCES for the DBSUBVERSION owner, and
		// creates the table and sequence only when the count is 0, so it can be rerun.
		sql.append(" \tselect COUNT(*) into contador FROM DBA_TAB_COLS where UPPER(TABLE_NAME)=UPPER(TRIM('changelog')) and TRIM(UPPER(OWNER))='DBSUBVERSION'; \n");
		sql.append(" \tIF(contador=0) THEN \n");
		sql.append(" \t\texecute IMMEDIATE ' create table dbsubversion.changelog(id int not null primary key,name varchar(200) not null,registerDate timestamp default sysdate,version int not null,username varchar(100))'; \n");
		sql.append(" \tEND IF;\n");
		sql.append(" \tselect count(*) into contador FROM DBA_SEQUENCES where trim(upper(sequence_name)) like UPPER('changelog_seq') and trim(upper(sequence_owner)) LIKE 'DBSUBVERSION'; \n");
		sql.append(" \tIF(contador=0) THEN \n");
		sql.append(" \t\texecute IMMEDIATE ' create sequence dbSubversion.changelog_seq start with 1 increment by 1 nomaxvalue'; \n");
		sql.append(" \tEND IF; \n");
		sql.append(" end; \n");
		// The trailing "/" line ends the PL/SQL block for tools that run SQL*Plus-style scripts.
		sql.append(" /");
		return sql;
	}
	private StringBuilder getStatementCreateChangelogSQLServer(){
		StringBuilder sql=new StringBuilder("");
		return sql;
	}
	
	
	
	public String getStatementInsertIntoChangeLog(String scriptName) throws DbSubversionException{
		String query=null, version=null, defaultRelease=null, defaultProject=null, userName;
		boolean hasADefaultRelease=false;
		String type = DbSubversionDatasource.dialect.getDialect();
		if(!SystemUtils.isValid(scriptName)){/**TODO VALIDAR**/
			SystemUtils.onError("Favor de revisar que el nombre y la version del script sea valida.");/**TODO VALIDAR**/
		}
		// The version is the text before the first underscore: "20170101_users.sql" gives
		// "20170101".
		version=!SystemUtils.isEmptyList(scriptName.split("_"))?scriptName.split("_")[0]:null;
		if(!SystemUtils.isValid(version)){
			SystemUtils.onError("No se pudo definir la version del script");
		}
		defaultRelease = DbSubversionConstants.defaultRelease;
		defaultProject = DbSubversionConstants.defaultProject;
		// Both the default project and the default release must be valid to switch to the
		// ".release" property variant; having only one of them keeps the plain key.
		hasADefaultRelease = SystemUtils.isValid(defaultProject) && SystemUtils.isValid(defaultRelease);
		
		String key = type + ".insert.changelog";
		// Example: with dialect "oracle" and both defaults set, the key becomes
		// "oracle.insert.changelog.release".
		key = hasADefaultRelease ? type + ".insert.changelog.release" : key;
		
		// The operating system USERNAME variable is the fallback author; it can be null where the
		// variable is not set.
		userName = System.getenv().get("USERNAME");
		try{
			// The final false argument is passed to ScriptUtil unchanged; the result is read as a
			// map of script sections.
			Map<String,String> scripts=ScriptUtil.getScriptsByScriptName(scriptName, DbSubversionConstants.getScriptsPath(), false);
			if(scripts != null && !scripts.isEmpty()){/**TODO VALIDAR**/
				String queryMigrate = (scripts.get("TODO") != null && !scripts.get("TODO").isEmpty() ? scripts.get("TODO") : null);/**TODO VALIDAR**/
				if(queryMigrate != null){
					Map<String, String> comments = this.getCommentsFromScript(queryMigrate, scriptName, true);
					if(comments != null && !comments.isEmpty()){
						String author = comments.get("author");
						// A non-empty @author value, trimmed, replaces the environment user. A
						// blank or absent one falls back to USERNAME again.
						userName = author != null && !author.isEmpty() ? author.trim() : System.getenv().get("USERNAME");
					}
				}
			}
		}catch(Exception e){
			// Any failure while reading or parsing the script is ignored, so building the
			// statement does not depend on the script file's header.
			userName = System.getenv().get("USERNAME");
		}
		// The five values are passed in this order, matching the key chosen above: name, version,
		// user, default project, default release.
		query = ConfigurationReader.getProperty(key, scriptName, version, userName, defaultProject, defaultRelease);
		return query;
	}
	
	
	public Map<String,String> getCommentsFromScript(String query, String scriptName, boolean isUp) throws DbSubversionException{
		// scriptName is accepted but not used by the parsing below.
		if(!SystemUtils.isValid(query)){
			SystemUtils.onError("El script esta vacio o es nulo");
		}
		// An empty result is reported as an error, so callers get either at least one tag or a
		// call to onError.
		Map<String,String> map = this.analyzeComments(query, isUp);
		if(SystemUtils.isNull(map) || map.isEmpty()){
			SystemUtils.onError("Ocurrio un error inesperado al obtener los comentarios de los scripts");
		}
		return map;
	}
	
	
	private Map<String, String> analyzeComments(String query, boolean isUp) throws DbSubversionException{
		Map<String,String> infoQuery = new LinkedHashMap<String, String>();
		String comments = "", key = "";
		String startString = isUp ? "/*TODO" : "\n/*\n";
		Integer initCommentPosition = query.indexOf(startString);
		Integer finalCommentPosition = query.indexOf("@END*/");
		if(SystemUtils.isNull(finalCommentPosition) || finalCommentPosition.equals(-1)){
			SystemUtils.onError("El script no tiene los comentarios con el formato adecuado"); 
		}
		
		/**Si no se encuentra el inicio del comentario se lee desde el principio**/
		initCommentPosition = SystemUtils.isNull(initCommentPosition) || initCommentPosition.equals(-1) ? 0 : initCommentPosition;
		
		// If no start marker is found, the text from the beginning of the script up to the end
		// marker is parsed. The end marker itself is excluded.
		comments = query.substring(initCommentPosition, finalCommentPosition);
		String[] commentLines = comments.split("\n");
		if(!SystemUtils.isEmptyList(commentLines)){
			for(String s:commentLines){
				if(SystemUtils.isValid(s)){
					// A line can carry more than one tag, and each tag found on it is stored. A
					// later line with the same tag overwrites the earlier value.
					for(Integer type:new Integer[]{ NAME, DATE, AUTHOR, SUMMARY, OBJECTS, ID_RELEASE }){
						// Matching is plain substring containment, so the tag may sit anywhere on
						// the line, for example after a leading " * ".
						if(s.contains(this.getCommentType(type))){
							String info[],value="";
							key = this.getCommentType(type);
							// The value is what follows "tag:"; the colon is required. Example: "
							// * @name: 0042_users.sql" splits into " * " and " 0042_users.sql".
							info = s.split(key + ":");
							// Values are not trimmed, so the leading space after the colon is
							// kept. A tag without a colon, or with nothing after it, stores "".
							value = ( !SystemUtils.isEmptyList(info) && info.length>=2 && SystemUtils.isValid(info[1])  ? info[1] : "" );
							// Map keys drop the "@": "@author" is stored as "author", which is the
							// key getStatementInsertIntoChangeLog reads.
							key = key.replace("@", "");
							if( "@name".equals(this.getCommentType(type)) ){
								String version = value.replace(".sql", "");/**TODO VALIDAR**/
								// Continuing the example, " 0042_users.sql" becomes " 0042_users"
								// and then " 0042". The length check covers a value such as "_",
								// whose split has no elements.
								if(version.split("_").length>0){
									version = version.split("_")[0];
								}
								infoQuery.put("version", version);/**TODO VALIDAR**/
							}
							// For @name the map gets "version" first and then "name". The
							// LinkedHashMap keeps that insertion order.
							infoQuery.put(key, value);
						}
					}
				}
			}
		}
		return infoQuery;
	}
	
	
	public String getStatementDeleteChangelogByName(String scriptName) throws DbSubversionException{
		if(!SystemUtils.isValid(scriptName)){
			SystemUtils.onError("Favor de proporcionar el nombre del script a ejecutar rollback");
		}
		
		String type = DbSubversionDatasource.dialect.getDialect(), defaultRelease = DbSubversionConstants.defaultRelease, defaultProject = DbSubversionConstants.defaultProject;
		boolean hasADefaultRelease = SystemUtils.isValid(defaultProject) && SystemUtils.isValid(defaultRelease);
		String key = type + ".delete.changelog";
		// Same key selection as the insert: the ".release" variant only when both default project
		// and default release are valid.
		key = hasADefaultRelease ? type + ".delete.changelog.release" : key;
		// The parameters are the script name, the default project and the default release, in that
		// order.
		String query = ConfigurationReader.getProperty(key, scriptName, defaultProject, defaultRelease);
		return query;
	}
	
	
	private String getCommentType(Integer param){
		String commentType = "";
		// Only 1 to 6 are mapped. Any other value returns "", which every line contains, so
		// analyzeComments must pass only the six constants.
		switch (param) {
			case 1: commentType = "@name"; break;
			case 2: commentType = "@date"; break;
			case 3: commentType = "@author"; break;
			case 4: commentType = "@summary"; break;
			case 5: commentType = "@objects"; break;
			case 6: commentType = "@release"; break;
		}
		return commentType;
	}


	/**
	 * Same existence rule as ifExistChangelog, but returned as 1 for present and 0 for absent.
	 */
	public Integer existProjectTable() {
		boolean esMySQL=false,existe=false;
		Integer count=null;
		if(this.getMapper() instanceof MySQLChangelogMapperExt){
			esMySQL=true;
		}
		try {
			count=this.getMapper().existProjectTable();
			if(esMySQL){
				existe=true;
			}else{
				existe=(count!=null && count>0);
			}
		} catch (Exception e) {
			if(esMySQL){
				existe=false;
			}
		}
		return (existe?1:0);
	}


	public void createChangelogProject() {
		Integer existe=this.existProjectTable();
		/**Se crea la tabla solo si no existe**/
		if(existe==0){
			boolean esMySQL=false;
			if(this.getMapper() instanceof MySQLChangelogMapperExt){
				esMySQL=true;
			}
			// Every non-MySQL dialect gets a project sequence before the table, since only the
			// MySQL table uses auto_increment ids.
			if(!esMySQL){
				this.createSequenceProject();
			}
			this.getMapper().createChangelogProject();
		}
	}
	
	
	public void createSequenceProject() {
		this.getMapper().createSequenceProject();
	}


	public Integer insertProject(ChangelogProject project) throws DbSubversionException {
		return this.getMapper().insertProject(project);
	}
	
	
	public List<ChangelogProject> getAllProjects() {
		return this.getMapper().getAllProjects();
	}
	
	
	public ChangelogProject getProjectByName(String projectName) throws DbSubversionException {
		return this.getMapper().getProjectByName(projectName);
	}
	
	
	public void deleteProject(String projectName) {
		this.getMapper().deleteProject(projectName);
	}
	
	
	/**
	 * Same existence rule, returned as 1 or 0, for the release table.
	 */
	public Integer existReleaseTable() {
		boolean esMySQL=false,existe=false;
		Integer count=null;
		if(this.getMapper() instanceof MySQLChangelogMapperExt){
			esMySQL=true;
		}
		try {
			count=this.getMapper().existReleaseTable();
			if(esMySQL){
				existe=true;
			}else{
				existe=(count!=null && count>0);
			}
		} catch (Exception e) {
			if(esMySQL){
				existe=false;
			}
		}
		return (existe?1:0);
	}
	
	
	/**
	 * Same existence rule, returned as 1 or 0, for the idRelease column on changelog; no method
	 * shown here calls it.
	 */
	public Integer existReleaseColumnOnChangelog() {
		boolean esMySQL=false,existe=false;
		Integer count=null;
		if(this.getMapper() instanceof MySQLChangelogMapperExt){
			esMySQL=true;
		}
		try {
			count=this.getMapper().existReleaseColumnOnChangelog();
			if(esMySQL){
				existe=true;
			}else{
				existe=(count!=null && count>0);
			}
		} catch (Exception e) {
			if(esMySQL){
				existe=false;
			}
		}
		return (existe?1:0);
	}
	public void createChangelogRelease() {
		Integer existe=this.existReleaseTable();
		if(existe == 0){
			boolean esMySQL=false;
			if( this.getMapper() instanceof MySQLChangelogMapperExt ){
				esMySQL=true;
			}
			// As with projects, non-MySQL dialects get the release sequence before the table.
			if(!esMySQL){
				this.createSequenceRelease();
			}
			this.getMapper().createChangelogRelease();
			// The idRelease column and its foreign key are added only when the release table
			// itself had to be created. A schema that already has the release table never reaches
			// these calls.
			this.createChangelogReleaseColumnOnChangelog();
			// The constraint comes after the column because it references idRelease.
			this.addConstraintChangelogReleaseOnChangelog();
		}
	}
	
	
	public void createSequenceRelease() {
		this.getMapper().createSequenceRelease();
	}
	
	
	public void createChangelogReleaseColumnOnChangelog() {
		this.getMapper().createChangelogReleaseColumnOnChangelog();
	}
	
	
	public void addConstraintChangelogReleaseOnChangelog(){
		this.getMapper().addConstraintChangelogReleaseOnChangelog();
	}
	
	
	public Integer insertRelease(ChangelogRelease release) {
		return this.getMapper().insertRelease(release);
	}
	
	
	public List<ChangelogRelease> getAllReleases() {
		return this.getMapper().getAllReleases();
	}
	
	
	public List<ChangelogRelease> getReleasesByProjectName(String projectName) throws DbSubversionException{
		if(!SystemUtils.isValid(projectName)){
			SystemUtils.onError("Favor de proporcionar el nombre del proyecto");
		}
		return this.getMapper().getReleasesByProjectName(projectName);
	}
	
	
	public ChangelogRelease getReleaseByName(String releaseName, String projectName) throws DbSubversionException{
		// ConcurrentHashMap rejects null values, so a null release or project name throws
		// NullPointerException here before the mapper is reached.
		ConcurrentHashMap<String, Object> params = new ConcurrentHashMap<String, Object>();
		params.put("releaseName", releaseName);
		params.put("projectName", projectName);
		return this.getMapper().getReleaseByName(params);
	}
	
	
	public void deleteRelease(String releaseName, String projectName) throws DbSubversionException{
		if(!SystemUtils.isValid(releaseName)){
			SystemUtils.onError("Favor de proporcionar el nombre de la liberacion");
		}
		if(!SystemUtils.isValid(projectName)){
			SystemUtils.onError("Favor de proporcionar el nombre del proyecto");
		}
		this.getMapper().deleteRelease(releaseName,projectName);
	}
	
	
	public String getStatementCreateChangelogProject() throws DbSubversionException{
		String query = null;
		//coverity[dead_error_line]
		switch (DbSubversionDatasource.dialect) {
			// Same dialect dispatch as getStatementCreateChangeLog, for the project table.
			case MySQL: query = this.getStatementCreateChangelogProjectMySQL(); break;
			case Oracle: query = this.getStatementCreateChangelogProjectOracle(); break;
			case SQLServer: query = this.getStatementCreateChangelogProjectSQLServer(); break;
			default: break;
		}
		return query;
	}
	
	private String getStatementCreateChangelogProjectMySQL(){
		StringBuilder sql=new StringBuilder("");
		// The MySQL project table uses auto_increment ids and "if not exists", so it needs no
		// sequence and can be rerun.
		sql.append("create table if not exists dbSubversion.changelogProject(");
		sql.append("id integer not null auto_increment primary key,");
		sql.append("projectName varchar(50)");
		sql.append(")Engine=InnoDB");
		return sql.toString();
	}
	private String getStatementCreateChangelogProjectOracle(){
		StringBuilder sql=new StringBuilder("");
		sql.append(" declare \n");
		sql.append(" \tcontador number;\n");
		sql.append(" begin \n");
		// Same guarded pattern as the changelog block: the table and the changelogProject_seq
		// sequence are each created only when absent.
		sql.append(" \tselect COUNT(*) into contador FROM DBA_TAB_COLS where UPPER(TABLE_NAME)=UPPER('changelogProject') and TRIM(UPPER(OWNER))='DBSUBVERSION'; \n");
		sql.append(" \tIF(contador=0) THEN \n");
		sql.append(" \t\texecute IMMEDIATE ' create table dbSubversion.changelogProject(id integer not null primary key,projectName varchar(50))'; \n");
		sql.append(" \tEND IF;\n");
		sql.append(" \tselect count(*) into contador FROM DBA_SEQUENCES where trim(upper(sequence_name)) like upper('changelogProject_seq') and trim(upper(sequence_owner)) LIKE 'DBSUBVERSION'; \n");
		sql.append(" \tIF(contador=0) THEN \n");
		sql.append(" \t\texecute IMMEDIATE ' create sequence dbSubversion.changelogProject_seq start with 1 increment by 1 nomaxvalue'; \n");
		sql.append(" \tEND IF; \n");
		sql.append(" end; \n");
		sql.append(" /");
		return sql.toString();
	}
	private String getStatementCreateChangelogProjectSQLServer(){
		String query = null;
		return query;
	}
	
	
	public String getStatementCreateChangelogRelease() throws DbSubversionException{
		String query = null;
		//coverity[dead_error_line]
		switch(DbSubversionDatasource.dialect){
			// Same dialect dispatch, for the release table.
			case MySQL: query = this.getStatementCreateChangelogReleaseMySQL(); break;
			case Oracle: query = this.getStatementCreateChangelogReleaseOracle(); break;
			case SQLServer: query = this.getStatementCreateChangelogReleaseSQLServer(); break;
			default: break;
		}
		
		return query;
	}
	
	private String getStatementCreateChangelogReleaseMySQL(){
		StringBuilder sql = new StringBuilder("");
		sql.append("create table if not exists dbSubversion.changelogRelease(");
		sql.append("id integer not null auto_increment primary key,");
		sql.append("releaseName varchar(50),");
		// idProject is declared not null, but no foreign key to changelogProject is part of this
		// statement.
		sql.append("idProject integer not null");
		sql.append(")Engine=InnoDB");
		return sql.toString();
	}
	private String getStatementCreateChangelogReleaseOracle(){
		StringBuilder sql=new StringBuilder("");
		sql.append(" declare \n");
		sql.append(" \tcontador number;\n");
		sql.append(" begin \n");
		sql.append(" \tselect COUNT(*) into contador FROM DBA_TAB_COLS where UPPER(TABLE_NAME)=UPPER('changelogRelease') and TRIM(UPPER(OWNER))='DBSUBVERSION'; \n");
		sql.append(" \tIF(contador=0) THEN \n");
		// Same guarded table and sequence creation as the project block, for changelogRelease and
		// changelogRelease_seq.
		sql.append(" \t\texecute IMMEDIATE ' create table dbSubversion.changelogRelease(id integer not null primary key,releaseName varchar(50),idProject integer not null)'; \n");
		sql.append(" \tEND IF;\n");
		sql.append(" \tselect count(*) into contador FROM DBA_SEQUENCES where trim(upper(sequence_name)) like upper('changelogRelease_seq') and trim(upper(sequence_owner)) LIKE 'DBSUBVERSION'; \n");
		sql.append(" \tIF(contador=0) THEN \n");
		sql.append(" \t\texecute IMMEDIATE ' create sequence dbSubversion.changelogRelease_seq start with 1 increment by 1 nomaxvalue'; \n");
		sql.append(" \tEND IF; \n");
		sql.append(" end; \n");
		sql.append(" /");
		return sql.toString();
	}
	private String getStatementCreateChangelogReleaseSQLServer(){
		String query = null;
		return query;
	}
	
	
	public String getStatementAddColumnIdReleaseToChangelog() throws DbSubversionException{
		String query = null;
		//coverity[dead_error_line]
		switch (DbSubversionDatasource.dialect) {
			// Same dialect dispatch, for adding idRelease to changelog.
			case MySQL: query = this.getStatementAddColumnIdReleaseToChangelogMySQL(); break;
			case Oracle: query = this.getStatementAddColumnIdReleaseToChangelogOracle(); break;
			case SQLServer: query = this.getStatementAddColumnIdReleaseToChangelogSQLServer(); break;
			default: break;
		}
		return query;
	}
	
	private String getStatementAddColumnIdReleaseToChangelogMySQL(){
		StringBuilder sql = new StringBuilder("");
		// Two statements separated by ";\n". Unlike the Oracle variant, there is no check for an
		// existing column.
		sql.append("alter table dbSubversion.changelog add idRelease integer;\n");
		sql.append("alter table dbSubversion.changelog add constraint fk_changelogRelease foreign key(idRelease) references dbSubversion.changelogRelease(id);\n");
		return sql.toString();
	}
	
	private String getStatementAddColumnIdReleaseToChangelogOracle(){
		StringBuilder sql=new StringBuilder("");
		sql.append(" declare \n");
		sql.append(" \tcontador number;\n");
		sql.append(" begin \n");
		// The block counts an existing idRelease column on DBSUBVERSION.changelog. The column and
		// the constraint are added only when the count is 0.
		sql.append(" \tselect COUNT(*) into contador FROM DBA_TAB_COLS where UPPER(TABLE_NAME)=UPPER('changelog') and TRIM(UPPER(OWNER))='DBSUBVERSION' and  column_name like upper('idRelease'); \n");
		sql.append(" \tIF(contador=0) THEN \n");
		sql.append(" \t\texecute IMMEDIATE ' alter table dbSubversion.changelog add idRelease integer'; \n");
		// The constraint is created inside the same guard, so both run together or neither does.
		sql.append("\t\texecute IMMEDIATE ' alter table dbSubversion.changelog add constraint fk_changelogRelease foreign key(idRelease) references dbSubversion.changelogRelease(id)';\n");
		sql.append(" \tEND IF;\n");
		sql.append(" end; \n");
		sql.append(" /");
		return sql.toString();
	}
	
	private String getStatementAddColumnIdReleaseToChangelogSQLServer(){
		String query = null;
		return query;
	}
	
	
	public String getStatementInsertChangelogProject(String projectName) throws DbSubversionException{
		String query = null;
		String type = DbSubversionDatasource.dialect.getDialect();
		// Example: dialect "mysql" reads the property "mysql.insert.changelogProject" with the
		// project name as its only parameter.
		String key = type + ".insert.changelogProject";
		query = ConfigurationReader.getProperty(key, projectName);
		return query;
	}
	
	
	public String getStatementInsertChangelogRelease(String projectName, String releaseName) throws DbSubversionException{
		String query = null;
		String type = DbSubversionDatasource.dialect.getDialect();
		String key = type + ".insert.changelogRelease";
		// The release name is passed before the project name; the property text must expect them
		// in that order.
		query = ConfigurationReader.getProperty(key, releaseName, projectName);
		return query;
	}

	
	public void setChangelogMapper(ChangelogMapper changelogMapper) {
		this.changelogMapper = changelogMapper;
	}
	/**
	 * The value set here is used only by getMapper for dialects other than MySQL and Oracle. For
	 * those two it is overwritten on the next getMapper call.
	 */
	public void setDbSubversionMapper(DbSubversionMapper dbSubversionMapper) {
		this.dbSubversionMapper = dbSubversionMapper;
	}
	public void setMySQLChangelogMapperExt(MySQLChangelogMapperExt mySQLChangelogMapperExt) {
		this.mySQLChangelogMapperExt = mySQLChangelogMapperExt;
	}
	public void setOracleChangelogMapperExt( OracleChangelogMapperExt oracleChangelogMapperExt ) {
		this.oracleChangelogMapperExt = oracleChangelogMapperExt;
	}


}
