/*
 * Configures one shared Apache Commons DBCP connection pool from the dbSubversion.properties file
 * and exposes it as a JDBC DataSource, through instances and through static methods. The
 * constructor reads the JDBC properties after checking the scripts directory, picks the dialect
 * and validation query, and writes these settings into the static pool. testConnection tries
 * other credentials on a pool of its own. Because the pool and the dialect and URL fields are
 * static, every instance and every static call see whichever configuration ran last.
 */
package mx.com.velrenex.utils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;

import javax.sql.DataSource;

import mx.com.velrenex.exceptions.DbSubversionException;
import mx.com.velrenex.exceptions.PropertiesReaderException;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.stereotype.Service;

@Service("dbSubversionDatasource")
public class DbSubversionDatasource implements DataSource {
	
	/**
	 * Database kinds the pool can target; each constant carries the lowercase text that is matched
	 * against jdbc.dialect, ignoring case.
	 */
	public static enum DBDialect{
		
		MySQL("mysql"),
		
		Oracle("oracle"),
		
		SQLServer("sqlserver");
		private String dialect;
		
		private DBDialect(String dialect){
			this.dialect = dialect;
		}

		public String getDialect() {
			return dialect;
		}
		
	};
	
	/**
	 * Set by each constructor run and null until an instance has been constructed.
	 */
	public static DBDialect dialect;
	
	/**
	 * One pool shared by all instances and static methods; the constructor overwrites its settings.
	 */
	private static BasicDataSource datasource = new BasicDataSource();
    
    private static DbSubversionDatasource instance;
    
    /**
     * When SystemUtils.isValid accepts it, this value overrides jdbc.username from the properties
     * file; PASSWORD below does the same for jdbc.password.
     */
    public static String USERNAME = "";
    
    public static String PASSWORD = "";
    
    /**
     * Overwritten with jdbc.url by each constructor run.
     */
    public static String URL = "";
    
    /**
     * Creates the instance on the first call and returns that same one afterwards; construction
     * reads the properties file and configures the pool.
     */
    public static DbSubversionDatasource getInstance() throws DbSubversionException, PropertiesReaderException, IOException, SQLException {
        if (instance == null) {
            instance = new DbSubversionDatasource();
        }

        return instance;
    }

    public DbSubversionDatasource() throws DbSubversionException, PropertiesReaderException, IOException {
    	
    	 // Reading the properties first validates the scripts directory, so a bad scripts path is
    	 // reported before the pool is touched.
    	 Map<String,String> map = getJdbcProperties();
    	 String user = SystemUtils.isValid(USERNAME) ?  USERNAME : map.get("jdbc.username");
    	 String password = SystemUtils.isValid(PASSWORD) ? PASSWORD : map.get("jdbc.password");
    	 String driverClassName= map.get("jdbc.driverClassName");
    	 String url = map.get("jdbc.url");
    	 String dialect = map.get("jdbc.dialect");
    	 String validationQuery = "";
    	 
    	// The local dialect shadows the static field, which is why the assignments below name the
    	// class. A missing value becomes mysql, and matching ignores case: jdbc.dialect=ORACLE
    	// selects Oracle with select 1 from dual.
    	dialect = !SystemUtils.isValid(dialect) ? "mysql" : dialect;
    	if(DBDialect.MySQL.getDialect().equalsIgnoreCase(dialect)){
    		DbSubversionDatasource.dialect = DBDialect.MySQL;
    		validationQuery = "select 1 from dual";
    	}
    	else if(DBDialect.Oracle.getDialect().equalsIgnoreCase(dialect)){
    		DbSubversionDatasource.dialect = DBDialect.Oracle;
    		validationQuery = "select 1 from dual";
    	}
    	else if(DBDialect.SQLServer.getDialect().equalsIgnoreCase(dialect)){
    		DbSubversionDatasource.dialect = DBDialect.SQLServer;
    		// SQL Server gets a bare select 1, without the dual table used by the other branches.
    		validationQuery = "select 1 ";
    	}
    	else{
    		//Default mySQL
    		DbSubversionDatasource.dialect = DBDialect.MySQL;
    		validationQuery = "select 1 from dual";
    	}
    	 
    	 // Only URL is written back here; USERNAME and PASSWORD keep whatever the caller set.
    	 URL = url;
         datasource.setDriverClassName(driverClassName);
         datasource.setUrl(url);
         datasource.setUsername(user);
         datasource.setPassword(password);
         datasource.setDefaultAutoCommit(true);
         // Allows up to 1000 active connections, and 10 are opened when the pool starts.
         datasource.setMaxActive(1000);
         datasource.setInitialSize(10);
         datasource.setValidationQuery(validationQuery); 
    }
    
    /**
     * Obtiene las propiedades de JDBC para realizar la conexion a la base de datos 
     * Es necesario que se cuente con una ruta de scripts valida.
     * 
     * @return {@link Map}
     * @throws DbSubversionException 
     * @throws PropertiesReaderException 
     * @throws IOException 
     */
    private static Map<String,String> getJdbcProperties() throws DbSubversionException, PropertiesReaderException, IOException{
    	Map<String,String> map = null;
    	// The file name is appended with no separator, so the context path has to end with one for
    	// the file to be found inside that directory.
    	String contextPath = DbSubversionConstants.getContextPath();
    	String propertiesName = "dbSubversion.properties";
    	String dbSubversionProperties = contextPath + propertiesName;
    	String migrationPath = DbSubversionConstants.getScriptsPath();
    	/*Validamos que se tenga configurada la ruta de scripts*/
    	validMigratePath(migrationPath);
    	PropertiesReader reader = new PropertiesReader();
    	// All six keys come back in this order. A key that is absent from the file maps to null,
    	// so an unset driver or URL reaches the pool as null.
    	map = reader.read(dbSubversionProperties,
    			new String[]{"jdbc.username","jdbc.password","jdbc.driverClassName","jdbc.database","jdbc.url","jdbc.dialect"});
		return map;
    }
    
    /**
     * Verifica que el path de la propiedad "migratePath" se encuentre configurada 
     * y ademas hace referencia a un directorio valido
     * 
     * @throws DbSubversionException si en caso de que la ruta de scripts no sea valida
     */
    private static void validMigratePath(String path) throws DbSubversionException{
    	// The path must first be set and then must name an existing directory; each failure goes
    	// to SystemUtils.onError with its own message.
    	if(!SystemUtils.isValid(path))
			SystemUtils.onError("La ruta de scripts no esta definida en el archivo de configuracion Migrate.properties, revisar la propiedad migratePath");
    	File dir = new File(path);
    	if(SystemUtils.isNull(dir) || !dir.exists() || !dir.isDirectory())
		SystemUtils.onError("La ruta de scripts que se definio no existe o no es un directorio");
    }
    
    /**
     * Logging and login timeout are not stored: the getters return null and 0, and the setters
     * ignore their arguments.
     */
    @Override
	public PrintWriter getLogWriter() throws SQLException {
		return null;
	}
	@Override
	public int getLoginTimeout() throws SQLException {
		return 0;
	}
	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
	}
	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
	}
	/**
	 * Reports that no interface is wrapped, and unwrap returns null for any type.
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}
	/**
	 * getConnection delegates to the shared static pool; the pool takes no per-call credentials,
	 * so a connection with other credentials is opened on its own to the same URL.
	 */
	@Override
	public Connection getConnection() throws SQLException {
		return datasource.getConnection();
	}
	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		return DriverManager.getConnection(URL, username, password);
	}
	
	/**
	 * Gives callers without an instance access to the same pool, using whatever settings the last
	 * constructor run applied.
	 */
	public static Connection getDataSourceConnection() throws SQLException{
		return datasource.getConnection();
	}
	/**
	 * Verifica si una conexion es valida o no
	 * @param username
	 * @param password
	 * @throws DbSubversionException
	 */
	public static void testConnection(String username,String password) throws DbSubversionException{
		// A pool of its own, with the given credentials and the file's driver and URL, so the
		// shared pool neither answers for it nor takes its credentials; it is closed afterwards.
		BasicDataSource datasource = new BasicDataSource();
		try{
	    	 Map<String,String> map = getJdbcProperties();
	    	 String driverClassName= map.get("jdbc.driverClassName");
	    	 String url = map.get("jdbc.url");
	         datasource.setDriverClassName(driverClassName);
	         datasource.setUrl(url);
	         datasource.setUsername(username);
	         datasource.setPassword(password);
	         datasource.setDefaultAutoCommit(true);
	         datasource.setMaxActive(1000);
	         datasource.setInitialSize(10);
	         // Opening and at once closing one connection is the actual check.
	         datasource.getConnection().close();
		}
		catch(Exception e){
			// Any exception from reading the properties or from connecting is printed and then
			// passed to SystemUtils.onError as its message.
			e.printStackTrace();
			SystemUtils.onError(e.getMessage());
		}
		finally{
			try{
				datasource.close();
			}
			catch(SQLException e){
				e.printStackTrace();
			}
		}
	}

	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
