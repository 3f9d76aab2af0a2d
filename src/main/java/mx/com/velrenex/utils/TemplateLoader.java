/*
 * Renders one Velocity template file into a string using values supplied by the caller. The
 * constructor copies the directory and file name from a VelocityFile, then immediately configures
 * a private VelocityEngine and loads the template. setValues fills a VelocityContext, and
 * getContent merges that context into the loaded template, so values must be set before getContent
 * is called. A load failure is logged and leaves the template null.
 */
package mx.com.velrenex.utils;

import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * 
 * Clase que procesa un template de velocity para reemplazar las variables creadas en este y 
 * generar el contenido en texto, pasando por los merge con los valores del usuario.
 * 
 * 
 * Ejemplo de uso:
 * 
<pre>

	//Este es el caso dentro de una clase usuario en java
	public void ejemploUsoVelocityTemplate(){
		
		VelocityFile velocityFile=new VelocityFile();
		velocityFile.setPathTemplates("C:\\Templates");
		velocityFile.setVelocityFileName("SeleccioneOpcionesDeViaje.vm");
			
		TemplateLoader tmpLoader=new TemplateLoader(velocityFile);
	    tmpLoader.setValues(values);
	    
	    String content=null;
	    
	    //obtener contenido final
	    if(tmpLoader!=null){
	    	content=tmpLoader.getContent();
	    	System.out.println(content);
	        
	    }else
	    	System.out.println("Error: Archivo vm no leido!");
						
	}

</pre>

 * 
 * Ejemplo de template de entrada
 * 
 * <pre>
 * 
 * Hola <b>$usuario</b><br>
 * 
 * Tu solicitud es <b>$idSolicitud</b> 

 * Correcto!
 * 
 * </pre>
 * 
 *
 */


public class TemplateLoader {

	/**
	 * Motor velocity para leer los templates
	 */
	private VelocityEngine velocityEngine = new VelocityEngine();
	
	/**
	 * Ruta de los archivos templates
	 */
	private String pathTemplates;
	
	/**
	 * Nombre del archivo velocity template
	 */
	private String velocityFileName;
	
	/**
	 * Template que funciona como base
	 */
	private Template template;
	
	/**
	 * Contexto con los valores que se combinan con el template
	 */
	private VelocityContext velocityContext=new VelocityContext();
	
	
	/**
	 * Constructor de clase
	 * 
	 * @param velocityFile contiene el path de los templates y el nombre del archivo fuente velocity template
	 */
	public TemplateLoader(VelocityFile velocityFile){
		
		// A null velocityFile throws NullPointerException here, before the try in loadTemplate.
		// The template is loaded only during construction, so the later path and engine setters do
		// not reload it.
		this.pathTemplates=velocityFile.getPathTemplates();
		this.velocityFileName=velocityFile.getVelocityFileName();
		
		loadTemplate();
	}
	
	/**
	 * Cargar el contenido del template
	 */
	private void loadTemplate(){
		
		try {
			// The path gets a trailing platform separator, so C:\\Templates becomes C:\\Templates\\
			// on Windows and /templates becomes /templates/ elsewhere. Properties take effect only
			// if they are set before init.
			velocityEngine.setProperty("file.resource.loader.path",
					this.pathTemplates + DbSubversionConstants.getSlash());
			// init runs before the extension check. A name that does not end in vm throws a bare
			// Exception, which the catch below logs.
			velocityEngine.init();
			// get the Template
			
			if(!isVelocityTemplate(velocityFileName))
				throw new Exception();
			else 
				template = velocityEngine.getTemplate(velocityFileName);
			
	
		} catch (Exception ex) {
			// A missing or unparsable file, a bad extension or a null name (which throws in
			// lastIndexOf) all end here. The template stays null and nothing is rethrown.
			Logger.getLogger(CreatePDF.class.getName()).log(Level.SEVERE, null, ex);
	
		}
	}
	
	
	
	/**
	 * Verificar si el nombre de archivo es correcto y contiene la extension correcta
	 * 
	 * @param velocityFileName
	 * @return Retorna true o false
	 */
	private boolean isVelocityTemplate(String velocityFileName){
		
		boolean isCorrect=false;
		// Only the text after the last dot counts, and the comparison is case-sensitive. For
		// report.vm, dotIndex is 6 and the extension is vm, so the result is true. report.VM,
		// archive.vm.bak and a name with no dot all give false.
		int dotIndex=velocityFileName.lastIndexOf(".");
		
		//el separador se encontro
		if(dotIndex!=-1){
		
			String extension=velocityFileName.substring(dotIndex+1);
			if(extension.equals("vm"))
				isCorrect=true;
		}
		
		return isCorrect;
	}
	
	
	
	/**
	 * Obtener el contenido del template de velocity ya con la información parseada.
	 * 
	 * @return retorna el contenido procesado del template fuente de velocity, con valores reemplazados.
	 */
	public String getContent(){
	
		// content stays null when no template was loaded or merge throws, so callers must handle a
		// null return.
		String content=null;
		
		StringWriter writer=new StringWriter();
		try {
			if(template!=null){
				
				template.merge(velocityContext, writer);
				
				
				content=writer.toString();
			}
			else
				System.out.println(TemplateLoader.class.getName()+": Template Invalido");
		} catch (Exception e) {
			System.out.println(TemplateLoader.class.getName()+": Fallo al hacer merge con el template");
		}
		
		return content;
	}
	
	
	/**
	 * Set a value for a specific variable in the template
	 * 
	 * @param variables is a array with variables property name
	 * @param values is a array with variables values
	 */
	public void setValues(String[] variables,Object[] values){
		
		int counter=0;
		
		for( String variable: variables ) {
			// Names and values are paired by position. If values is shorter, this throws
			// ArrayIndexOutOfBoundsException after the earlier pairs are already put; extra values
			// are ignored.
			this.velocityContext.put(variable, values[counter]);
			counter++;
	    }
	}
	
	public void setValues(Hashtable<String,Object> values){
				 
		Set<String> keySet=values.keySet();
		String key;
		
		for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
			 
			key=iterator.next();
			// A Hashtable holds no null keys or values. An existing context entry with the same
			// key is replaced.
			this.velocityContext.put(key, values.get(key));
			
		}
		
	}
	
	
	

	public VelocityContext getVelocityContext() {
		return velocityContext;
	}

	public void setVelocityContext(VelocityContext velocityContext) {
		this.velocityContext = velocityContext;
	}

	public VelocityEngine getVelocityEngine() {
		return velocityEngine;
	}

	public void setVelocityEngine(VelocityEngine velocityEngine) {
		this.velocityEngine = velocityEngine;
	}

	public String getPathTemplates() {
		return pathTemplates;
	}

	public void setPathTemplates(String pathTemplates) {
		this.pathTemplates = pathTemplates;
	}

}
