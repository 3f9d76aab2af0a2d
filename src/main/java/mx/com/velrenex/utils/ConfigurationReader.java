/*
 * Reads settings from changelogConfig.properties in the folder named by the DBSUBVERSION_HOME
 * environment variable. Each getProperty call reloads the file through loadProperties.
 * findInnerKeys then replaces each #key# or #a.b# reference in the value with that key's own
 * value, resolved recursively through getProperty. The varargs getProperty also fills "{?}"
 * placeholders in order, and read returns the raw values for a list of keys.
 */
package mx.com.velrenex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mx.com.velrenex.exceptions.DbSubversionException;

/**
 * Clase que permite leer el archivo de configuracion
 */
public class ConfigurationReader {
	
	private static final String CONFIG_FILE = "changelogConfig.properties";
	
	/**
	 * Scans the environment for a variable named exactly "OS" and treats the system as Windows
	 * when its value contains "WIN" in any letter case.
	 */
	private static boolean isRuningOnWindows(){
			
		boolean isWindows = false;
		Map<String, String> map = System.getenv();
		Set<String> keys = map.keySet();
		String os = null;
		for(String key:keys){
			if(key.equals("OS")){
				os = map.get(key);
				if(os.toUpperCase().contains("win".toUpperCase())){
					isWindows = true;
				}
			}
		}
		return isWindows;
	}
	
	/**
	 * Carga archivo de configuracion
	 * 
	 * @return
	 * @throws DbSubversionException
	 */
	private static Properties loadProperties() throws DbSubversionException{
		
		Properties config = new Properties();
		
		String userDir = System.getenv("DBSUBVERSION_HOME");
		String slash = null;
		String path = null;
		boolean isWindows = isRuningOnWindows();
		
		if(isWindows)
			slash = "\\";
		else
			slash = "/";
			
		// With DBSUBVERSION_HOME set to /opt/dbs on a non-Windows system, the path becomes
		// /opt/dbs/changelogConfig.properties.
		path = userDir+slash+CONFIG_FILE;
		
		File f = new File(path);
		if(!f.exists()){
			SystemUtils.onError("El archivo de configuracion no existe en la ruta especificada:"+path);
		}
		
		try (FileInputStream input = new FileInputStream(f)) {
			config.load(input);
			
		} catch (FileNotFoundException e) {
			SystemUtils.onError("Error, no se encontro el archivo de configuracion en la ruta:"+path);
		} catch (IOException e) {
			SystemUtils.onError("Error al leer el archivo de configuracion de la ruta:"+path);
		}
		
		return config;
	}
	
	/**
	 * Lee el archivo en la ruta especificada
	 * 
	 * @param properties
	 * @return
	 * @throws DbSubversionException 
	 * @throws IOException 
	 */
	public Map<String, String> read(String[] properties) throws DbSubversionException, IOException{
		Map<String, String> data = new LinkedHashMap<String, String>();
		if(SystemUtils.isEmptyList(properties)){
			SystemUtils.onError("Favor de especificar las propiedades que se desean cargar del archivo");
		}
		Properties propFile = loadProperties();
		String value = null;
		for(String property:properties){
			value = propFile.getProperty(property);
			// A key missing from the file is still put in the map with a null value, so the result
			// has one entry per requested key, in request order.
			data.put(property, value);
		}
		return data;
	}
	
	/**
	 * Obtiene una propiedad de un archivo de configuracion
	 * 
	 * @param key
	 * @return
	 * @throws DbSubversionException 
	 */
	public static String getProperty(String key) throws DbSubversionException{
		String value = null;
		if(!SystemUtils.isValid(key)){
			SystemUtils.onError("Favor de proporcionar la llave a obtener del archivo de configuracion");
		}
		Properties propFile = loadProperties();
		value = propFile.getProperty(key);
		value = findInnerKeys(value);
		
		return value;
	}
	
	private static String findInnerKeys(String value) throws DbSubversionException{
		if(SystemUtils.isValid(value) && value.contains("#")){
			// The first alternative matches a reference with a dot or star between two words, such
			// as #oracle.schema#, and the second matches a single word, such as #schema#. Each
			// match keeps its hashes.
			String pattern = "(#(\\w+[.*]\\w+)#)|#(\\w+)#";
			Pattern r = Pattern.compile(pattern);
			Matcher m = r.matcher(value);
			
			while(m.find()){
				// the matcher works on the original value, so take the match itself
				String foundedKeyHashTag = m.group();
				String foundedKey = foundedKeyHashTag.replaceAll("#", "");
				String newValue = getProperty(foundedKey);
				
				if(SystemUtils.isValid(newValue)){
					// Only one occurrence is replaced per match. A reference repeated in the value
					// is found again by the next find and replaced then. If the key has no valid
					// value, the reference stays as written.
					value = value.replaceFirst(foundedKeyHashTag, Matcher.quoteReplacement(newValue));
				}
			}
			
			return value;
		}
		return value;
	}
	
	public static void main(String[] args){
		try {
			String key = "oracle.getReleasesByProjectName";
			
			String value = getProperty(key);
			System.out.println("Key:"+key+"|Value:"+value);
			
		} catch (DbSubversionException e) {
			e.printStackTrace();
		}
		System.out.println("Finish!");
	}
	
	/**
	 * Obtiene propiedad reemplazando los
	 * valores respetando el orden
	 * 
	 * @param key
	 * @param values
	 * @return
	 * @throws DbSubversionException 
	 */
	public static String getProperty(String key, String... values) throws DbSubversionException{
		String value = getProperty(key);
		if(SystemUtils.isEmptyList(values) || !SystemUtils.isValid(value)){
			return value;
		}
		for(String val:values){
			// A null value is written as the text "null", so "insert {?} {?}" filled with ("a",
			// null) becomes "insert a null".
			val = SystemUtils.isNull(val) ? "null" : val;
			value = value.replaceFirst("\\{\\?\\}", Matcher.quoteReplacement(val));
		}
		return value;
	}

}
