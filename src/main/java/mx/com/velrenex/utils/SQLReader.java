package mx.com.velrenex.utils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import mx.com.velrenex.exceptions.DbSubversionException;

import org.apache.commons.io.FileUtils;

/**
 * Clase para leer archivos sql que contengan la parte con --@Undo 
 *
 */
public class SQLReader {
	
	/**
	 * Procesa un archivo sql 
	 * @param fileName nombre a procesar 
	 * @param isDocument no se utiliza
	 * @return {@link Map}
	 * @throws DbSubversionException
	 * @throws IOException
	 */
    public Map<String, String> load(String fileName,boolean isDocument) throws DbSubversionException, IOException{
    	Map<String,String> queries = new LinkedHashMap<String, String>();
    	/*Se valida el nombre del archivo para el query*/
    	if(!SystemUtils.isValid(fileName))
    		SystemUtils.onError("Favor de proporcionar el nombre del archivo .sql a cargar");
    	// Looks for .sql anywhere in the name, so x.sql.bak also passes.
    	if(!fileName.contains(".sql"))
    		SystemUtils.onError("Verifique que el archivo cargado sea un archivo .sql");
    	File file = new File(fileName);
    	if(!file.exists())
    		SystemUtils.onError("El archivo "+fileName+" no existe!");
    	String content = FileUtils.readFileToString(file, "UTF-8");
    	if(!SystemUtils.isValid(content))
    		SystemUtils.onError("El archivo "+fileName+" esta vacio!");
    	// The marker itself is dropped: a CREATE statement, a newline, --@Undo, a newline and a
    	// DROP statement split into the CREATE text and the DROP text, each keeping its adjacent
    	// newline. split discards trailing empty strings, so a marker at the very end yields one
    	// part and fails the check below.
    	String [] parts = content.split("--@Undo");
    	if(SystemUtils.isEmptyList(parts) || parts.length != 2)
    		SystemUtils.onError("El archivo "+fileName+" debe de contener SOLO un apartado de --@Undo para poder ser procesado");
    	queries.put("TODO", parts[0]);
    	queries.put("UNDO", parts[1]);
    	return queries;
    }

}
