package mx.com.velrenex.utils;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommentTemplate {
	
	private static final String AUTHOR = "@author";
	private static final String SUMMARY = "@summary";
	private static final String DATE = "@date";
	private static final String OBJECTS = "@objects";
	private static final String NAME = "@name";
	private static final String ID_RELEASE = "@release";

	public enum TemplateType {
		TODO("TODO"), UNDO("UNDO");
		private String templateType;
		private TemplateType(String templateType){
			this.templateType = templateType;
		}
		public String getTemplateType() {
			return templateType;
		}
	}
	
	/**
	 * A LinkedHashMap keeps the tags in insertion order, so the block lists name, release, date,
	 * author, summary and objects.
	 */
	private static Map<String, String> getTemplate(){
		Map<String, String> template = new LinkedHashMap<String, String>();
		
		template.put(NAME,"");
		template.put(ID_RELEASE,"");
		template.put(DATE,"");
		template.put(AUTHOR, System.getenv().get("USERNAME"));
		template.put(SUMMARY,"");
		template.put(OBJECTS,"");
		
		return template;
	}
	
	public static Map<String, String> loadTemplate(Map<String, String> params){
		Map<String, String> template = getTemplate();
		String paramValue = null;
		if(!SystemUtils.isNull(params)){
			// Only keys already in the template are copied, so extra keys in params are ignored,
			// and an invalid value leaves the default in place.
			for(String key:template.keySet()){
				paramValue = params.get(key);
				if(SystemUtils.isValid(paramValue)){
					template.put(key, paramValue);
				}
			}
			return template;
		}
		return template;
	}
	
	public static String getStringTemplate(Map<String, String> params, TemplateType templateType){
		String template = "";
		if(TemplateType.TODO.getTemplateType().equals(templateType.getTemplateType()))
			template = "/*TODO\n";
		else if(TemplateType.UNDO.getTemplateType().equals(templateType.getTemplateType()))
			template = "--@Undo\n/*\n";
		
		Map<String, String> finalTemplate = loadTemplate(params);
		for(String key:finalTemplate.keySet()){
			// Tags longer than five characters get one tab and shorter ones two, so the values
			// line up: "@summary" (8 characters) gets one tab and "@date" (5) gets two.
			if(key.length()>5)
				template += ""+key+":\t"+finalTemplate.get(key)+"\n";
			else
				template += ""+key+":\t\t"+finalTemplate.get(key)+"\n";
		}
		template += "@END*/\n";
		
		return template;
	}
	
	public static void main(String... args){
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put(NAME,"20110626110911_alterTableRequisicion");
		params.put(SUMMARY,"Script para modificar la columna de la tabla de requisiciones");
		params.put(DATE,new Date().toString());
		params.put(OBJECTS,"");
		getStringTemplate(params, TemplateType.TODO);
	}

}
