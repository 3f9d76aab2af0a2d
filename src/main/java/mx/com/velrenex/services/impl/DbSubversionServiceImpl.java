package mx.com.velrenex.services.impl;

import com.mysql.jdbc.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import mx.com.velrenex.beans.Changelog;
import mx.com.velrenex.beans.ChangelogProject;
import mx.com.velrenex.beans.ChangelogRelease;
import mx.com.velrenex.beans.Script;
import mx.com.velrenex.exceptions.DbSubversionException;
import mx.com.velrenex.gui.DbSubversionFrame;
import mx.com.velrenex.services.ChangelogService;
import mx.com.velrenex.services.DbSubversionService;
import mx.com.velrenex.services.QueryManagerService;
import mx.com.velrenex.utils.ConsoleOutput;
import mx.com.velrenex.utils.DbSubversionConstants;
import mx.com.velrenex.utils.DbSubversionDatasource;
import mx.com.velrenex.utils.ScriptRunner;
import mx.com.velrenex.utils.ScriptUtil;
import mx.com.velrenex.utils.SpringContext;
import mx.com.velrenex.utils.SystemUtils;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implementacion para utilizar los servicios principales de DbSubversion
 * 
 * @see ChangelogService
 *
 */
@Service("dbSubversionService")
public class DbSubversionServiceImpl implements DbSubversionService {
	
	/*Constantes para el manejo de comentarios en los scripts*/
	public static final Integer NAME = 1;
	/**
	 * Codes 1 to 6 are turned into tag strings by getCommentType; analyzeComments tests every line
	 * against all six in this order.
	 */
	private static final Integer DATE = 2;
	private static final Integer AUTHOR = 3;
	private static final Integer SUMMARY = 4;
	private static final Integer OBJECTS = 5;
	private static final Integer ID_RELEASE = 6;
	
	/**
	 * Placeholder that readCommentsScripts puts in every field it cannot read from a script's
	 * comment block.
	 */
	private static final String UNKNOWN_VALUE = "No definido";

	
	private Map<String, String> data;
	
	/**
	 * Propiedades de conexion a la base de datos
	 */
	private final String[] properties = {"db.user", "db.password", "db.driverClassName", "db.database", "db.url",
			"db.dialect"};

	
	/**
	 * Servicio para la manipulacion de scripts
	 */
	private ChangelogService changelogService;
	
	/**
	 * Servicio para la manipulacion de la instancia al gestor
	 */
	private static QueryManagerService queryManagerService;
	
	/**
	 * Obtiene la instancia al {{@link QueryManagerService}}
	 * 
	 * @return Servicio al query manager
	 */
	public QueryManagerService getQueryManagerServiceInstance(){
		// Lazy creation: the first call builds the instance and later calls reuse the same static
		// object, whatever instance of this service makes the call.
		if( SystemUtils.isNull(queryManagerService)){
			queryManagerService = new QueryManagerServiceImpl();
		}
		
		return queryManagerService;
	}
	

	/**
	 * Installa DbSubversion
	 * 
	 * @throws DbSubversionException Error al insertar ChangeLog
	 */
	@Override
	public void install() throws DbSubversionException {
		// Table setup is left entirely to the query manager; createChangeLog is an alias for this
		// method.
		getQueryManagerServiceInstance().prepareChangelog();
	}

	
	/**
	 * Guarda un script en la entidad de ChangeLog
	 * 
	 * @param changelog
	 * @return Correcta o incorrecta
	 */
	@Override
	public Integer saveScript(Changelog changelog)
			throws DbSubversionException {
		return getQueryManagerServiceInstance().insertChangelog(changelog);
	}

	/**
	 * Elimina un script en la entidad ChangeLog
	 * 
	 * @param scriptName
	 */
	@Override
	public void deleteScript(String scriptName) throws DbSubversionException {
		getQueryManagerServiceInstance().deleteByName(scriptName);		
	}

	/**
	 * Elimina un script en la entidad ChangeLog
	 * 
	 * @param changelog
	 */
	@Override
	public void deleteScript(Changelog changelog)
			throws DbSubversionException {
		// A null changelog or an invalid name becomes a null script name, and it is still
		// forwarded to deleteScript(String).
		String scriptName = (SystemUtils.isNotNull(changelog) && SystemUtils.isValid(changelog.getName())) ? changelog.getName() : null;
		this.deleteScript(scriptName);
	}

	/**
	 * Consulta todos los scripts en la entidad ChangeLog
	 * 
	 * @return Lista de ChangeLogs
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Changelog> getAllScripts() {
		List<Changelog> list = new ArrayList<Changelog>();
		
		// When a default release id is set, only that release's rows are returned; otherwise every
		// row is returned. The empty list above is replaced in both branches.
		if( DbSubversionConstants.defaultReleaseId != null ){
			list = getQueryManagerServiceInstance().selectByRelease(DbSubversionConstants.defaultReleaseId);
		}else{
			list = getQueryManagerServiceInstance().selectAll();
		}
		
		return list;
	}

	/**
	 * Busca un solo script por the nombre
	 * 
	 * @param name
	 * @return Lista de ChangeLogs
	 */
	@Override
	public List<Changelog> findByName(String name) throws DbSubversionException {
		return getQueryManagerServiceInstance().findByName(name);
	}
	
	/**
	 * getLastChange
	 * 
	 * @return last change
	 */
	@Override
	public Changelog getLastChange(Integer idRelease) {
		return getQueryManagerServiceInstance().getLastChange(idRelease);
	}
	

	/**
	 * Busca un solo script por the nombre
	 * 
	 * @param scriptName
	 * @return Changelog, o null si el script no existe
	 */
	@Override
	public Changelog loadByScriptName(String scriptName)
			throws DbSubversionException {
		Changelog changelog = null;
		List<Changelog> changelogList = this.findByName(scriptName);
		// Only the first match is kept, in whatever order the query manager returns them; no match
		// gives null.
		if (!SystemUtils.isEmptyList(changelogList)) {
			changelog = changelogList.get(0);
		}
		return changelog;
	}

	/**
	 * Verifica que el script ya exista en la entidad de ChangeLog
	 * 
	 * @param scriptName
	 * @return Si existe o no
	 */
	@Override
	public boolean existScriptInChangelog(String scriptName) throws DbSubversionException {
		// Asks the query manager directly, not this class's loadByScriptName, and treats any
		// non-null row as existing.
		Changelog changelog = getQueryManagerServiceInstance().loadByScriptName(scriptName);
		return SystemUtils.isNotNull(changelog);
	}

	/**
	 * Ejecuta un script en la base de datos
	 * 
	 * @param script
	 * @throws DbSubversionException Si ocurre un error al ejecutar el script
	 */
	@Override
	public void execute(Script script) throws DbSubversionException {
		getQueryManagerServiceInstance().execute(script);
	}
	

	
	/**
	 * Obtiene la lista de changelogs
	 * 
	 * @return Lista de migrates {{@link List}}
	 */
	@Override
	public List<Changelog> getListaChangelogs() throws DbSubversionException {
		return getAllScripts();
	}


	/**
	 * Verifica si existe o no la tabla ChangeLog en la base de datos
	 * 
	 * @return Existe o no
	 */
	@Override
	public boolean existChangeLog() {
		return getQueryManagerServiceInstance().existChangelog();
	}

	
	/**
	 * Crea la tabla ChangeLog en la base de datos
	 */
	@Override
	public void createChangeLog() throws DbSubversionException {
		this.install();
	}

	
	/**
	 * Inserta la migracion a la tabla de ChangeLog
	 * 
	 * @param migrate
	 *            Migracion que se insertara {@link String}
	 */
	@Override
	public void insertIntoChangeLog(String migrate) throws DbSubversionException {
		// The version is the text before the first underscore. For example "0012_create_users.sql"
		// gives "0012", which is parsed as a long further down, so the prefix has to be numeric.
		String version = !SystemUtils.isEmptyList(migrate.split("_")) ? migrate.split("_")[0] : null;
		if( !SystemUtils.isValid(version)){
			SystemUtils.onError("No se pudo definir la version del script");
		}
		
		Changelog changelog = new Changelog();
		String userName = System.getenv().get("USERNAME");
		try {
			String dbSubversionPath = DbSubversionConstants.getScriptsPath();
			Map<String,String> scripts = ScriptUtil.getScriptsByScriptName(migrate, dbSubversionPath, false);
			if( scripts != null && !scripts.isEmpty() ){
				String queryMigrate = (scripts.get("TODO") != null && !scripts.get("TODO").isEmpty()) ?  scripts.get("TODO") : null;
				
				if( queryMigrate != null ){
					Map<String,String> comments = getCommentsFromScript(queryMigrate, migrate, true);
					if( comments != null && !comments.isEmpty() ){
						String author = comments.get("author");
						if( author != null && !author.isEmpty() ){
							userName = author.trim();
						}else{
							userName = System.getenv().get("USERNAME");
						}
					}
				}
			}
		} catch (Exception e) {
			userName = System.getenv().get("USERNAME");
		}
		
		changelog.setName(migrate);
		changelog.setVersion(Long.parseLong(version));
		changelog.setUsername(userName);
		changelog.setRegisterDate(new Date());
		// The release id comes from the process-wide default and may be null.
		changelog.setIdRelease(DbSubversionConstants.defaultReleaseId);
		this.saveScript(changelog);	
	}
	
	
	/**
	 * Obtiene el autor del script, o el usuario del sistema si no esta definido
	 * 
	 * @param scriptName
	 * @return Usuario
	 */
	@Override
	public String getAuthorByScriptName(String scriptName){
		// Same author lookup as insertIntoChangeLog, but the result is returned instead of being
		// stored.
		String userName = System.getenv().get("USERNAME");
		try {
			String dbSubversionPath = DbSubversionConstants.getScriptsPath();
			Map<String,String> scripts = ScriptUtil.getScriptsByScriptName(scriptName, dbSubversionPath, false);
			if( scripts != null && !scripts.isEmpty() ){
				String queryMigrate = (scripts.get("TODO") != null && !scripts.get("TODO").isEmpty()) ?  scripts.get("TODO") : null;
				
				if( queryMigrate != null ){
					Map<String,String> comments = getCommentsFromScript(queryMigrate, scriptName, true);
					if( comments != null && !comments.isEmpty() ){
						String author = comments.get("author");
						if( author != null && !author.isEmpty() ){
							userName = author.trim();
						}else{
							userName = System.getenv().get("USERNAME");
						}
					}
				}
			}
		} catch (Exception e) {
			userName = System.getenv().get("USERNAME");
		}
		
		return userName;
	}

	
	
	/**
	 * Ejecuta un script especifico
	 * @throws DbSubversionException 
	 */
	@Override
	public void executeScript(String script, String name) throws DbSubversionException {
		if( !SystemUtils.isValid(script)){
			SystemUtils.onError("El script esta vacio o es nulo");
		}
		
		// Statements are run one by one in file order through execute; blank pieces left by the
		// splitter are skipped.
		List<String> querys = this.analyzeQuery(script);
		if( SystemUtils.isEmptyList(querys)){
			SystemUtils.onError("Ocurrio un error inesperado al separar los scripts por ;");
		}
		
		
		//Ejecuta el script
		for( String q : querys ){
			if( SystemUtils.isValid(q) && !q.trim().isEmpty() ){
				Script sqlEntity = new Script();
				sqlEntity.setQuery(q);
				this.execute(sqlEntity);
			}
		}
	}
	
	
	/**
	 * Ejecuta un script mediante el ScriptRunner usando un archivo temporal
	 * 
	 * @param script
	 * @param name
	 * @throws DbSubversionException 
	 */
	@Override
	public void executeScriptBeta(String script, String name) throws DbSubversionException {
		File sql = null;
		try {
			// The suffix "sql" has no leading dot, so the temporary name ends in "sql" right after
			// the random part.
			sql = File.createTempFile("tmp_"+name, "sql");
			
			System.out.println("############Script a ejecutar##########\n" + script);
			ConsoleOutput.printLineGUI("############Script a ejecutar##########\n" + script);
			
			// The script is trimmed before writing; this commons-io overload uses the platform
			// default encoding.
			FileUtils.writeStringToFile(sql, script.trim());
			
			boolean stopOnError = true;
			boolean autoCommit = false;
			
			// Oracle scripts are split on "/" and all other dialects on ";"; the true flag goes to
			// the runner's setDelimiter together with it.
			String delimiter = "oracle".equals(DbSubversionDatasource.dialect.getDialect().toLowerCase()) ? "/" : ";";
			DbSubversionDatasource ds = SpringContext.getBean("dbSubversionDatasource", DbSubversionDatasource.class);
	        // Auto-commit is off and stop-on-error is on; the connection comes from the
	        // Spring-managed datasource bean and goes back to it, with the reader, once the script
	        // has run, and the temporary file is deleted.
	        try (Connection connection = ds.getConnection(); BufferedReader reader = new BufferedReader(new FileReader(sql))) {
	        	ScriptRunner runner = new ScriptRunner(connection, autoCommit, stopOnError);
	        	runner.setDelimiter(delimiter, true);
	        	runner.runScript(reader);
	        }
		} catch (Exception e) {
			e.printStackTrace();
			SystemUtils.onError("Error al ejecutar "+ name + " , causado por:" + e.getMessage());
		} finally {
			if (sql != null) {
				sql.delete();
			}
		}
	}
	
	
	/**
	 * Ejecuta los scripts indicados y actualiza el changelog y el progreso
	 * 
	 * @param migrates
	 * @param isUp is up or is down
	 */
	@Override
	public void executeScriptsBeta(List<Changelog> migrates, boolean isUp) throws DbSubversionException {
		// A null or empty list counts as zero scripts, and the divisor is then forced to 1 so the
		// share is never a division by zero. For 4 scripts each one is worth 25.0 percent.
		int numberOfScripts = !SystemUtils.isEmptyList(migrates) ? migrates.size() : 0;
		
		float razon = (100.0F / (numberOfScripts>0 ? numberOfScripts : 1));
		int count = 0;
		
		
		/*Ejecutando cada script*/
		for( final Changelog migrate : migrates ){
			final String scriptName = migrate.getName();
			if( !SystemUtils.isValid(scriptName)){
				SystemUtils.onError("Ocurrio un error inesperado, no se encontro nombre al script");
			}
			
			// The false flag here differs from readCommentsScripts, which passes true for the same
			// lookup.
			Map<String,String> scripts = ScriptUtil.getScriptsByScriptName(scriptName, DbSubversionConstants.getScriptsPath(), false);
			// The script file must exist under the scripts path, joined with the platform separator, before
			// its sections are used.
			File sql= new File(DbSubversionConstants.getScriptsPath() + DbSubversionConstants.getSlash() + scriptName);
			if( !sql.exists() ){
				SystemUtils.onError("El archivo "+ scriptName +" no existe!");
			}
			
			String script = null;
			String tipo = null;
			if( isUp ){
				script = scripts.get("TODO");
				tipo = "TODO";
			}else{
				script = scripts.get("UNDO");
				tipo = "UNDO";
			}
			
			if( !SystemUtils.isValid(script)){
				SystemUtils.onError("No se encontro el apartado de " + tipo + " en el archivo " + scriptName);
			}
			
			final String fScript = script;
			// invokeAndWait blocks until the event thread has run the script. It throws an Error
			// if it is called from the event dispatch thread itself. The runnable cannot throw
			// checked exceptions, so messages are collected in the buffer and reported after the
			// wait.
			if( "oracle".equals( DbSubversionDatasource.dialect.getDialect().toLowerCase() ) ){
				final StringBuffer ocurrioError = new StringBuffer("");
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							try {
								executeScriptBeta(fScript, scriptName);
							} catch (Exception e) {
								ocurrioError.append(e.getMessage());
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					SystemUtils.onError(e);
				}
				
				if( !ocurrioError.toString().isEmpty()){
					System.out.println("Fallas:"+ ocurrioError.toString());
					SystemUtils.onError(ocurrioError.toString());
				}
			}else{
				// Other dialects split the section into statements and run them one at a time.
				this.executeScript(script, scriptName);
			}
			
			/*Agrega el registro al changelog*/
			if( isUp ){
				this.insertIntoChangeLog(scriptName);
			}else{
				this.deleteMigrateByName(scriptName);
			}	
			
			/*Calcula el porcentaje de progreso*/
			count++;
			// Progress is the share times the count, truncated. With 3 scripts the share is 33.33,
			// so the bar shows 33, 66 and then 99 instead of 100.
			Float f = razon * count;
			// Writes straight to the frame's static progress bar from whichever thread runs this
			// loop, when the main window is open.
			if (DbSubversionFrame.jProgressBar1 != null) {
				DbSubversionFrame.jProgressBar1.setValue(f.intValue());
			}
			try {
				// Pauses 2 ms after each script before the next one starts.
				Thread.sleep(2);
			} catch (InterruptedException e) {
				e.printStackTrace();
				SystemUtils.onError(e);
			}
		}
	}
	
	

	/**
	 * Obtiene y analiza los comentarios de un script
	 * 
	 * @param script
	 * @param scriptName
	 * @param isUp
	 * @return {{@link Map}}
	 * @throws DbSubversionException
	 */
	@Override
	public Map<String, String> getCommentsFromScript(String script, String scriptName, boolean isUp) throws DbSubversionException {
		// Rejects an invalid script and any empty result, so callers receive a non-empty map.
		// readCommentsScripts catches DbSubversionException from here to build a placeholder
		// entry.
		if( !SystemUtils.isValid(script)){
			SystemUtils.onError("El script esta vacio o es nulo");
		}
		
		Map<String, String> map = this.analyzeComments(script, isUp);
		if( SystemUtils.isNull(map) ||  map.isEmpty() ){
			SystemUtils.onError("Ocurrio un error inesperado al obtener los comentarios de los scripts");
		}
		
		return map;
	}
	
	
	/**
	 * Analiza los comentarios por script
	 * 
	 * @param query
	 * @param isUp
	 * @return {{@link Map}}
	 * @throws DbSubversionException
	 */
	private Map<String, String> analyzeComments(String query, boolean isUp) throws DbSubversionException {
		Map<String, String> infoQuery = new LinkedHashMap<String, String>();

		String comments = "";
		String startString = isUp ? "/*TODO" : "\n/*\n";
		Integer initCommentPosition = query.indexOf(startString);
		Integer finalCommentPosition = query.indexOf("@END*/");
		
		if( SystemUtils.isNull(finalCommentPosition) || finalCommentPosition.equals(-1)){
			SystemUtils.onError("El script no tiene los comentarios con el formato adecuado");
		}
		
		initCommentPosition = SystemUtils.isNull(initCommentPosition) || initCommentPosition.equals(-1) ? 0 : initCommentPosition;
		
		comments = query.substring(initCommentPosition, finalCommentPosition);

		String[] commentLines = comments.split("\n");
		if( !SystemUtils.isEmptyList(commentLines)){
			for( String s : commentLines ){
				if( SystemUtils.isValid(s) ){
					Integer[] types = {NAME, DATE, AUTHOR, SUMMARY, OBJECTS, ID_RELEASE};
					for( Integer type : types ){
						if( s.contains(getCommentType(type)))
						{
							String key = getCommentType(type);
							// The value is whatever follows "tag:", untrimmed. " * @author: dev"
							// gives the key "author" and the value " dev". A tag with no colon
							// gives "".
							String[] info = s.split(key + ":");
							String value = (!SystemUtils.isEmptyList(info) && info.length >= 2 
									&& SystemUtils.isValid(info[1])) ? info[1] : "";
							
							key = key.replace("@", "");
							
							// An @name line also produces "version": ".sql" is dropped and the
							// text before the first underscore is kept. The value "
							// 0012_create_users.sql" gives " 0012", with the leading space kept.
							if( "@name".equals( getCommentType(type))){
								String version = value.replace(".sql", "");
								if( version.split("_").length > 0 ){
									version = version.split("_")[0];
								}
								
								infoQuery.put("version", version);
							}
							
				        	// A tag that appears again later overwrites the earlier value; the
				        	// LinkedHashMap keeps keys in the order they were first found.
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
	 * Obtiene el tipo de comentario a analizar
	 * 
	 * @param param
	 * @return {{@link String}}
	 */
	private String getCommentType(Integer param){
		// Codes other than 1 to 6 give an empty string; analyzeComments passes only the six
		// defined codes.
		String commentType = "";
		switch( param ){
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
		}
		
		
		return commentType;
	}


	
	/**
	 * Obtiene el ultimo cambio insertado en la enidad ChangeLog
	 * 
	 * @param idRelease
	 * @return {{@link Changelog}}
	 */
	@Override
	public Changelog getLastMigrate(Integer idRelease) {
		// Alias that forwards the release id to getLastChange.
		return this.getLastChange(idRelease);
	}
	
	
	/**
	 * Obtiene y analiza los comentarios de los scripts
	 * 
	 * @param changelogs
	 * @param isUp
	 * @return {{@link List}}
	 * @throws DbSubversionException
	 */
	@Override
	public List<Map<String,String>> readCommentsScripts(List<Changelog> changelogs, boolean isUp) throws DbSubversionException, IOException {
		List<Map<String, String>> comments = new ArrayList<Map<String,String>>();
		for( Changelog changelog : changelogs ){
			String scriptName = changelog.getName();
			
			if( !SystemUtils.isValid(scriptName)){
				SystemUtils.onError("Ocurrio un error inesperado, no se encontro nombre al script");
			}
			
			// Each changelog name must point to a script file whose chosen section can be read;
			// the true flag differs from the lookups in the execution paths.
			Map<String,String> scripts = ScriptUtil.getScriptsByScriptName(scriptName, DbSubversionConstants.getScriptsPath(), true);
			
			String script = null;
			String tipo = null;
			if( isUp ){
				script = scripts.get("TODO");
				tipo = "TODO";
			}else{
				script = scripts.get("UNDO");
				tipo = "UNDO";
			}
			
			if( !SystemUtils.isValid(script)){
				SystemUtils.onError("No se encontro el apartado de " + tipo + " en el archivo " + scriptName);
			}
			
			
			try{
				Map<String, String> comment = this.getCommentsFromScript(script, scriptName, isUp);
				if( !SystemUtils.isNull(comment) ){
					comments.add(comment);
				}
			}catch( DbSubversionException e ){
				Map<String, String> comment = new LinkedHashMap<String, String>();
				
				String name = scriptName.replace(".sql", "");
				String version = ( (name.split("_") != null) && (name.split("_").length > 0) ) ? name.split("_")[0] : UNKNOWN_VALUE;

				comment.put("name", name);
				comment.put("version", version);
				comment.put("date", UNKNOWN_VALUE);
				comment.put("objects", UNKNOWN_VALUE);
				comment.put("summary", UNKNOWN_VALUE);
				comment.put("author", UNKNOWN_VALUE);
				comment.put("release", UNKNOWN_VALUE);
				
				comments.add(comment);
			}
			
			
			
		}
		
		
		return comments;
	}
	
	/**
	 * Verifica que el script ya exista en la entidad de ChangeLog
	 * 
	 * @param name
	 * @return Si existe o no
	 */
	@Override
	public boolean existMigrateInChangelog(String name) throws DbSubversionException {
		// Alias of existScriptInChangelog.
		return this.existScriptInChangelog(name);
	}
	
	/**
	 * Elimina un script en la entidad ChangeLog
	 * 
	 * @param scriptName
	 */
	@Override
	public void deleteMigrateByName( String scriptName ) throws DbSubversionException {
		// Alias used by the down path of executeScriptsBeta to remove a script's changelog row.
		this.deleteScript(scriptName);
	}
	
	/**
	 * Obtiene el changelog buscado por su version
	 * 
	 * @param version
	 * @return {{@link Changelog}}
	 */
	@Override
	public Changelog getMigrateByVersion(String version) throws DbSubversionException {
		// The target version must be given and must parse as a long; for example "15" looks up
		// version 15.
		if( !SystemUtils.isValid(version)){
			SystemUtils.onError("Favor de proporcionar la version de destino");
		}
		
		Long versionLong = null;
		try{
			versionLong = Long.parseLong(version);
		}catch( Exception e ){
			SystemUtils.onError("Verifique que el numero de version sea numerico");
		}
		
		return getQueryManagerServiceInstance().selectByVersion(versionLong);
	}
	

	

	/*------------------------Metodos Privados-------------------------*/
	
	/**
	 * Analiza el script checando que no tenga comentarios para poder 
	 * separar cada uno de los scripts
	 * 
	 * @param query
	 * @return
	 */
	private List<String> analyzeQuery( String query ){
		query = StringUtils.stripComments(query, "", ";", true, true, false, true);
		List<String> queries = StringUtils.split(query, ";", false);
		
		/*Check is has begin/end blocks*/
		List<String> finalQueries = this.checkingBatches(queries);
		if( !SystemUtils.isEmptyList(finalQueries)){
			Iterator<String> iterator = finalQueries.iterator();
			while( iterator.hasNext() ){
				if( !SystemUtils.isValid(iterator.next()) ){
					iterator.remove();
				}
			}
			
			return finalQueries;
		}
		
		return finalQueries;
	}
	
	/**
	 * Organize the statements per blocks
	 * 
	 * @param queries
	 * @return
	 */
	private List<String> checkingBatches(List<String> queries){
		// Each entry containing "BEGIN" (any case) starts a block. The scan looks forward from
		// that same entry to the first one containing "END". Entries from the BEGIN one up to just
		// before the END one are joined with ";" and newlines, "END" is appended, and the absorbed
		// entries are blanked. For ["BEGIN x"," y"," END"], entry 0 becomes "BEGIN x;\n y;\nEND"
		// and entry 1 becomes "".
		for( int i = 0; i < queries.size() ; i++ ){
			String query = queries.get(i);
			if( query.toUpperCase().contains("BEGIN")){
				int countLastStamentOfBlock = i;
				while( countLastStamentOfBlock < queries.size() ){
					if( queries.get(countLastStamentOfBlock).toUpperCase().contains("END")){
						break;
					}
					
					countLastStamentOfBlock = countLastStamentOfBlock + 1;
				}
				// An entry that holds its own END, such as a table with begin and end date
				// columns, or that no later entry closes, is a statement of its own.
				if( countLastStamentOfBlock == i || countLastStamentOfBlock == queries.size() ){
					continue;
				}
				
				query = query + ";";
				
				for( int j = (i+1) ; j < countLastStamentOfBlock ; j++ ){
					String nextStatement = queries.get(j);
					query = query + "\n" + nextStatement +";";
					queries.set(j,"");
				}
				
				query = query + "\n" + "END";
				
				String lastStatementBlock = queries.get(countLastStamentOfBlock);
				// The END entry is replaced by the text after its first "END" only when splitting
				// yields more than one piece.
				String[] arr = lastStatementBlock.split("END");
				if( arr != null && arr.length > 1 ){
					queries.set(countLastStamentOfBlock, arr[1]);
				}
				
				queries.set(i, query);
				// The loop increment then resumes scanning at the END entry itself.
				i = (countLastStamentOfBlock - 1);
			}
		}
		
		// Prints each resulting statement to standard output.
		for( String q : queries ){
			System.out.println("\n########Statement#############################\n"+ q);
		}
		
		
		
		return queries;
	}
	
	
	/**
	 * Obtiene el statement para la creacion de la tabla de changelog
	 * 
	 * @return {{@link String}}
	 */
	@Override
	public String getStatementCreateChangeLog(){
		// These statement getters return SQL text built by the query manager and do not run it.
		return getQueryManagerServiceInstance().getStatementCreateChangeLog();
	}
	
	/**
	 * Obtiene el statement para la insercion a la tabla de changelog
	 * 
	 * @return {{@link String}}
	 * @throws DbSubversionException 
	 */
	@Override
	public String getStatementInsertIntoChangeLog(String scriptName) throws DbSubversionException{
		return getQueryManagerServiceInstance().getStatementInsertIntoChangeLog(scriptName);
	}
	
	/**
	 * Obtiene el statement para la eliminacion de un registro por su nombre
	 * 
	 * @return {{@link String}}
	 * @throws DbSubversionException 
	 */
	@Override
	public String getStatementDeleteChangelogByName(String scriptName) throws DbSubversionException{
		return getQueryManagerServiceInstance().getStatementDeleteChangelogByName(scriptName);
	}
	
	/*------------------------Project and Release Services-------------------*/
	
	/**
	 * Crea un nuevo projecto
	 * 
	 * @param projectName
	 * @throws DbSubversionException 
	 */
	@Override
	public void newProject( String projectName ) throws DbSubversionException {
		if( !SystemUtils.isValid(projectName)){
			SystemUtils.onError("Favor de proporcionar el nombre del proyecto");
		}
		
		ChangelogProject project = new ChangelogProject();
		project.setProjectName(projectName);
		
		
		// The project table is created first when the query manager reports 0 for it, so the name
		// lookup and the insert that follow have a table to work on.
		Integer existe = getQueryManagerServiceInstance().existProjectTable();
		if( existe == 0 ){
			getQueryManagerServiceInstance().createChangelogProject();
		}
		
		/*Check if the project is already in use*/
		ChangelogProject p = getQueryManagerServiceInstance().getProjectByName(projectName);
		// A project with the same name and a non-null id counts as a duplicate and is reported
		// before any insert.
		if( SystemUtils.isNotNull(p) && SystemUtils.isNotNull(p.getId()) ){
			SystemUtils.onError("El projecto ["+ projectName +"] ya existe, favor de asignar otro nombre al proyecto");
		}
		
		getQueryManagerServiceInstance().insertProject(project);
	}
	
	
	/**
	 * Obtiene el proyecto con el nombre especificado
	 * 
	 * @param projectName {{@link String}}
	 * @return {{@link ChangelogProject}}
	 * @throws DbSubversionException
	 */
	@Override
	public ChangelogProject getProjectByName(String projectName) throws DbSubversionException {
		ChangelogProject project = null;
		
		if( !SystemUtils.isValid(projectName)){
			SystemUtils.onError("Favor de proporcionar el nombre del proyecto");
		}
		
		project = getQueryManagerServiceInstance().getProjectByName(projectName);
		
		return project;
	}
	
	/**
	 * Elimina el projecto con el nombre especificado
	 * 
	 * @param projectName
	 * @throws DbSubversionException
	 */
	@Override
	public void deleteProject(String projectName) throws DbSubversionException {
		if( !SystemUtils.isValid(projectName)){
			SystemUtils.onError("Favor de proporcionar el nombre del proyecto");
		}
		
		getQueryManagerServiceInstance().deleteProject(projectName);
	}
	
	
	/**
	 * Obtiene todos los proyectos existentes
	 * 
	 * @return  {{@link List}}
	 */
	@Override
	public List<ChangelogProject> getAllProjects() {
		return getQueryManagerServiceInstance().getAllProjects();
	}
	
	/**
	 * Crea un lanzamiento
	 * 
	 * @param releaseName
	 * @param projectName
	 * @throws DbSubversionException 
	 */
	@Override
	public void newRelease(String releaseName, String projectName) throws DbSubversionException {
		if( !SystemUtils.isValid(releaseName)){
			SystemUtils.onError("Favor de proporcionar el nombre de la liberacion");
		}
		
		if( !SystemUtils.isValid(projectName)){
			SystemUtils.onError("Favor de proporcionar el nombre del proyecto");
		}
		
		// Same pattern as newProject: the release table is created if it is missing, then the
		// project must exist, and the release name must be new within that project.
		Integer existe = getQueryManagerServiceInstance().existReleaseTable();
		if( existe == 0 ){
			getQueryManagerServiceInstance().createChangelogRelease();
		}
		
		ChangelogRelease release = new ChangelogRelease();
		
		/*Check that the project exists*/
		ChangelogProject project = this.getProjectByName(projectName);
		if( SystemUtils.isNull(project) || SystemUtils.isNull(project.getId())){
			SystemUtils.onError("No existe el proyecto ["+ projectName +"],favor de crearlo con el comando:newProject NombreProyecto");
		}
		
		ChangelogRelease r = this.getRelease(releaseName, projectName);
		if( SystemUtils.isNotNull(r) && SystemUtils.isNotNull(r.getId()) ){
			SystemUtils.onError("La liberacion ["+ releaseName +"] del proyecto ["+ projectName +"] ya existe, favor de asignar otro nombre a la liberacion.");
		}
		
		// The release is linked to the project object that was loaded, so the query manager gets
		// its id.
		release.setProject(project);
		release.setReleaseName(releaseName);
		getQueryManagerServiceInstance().insertRelease(release);
	}
	
	/**
	 * Obtiene el la liberacion por nombre
	 * 
	 * @param releaseName
	 * @param projectName
	 * @return
	 * @throws DbSubversionException
	 */
	@Override
	public ChangelogRelease getRelease(String releaseName, String projectName) throws DbSubversionException {
		if( !SystemUtils.isValid(releaseName)){
			SystemUtils.onError("Favor de proporcionar el nombre de la liberacion");
		}
		
		if( !SystemUtils.isValid(projectName)){
			SystemUtils.onError("Favor de proporcionar el nombre del proyecto");
		}
		
		ChangelogRelease release = null;
		release = getQueryManagerServiceInstance().getReleaseByName(releaseName, projectName);
		return release;
	}
	
	/**
	 * Elimina la liberacion por nombre
	 * 
	 * @param releaseName
	 * @param projectName
	 * @throws DbSubversionException 
	 */
	@Override
	public void deleteRelease(String releaseName, String projectName) throws DbSubversionException {
		getQueryManagerServiceInstance().deleteRelease(releaseName, projectName);
	}
	
	
	/**
	 * Obtiene todas las liberaciones con al referencia a un proyecto
	 * 
	 * @param projectName
	 * @return {{@link List}} de ChangelogRelease
	 * @throws DbSubversionException
	 */
	@Override
	public List<ChangelogRelease> getReleasesByProjectName( String projectName  ) throws DbSubversionException {
		// An invalid or empty project name returns the releases of every project instead of a
		// filtered list.
		if( !SystemUtils.isValid(projectName)){
			return getQueryManagerServiceInstance().getAllReleases();
		}else{
			return getQueryManagerServiceInstance().getReleasesByProjectName(projectName);
		}
	}
	
	/**
	 * Obtiene el statement para la creacion de la tabla de projecto
	 * 
	 * @return {{@link String}}
	 * @throws DbSubversionException 
	 */
	@Override
	public String getStatementCreateChangelogProject() throws DbSubversionException{
		return getQueryManagerServiceInstance().getStatementCreateChangelogProject();
	}
	
	/**
	 * Obtiene el statement para la creacion de la tabla de releases
	 * 
	 * @return {{@link String}}
	 * @throws DbSubversionException 
	 */
	@Override
	public String getStatementCreateChangelogRelease() throws DbSubversionException{
		return getQueryManagerServiceInstance().getStatementCreateChangelogRelease();
	}
	
	/**
	 * Obtiene el statement para la creacion de la columna release en la tabla de changelog
	 * 
	 * @return {{@link String}}
	 * @throws DbSubversionException 
	 */
	@Override
	public String getStatementAddColumnIdReleaseToChangelog() throws DbSubversionException{
		return getQueryManagerServiceInstance().getStatementAddColumnIdReleaseToChangelog();
	}
	
	/**
	 * Obtiene el statement para la insercion al proyecto
	 * 
	 * @return {{@link String}}
	 * @throws DbSubversionException 
	 */
	@Override
	public String getStatementInsertChangelogProject(String projectName) throws DbSubversionException{
		return getQueryManagerServiceInstance().getStatementInsertChangelogProject(projectName);
	}
	
	/**
	 * Obtiene el statement para la insercion a la tabla de releases
	 * 
	 * @return {{@link String}}
	 * @throws DbSubversionException 
	 */
	@Override
	public String getStatementInsertChangelogRelease(String projectName, String releaseName) throws DbSubversionException{
		return getQueryManagerServiceInstance().getStatementInsertChangelogRelease(projectName,releaseName);
	}
	
	
	/*------------------------Metodos Setter-------------------------*/
	
	@Autowired
	public void setChangelogService(ChangelogService changelogService) {
		// Spring injects this through the @Autowired setter.
		this.changelogService = changelogService;
	}

}
