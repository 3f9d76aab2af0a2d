package mx.com.velrenex.jdbc;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mx.com.velrenex.exceptions.DbSubversionException;
import mx.com.velrenex.utils.ConfigurationReader;
import mx.com.velrenex.utils.DbSubversionDatasource;
import mx.com.velrenex.utils.SystemUtils;

/**
 * Ejecuta las consultas definidas por dialecto en el archivo de configuración
 * y mapea sus resultados por columna.
 */

public class QueryManager {

	private static Connection db;
	
	public String getDialect () {
		return DbSubversionDatasource.dialect.getDialect();
	}
	
	private Connection getDb() throws DbSubversionException {
		if ( SystemUtils.isNull(db) ) {
			try {
				db = DbSubversionDatasource.getInstance().getConnection();
			} catch (Exception e) {
				e.printStackTrace();
				SystemUtils.onError(e.getMessage());
			}
		}
				
		return db;
	}
	
	/**
	 * Se encarga de ejecutar un query en específico  
	 * @param queryName - Clave del query a ejecutar 
	 * @param params - Parámetros del query 
	 * @param columns - Columnas a recuperar de cada fila encontrada 
	 * @return devuelve la lista con el resultado del query 
	 * @throws SQLException  
	 */
	public List<Map<String, Object>> selectById ( String queryName, String[] params, String[] columns ) throws DbSubversionException, SQLException {
		
		if ( !SystemUtils.isValid( queryName ) ) {
			SystemUtils.onError( "Favor de proporcionar el nombre del query a ejecutar del archivo changelogConfig.properties" );
		}
		
		List<Map<String, Object>> data = new ArrayList<Map<String,Object>>();
		String statement = null;
		queryName = getDialect() + "." + queryName;
		
		if ( SystemUtils.isNotNull(params) && !SystemUtils.isEmptyList(params) ) {
			statement = ConfigurationReader.getProperty(queryName, params);
		} else {
			statement = ConfigurationReader.getProperty(queryName);
		}
		
		// The statement and its result set are closed however the reading ends.
		try ( PreparedStatement ps = getDb().prepareStatement(statement); ResultSet rs = ps.executeQuery() ) {
			if ( SystemUtils.isNotNull(rs) ) {
				while ( rs.next() ) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
				
					if ( !SystemUtils.isEmptyList( columns ) ) {
						readColumns(rs, columns, row);
					}
				
					data.add( row );
				}
			}
		}
		
		return data;
	}
	
	/**
	 * Recupera las columnas indicadas de la primera fila del resultado del query.
	 * Si no se indican columnas, recorre el resultado y devuelve un mapa vacío.
	 */
	public Map<String, Object> selectOneRowById(String queryName, String[] params, String[] columns) throws DbSubversionException, SQLException {
		
		if ( !SystemUtils.isValid( queryName ) ) {
			SystemUtils.onError( "Favor de proporcionar el nombre del query a ejecutar del archivo changelogConfig.properties" );
		}
		
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		String statement = null;
		queryName = getDialect() + "." + queryName;
		
		if ( SystemUtils.isNotNull(params) && !SystemUtils.isEmptyList(params) ) {
			statement = ConfigurationReader.getProperty(queryName, params);
		} else {
			statement = ConfigurationReader.getProperty(queryName);
		}
		
		// The statement and its result set are closed however the reading ends, the early return
		// included.
		try ( PreparedStatement ps = getDb().prepareStatement(statement); ResultSet rs = ps.executeQuery() ) {
			if ( SystemUtils.isNotNull(rs) ) {
				while ( rs.next() ) {
					if ( !SystemUtils.isEmptyList( columns ) ) {
						readColumns(rs, columns, data);
					
						return data;
					} 
				}
			}
		}
		
		return data;
	}
	
	/**
	 * Copies the given columns of the current row into the map; an Oracle date value is read back
	 * with getDate.
	 */
	private void readColumns ( ResultSet rs, String[] columns, Map<String, Object> row ) throws SQLException {
		for ( String column : columns ) {
			Object value = rs.getObject(column);
			
			if (value != null && value.toString().contains("oracle.sql")) {
				Date f = rs.getDate(column);
				row.put(column, f);
			} else {
				row.put(column, value);
			}
		}
	}
	
	/**
	 * Ejecuta una consulta o statement especificada 
	 * @param queryName - clave de la consulta de la que se desea ejecutar
	 * @param params - Parametros que se desean proporcionar a la consulta 
	 * 
	 * @throws DbSubversionException
	 * @throws SQLException
	 */
	public synchronized void executeById(String queryName, String[] params) throws DbSubversionException, SQLException {
		if ( !SystemUtils.isValid( queryName ) ) {
			SystemUtils.onError( "Favor de proporcionar el nombre del query a ejecutar del archivo changelogConfig.properties" );
		}
		
		String statement = null;
		queryName = getDialect() + "." + queryName;
		
		if ( SystemUtils.isNotNull(params) && !SystemUtils.isEmptyList(params) ) {
			statement = ConfigurationReader.getProperty(queryName, params);
		} else {
			statement = ConfigurationReader.getProperty(queryName);
		}
		
		try ( PreparedStatement ps = getDb().prepareStatement(statement) ) {
			ps.execute();
		}
		getDb().commit();
	}
	
	/**
	 * Ejecuta una consulta o statement que se le proporciona cómo parámetro 
	 * @param query
	 * @throws DbSubversionException
	 * @throws SQLException
	 */
	public synchronized void execute(String query) throws DbSubversionException, SQLException {
		if ( !SystemUtils.isValid( query ) ) {
			SystemUtils.onError( "Favor de proporcionar el query a ejecutar" );
		}
		
		try ( PreparedStatement ps = getDb().prepareStatement(query) ) {
			ps.execute();
		}
	}
	
}
