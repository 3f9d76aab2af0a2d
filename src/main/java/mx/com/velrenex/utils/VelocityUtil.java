/*
 * Renders Velocity templates from a fixed templates directory through the static Velocity
 * singleton, keeping one shared context and one current template in static fields. The static
 * block sets the loader path and initializes Velocity once per class load. merge adds values to
 * the shared context, loads the named template and returns the rendered text; generateDoc writes a
 * rendering to a file under docs. The context is never cleared, so keys from earlier calls remain
 * visible to later renders. merge is synchronized, so concurrent merges never mix their values.
 */
package mx.com.velrenex.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

/**
 * 
 * Clase de utilería para 
 * trabajar con plantillas de velocity
 *
 */

public class VelocityUtil {
	//variables para los template sy el contexto
	private static Template template;
	private static VelocityContext context;
	//se obtiene la ruta donde se encuentran los templates
	private static final String TEMPLATE_PATH = System.getenv("DBSUBVERSION_HOME")+DbSubversionConstants.getSlash()+DbSubversionConstants.TEMPLATE_FOLDER+DbSubversionConstants.getSlash();
	//bloque de inicializacion
	static{
		//verificar que la ruta de los templates
		//fue cargada
		System.out.println("Ruta de templates:"+TEMPLATE_PATH);
		//cargar el factory de Velocity para empezar a trabajar
		Velocity.setProperty("file.resource.loader.path", TEMPLATE_PATH);//establecer la ruta de los templates
		Velocity.init();
		//inicializar variables para el contexto
		context = new VelocityContext();
	}

	/**
	 * método que prepara el template para su uso
	 * @param templateName
	 */
	private static void prepare(String templateName) throws ResourceNotFoundException,Exception{
		// prepare replaces the static template on every call, so the last template loaded is the
		// one later renders use.
		if(!SystemUtils.isValid(templateName))
			SystemUtils.onError("Favor de proporcionar el nombre del template");
		//se obtiene el template para ser utilizado
		template = Velocity.getTemplate(templateName);//se obtiene el template
	}

	/**
	 * 
	 * Método para realizar la mezcla de los parámetros desde 
	 * la clase que les utilizó hacia el template
	 * 
	 * @param templateName
	 * @param values
	 * @return
	 * @throws Exception 
	 */
	public static synchronized String merge(String templateName,Map<String,Object> values) throws Exception{
		// A null map skips the loop and renders with whatever the context already holds. A key
		// that is already present gets the new value. Synchronized, so merges at the same time
		// take turns and each renders its own values with its own template.
		String result ="";//resultado final
		//verificar los parámetros
		if(!SystemUtils.isNull(values)){
			Set<String> keys = values.keySet();//se obtienen las llaves del mapa
			//permite leer cada variable del mapa
			for(String key : keys){
				//agregar el par llave-valor al contexto
				context.put(key,values.get(key));
			}
		}
		//aca se realiza el merge de los parámetros y 
		//los valores colocados en el template
		prepare(templateName);
		//una vez incorporado el template
		//se realiza el merge de parámetros
		result = getStringFromTemplate();
		//resultado final
		return result;
	}

	/**
	 * Método que realiza la combinación
	 * del contexto y el contenido del template
	 * @return
	 * @throws MethodInvocationException 
	 * @throws ParseErrorException 
	 * @throws ResourceNotFoundException 
	 */
	private static String getStringFromTemplate() throws ResourceNotFoundException, ParseErrorException, MethodInvocationException,IOException{
		// Requires prepare to have run first; with a null template, the merge call throws
		// NullPointerException.
		StringWriter writer = new StringWriter();//se crea un escritor que no es mas que un eacrrayBuffer
		//se realiza el merge de valores dentro del template
		//en conjunto con los parámetros o elementos de contexto
		template.merge( context, writer );
		//se retorna el resultado final, 
		//el resultado será el template combinado con 
		//los valores o elementos de contexto (variables)
		return writer.toString();//resultado
	}

	/**
	 * Método para generar el template ya procesado
	 * como archivo físico y así ser utilizado para su ejecución
	 * 
	 * @param newFileName
	 * @throws Exception 
	 */
	public static void generateDoc(String templateName,String newFileName) throws Exception{
		//se tiene que obtener primero el template
		if(SystemUtils.isNull(template) || !template.getName().equals(templateName))
		  prepare(templateName);
		// The template is loaded when none is held yet or when another one is, so the file is
		// always written from templateName.
		if(!SystemUtils.isValid(newFileName))
			SystemUtils.onError("Favor de proporcionar la ruta del nuevo documento a generar");
		// For liberacion.html the file goes to TEMPLATE_PATH plus docs, the separator and
		// liberacion.html. The docs directory must already exist, because createNewFile throws
		// IOException when the parent directory is absent.
		String pathNewFile = TEMPLATE_PATH +"docs"+DbSubversionConstants.getSlash()+ newFileName;//ruta completa
		File newFile = new File(pathNewFile);
		if(!newFile.exists()){
		  newFile.createNewFile();//se asegura que el archivo exista
		}
		// FileWriter truncates an existing file, so each call replaces the previous output.
		FileWriter writer = new FileWriter(newFile);
		try{
			//se aplica nuevamente el merge de parámetros con el template
			//en conjunto con los parámetros o elementos de contexto  y se
			//genera un resultado que será escrito en el nuevo archivo
			template.merge( context, writer );
			writer.flush();//se realiza el forzado de la limpieza de datos del buffer
		}finally{
			writer.close();//se cierra el escritor, aun si el merge falla
		}
	}

	/**
	 * Es sólo para realizar pruebas unitarias
	 * @param args
	 */
	public static void main(String... args){
		Map<String,Object> params = new LinkedHashMap<String,Object>();
		params.put("name","20110629091513_alterRequisicion.sql");
		params.put("date", new Date());
		params.put("author","jlopez");
		params.put("summary","Se modifico la tabla de requisiciones, se le agregó una \ncolumna mas a la tabla de requisiciones");
		params.put("objects","tblRequisicion");

		try{
			// merge loads liberacion.vm and fills the context, so the generateDoc call below
			// reuses that template and those values to write liberacion.html.
			String html = VelocityUtil.merge("liberacion.vm",params);
			VelocityUtil.generateDoc("liberacion.vm", "liberacion.html");
			System.out.println(html);
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}
}
