/*
 * Renders a Velocity template into a PDF. The TemplateLoader, either built from a VelocityFile or
 * passed in, supplies the filled content and the templates folder, and setValues puts entries into
 * its VelocityContext. genaratePDF writes the content to a temporary XHTML file in temporalDir.
 * The xhtmlrenderer ITextRenderer then lays that file out from its URL and writes pdfName into the
 * templates folder, after which the temporary file is deleted.
 */
package mx.com.velrenex.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import mx.com.velrenex.exceptions.DbSubversionException;

import org.xhtmlrenderer.pdf.ITextRenderer;

public class CreatePDF {
/**
 * 
Class to create a PDF from a VelocityContext template 
		
 * 
 */

	private String temporalDir;
	private String pdfName;
	private TemplateLoader templateLoader;
	private String content;
	
	/**
	 * 
	 * @param velocityFile
	 * @param pdfName
	 * @param temporalDir
	 * generate a pdf with a name selected and save it in a temporal destination
	 */
	public CreatePDF(VelocityFile velocityFile, String pdfName, String temporalDir) {
		try {
			// A null velocityFile is turned into an exception so that the catch prints a message,
			// leaving the loader, name and directory unset.
			if (velocityFile == null){
				throw new Exception();
			}
			this.templateLoader = new TemplateLoader(velocityFile);
			this.pdfName = pdfName;
			this.temporalDir = temporalDir;
		} catch (Exception e) {
			System.out.println("Fallas,el objeto velocityFile es nulo");		
		}
	 }

	/**
	 * 
	 * @param templateLoader
	 * @param pdfName
	 * @param temporalDir
	 * generate a pdf with a name selected and save it in a temporal destination
	 */
	public CreatePDF(TemplateLoader templateLoader, String pdfName, String temporalDir) {
		this.templateLoader = templateLoader;
		this.pdfName = pdfName;
		this.temporalDir = temporalDir;
	 }
	 

	/**
	 * 
	 * generate a pdf file; a failure is thrown as a DbSubversionException
	 */

	public void genaratePDF() throws DbSubversionException {
		File xhtmlFile = null;
		OutputStream os = null;
		try {
			content = templateLoader.getContent();
			
			// Each call creates its own temporary file in temporalDir, named tmpPDF, a unique
			// number and .xhtml, so generations at the same time never share one; it exists
			// before writing, as setContents requires.
			xhtmlFile = File.createTempFile("tmpPDF", ".xhtml", new File(temporalDir));
			
			// se inserta el contenido con la informacion ya establecida por la clase TemplateLoader en el archivo creado anteriormente.
			
			setContents(xhtmlFile, content);
			
			// fuente de salida
			os = new FileOutputStream(new File(templateLoader.getPathTemplates()+DbSubversionConstants.getSlash()+ pdfName));
			ITextRenderer renderer = new ITextRenderer();
		
			// Paso de referencia sobre el archivo creado como una direccion web.
			
			renderer.setDocument(xhtmlFile.toURI().toURL().toString());
			renderer.layout();
			renderer.createPDF(os);
			
			// fin de la llamada
			
			System.out.println("The "+ pdfName+" has been created in "+templateLoader.getPathTemplates());
			
		} catch (IOException ex) {
			Logger.getLogger(CreatePDF.class.getName()).log(Level.SEVERE, null, ex);
			SystemUtils.onError(ex);
		} catch (Exception e) {
			System.out.println("["+this.getClass()+"] no se genero el template");
			SystemUtils.onError(e);
		} finally {
			// The output stream is closed and the temporary file deleted whether or not the
			// rendering succeeded.
			PDFGenerator.release(os, xhtmlFile);
		}
		
	}

	private void setContents(File aFile, String aContents) 
	throws FileNotFoundException, IOException {
		
		if (aFile == null) {
			throw new IllegalArgumentException("Archivo no debe ser nulo.");
		}
		if (!aFile.exists()) {
			throw new FileNotFoundException ("El archivo no existe: " + aFile);
		}
		if (!aFile.isFile()) {
			throw new IllegalArgumentException("Favor de elegir un archivo, no un directorio: " + aFile);
		}
		if (!aFile.canWrite()) {
			throw new IllegalArgumentException("El archivo es de solo lectura: " + aFile);
		}
		
		// use buffering
		
		BufferedWriter output = new BufferedWriter(new FileWriter(aFile));
		
		try {
			output.write( aContents );
		}
		finally {
			output.close();
		}
	}
	
	/**
	 * 
	 * @param values
	 * sets the values of template
	 */
	public void setValues(Hashtable<String,Object> values){

		String key;

		// Each entry is copied into the loader's VelocityContext under the same key, replacing any
		// earlier value for that key.
		for (Iterator<String> i = values.keySet().iterator(); i.hasNext();) {
			key = i.next();
			this.templateLoader.getVelocityContext().put(key, values.get(key));
		}
	}
}
