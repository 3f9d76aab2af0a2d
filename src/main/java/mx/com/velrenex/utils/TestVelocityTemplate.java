/*
 * Runs a sample render with fixed values. main fills the static values table, then ejemploCrearPdf
 * hands a VelocityFile for C:\\Templates and SeleccioneOpcionesDeViaje.vm to CreatePDF along with
 * those values. ejemploUsoVelocityTemplate shows the same setup through TemplateLoader but is not
 * called from main.
 */
package mx.com.velrenex.utils;

import java.util.Hashtable;

import mx.com.velrenex.exceptions.DbSubversionException;

public class TestVelocityTemplate {


	static Hashtable<String,Object> values;
	
	public static void main(String[] arguments) throws DbSubversionException {
		
		// initValues must run first, because both example methods read the static values table and
		// would otherwise pass null.
		initValues();
		
		(new TestVelocityTemplate()).ejemploCrearPdf();
	}
	
	public static void initValues(){
		
		values=new Hashtable<String,Object>();
		
		// 56 is autoboxed to an Integer. The keys match the $idSolicitud and $usuario variables of
		// the sample template.
		values.put("idSolicitud", 56);
		values.put("usuario","Ing.Carlos Mendez");
		
		
		
	}
	
	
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
		
		
		/**
		 * Ejemplo para crear un pdf a partir de un archivo template velocity
		 */
		public void ejemploCrearPdf() throws DbSubversionException {
			
			
			VelocityFile velocityFile=new VelocityFile();
			
			velocityFile.setPathTemplates("C:\\Templates");
			velocityFile.setVelocityFileName("SeleccioneOpcionesDeViaje.vm");
			velocityFile.setPathTemplates("C:\\Templates");
			
			CreatePDF pdf=new CreatePDF(velocityFile,
						   "SeleccioneOpcionesDeViaje.pdf",
						   "C:\\Templates\\temp");

			pdf.setValues(values);
			pdf.genaratePDF();
				
		}

}
