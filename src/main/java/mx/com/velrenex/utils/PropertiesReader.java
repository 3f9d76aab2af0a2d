/*
 * Reads a Java properties file and returns only the requested keys, in the order they were asked
 * for. read validates its arguments, loads the whole file, then copies the value of each requested
 * key into a LinkedHashMap. getProperty checks only its key. main prints the environment variables
 * and reports whether the OS variable names Windows.
 */
package mx.com.velrenex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import mx.com.velrenex.exceptions.PropertiesReaderException;

public class PropertiesReader {
	
	
    /**
     * Metodo para obtener una lista de llaves/valor de un archivo de propiedades 
     * @param fileName nombre el archivo
     * @param properties propiedades a leer 
     * @return {@link Map}
     * @throws PropertiesReaderException
     * @throws IOException
     */
    public Map<String, String> read(String fileName, String [] properties) throws PropertiesReaderException, IOException{
    	// Insertion order follows the properties array, and a key listed twice keeps a single
    	// entry.
    	Map<String,String> data = new LinkedHashMap<String, String>();
    	// All checks run before any file access: first the key list, then the file name, then
    	// whether the file exists.
    	if(SystemUtils.isEmptyList(properties))
    	throw new PropertiesReaderException("Favor de especificar las propiedades que se desean cargar del archivo");
    	if(!SystemUtils.isValid(fileName))
    		throw new PropertiesReaderException("Favor de proporcionar el nombre del archivo");
    	File file = new File(fileName);
    	/*Verificamos que exista el archivo*/
    	if(!file.exists())
    		throw new PropertiesReaderException("El archivo "+fileName+" no existe");
    	Properties propFile = new Properties();
    	FileInputStream in = new FileInputStream(file);
    	try{
    		propFile.load(in);
    	}
    	finally{
    		// Closed in finally so the stream is released even when load fails.
    		in.close();
    	}
    	for(String property : properties){
    		// A key missing from the file is stored with a null value instead of being skipped, so
    		// the map holds every requested key.
    		String value = propFile.getProperty(property);
    		data.put(property, value);
    	}
    	return data;
    }
    
    /**
     * Rejects an invalid key with PropertiesReaderException.
     */
    public String getProperty(String key,String ...values) throws PropertiesReaderException{
    	String value = null;
    	if(!SystemUtils.isValid(key))
    		throw new PropertiesReaderException("Favor de proporcionar la llave a obtener del archivo de configuracion");
    	SystemUtils.isEmptyList(values);
    	return value;
    }
    
    public static void main(String[] args) {
    	Map<String, String> map = System.getenv();
    	for(String key : map.keySet()) {
    		System.out.println("Key:" + key + "|Value:" + map.get(key));
    		if(key.equals("OS")) {
    			String os = map.get(key);
    			// Matches WIN anywhere in the OS value, ignoring case; for example, Windows_NT
    			// counts as Windows.
    			if(os.toUpperCase().contains("win".toUpperCase())) {
    				System.out.println("Runing on windows...");
    				continue;
    			}else {
    				System.out.println("Runing on unix...");
    			}
    		}
    	}
    }
}
