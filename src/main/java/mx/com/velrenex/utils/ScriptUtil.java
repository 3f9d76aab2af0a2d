/*
 * Static helpers for a folder of SQL migration scripts whose names start with a 14-character
 * version and an underscore. loadSqlFiles turns the folder into Changelog entries, using
 * validateNameOfScript to filter names and getVersionByScriptName to parse versions. The selection
 * methods then walk that list: forwards from the last applied entry to pick scripts to run, or
 * backwards to pick scripts to undo. getNumScriptsBetweenTwoMigrates turns two versions into the
 * count those methods take. Other helpers read a script through SQLReader, strip block comments,
 * pull out a package or procedure name, and open a script in a desktop editor.
 */
package mx.com.velrenex.utils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mx.com.velrenex.beans.Changelog;
import mx.com.velrenex.beans.Migrate;
import mx.com.velrenex.exceptions.DbSubversionException;

import org.apache.commons.lang.math.NumberUtils;

public class ScriptUtil {

	/**
	 * Obtiene los Migrates a ejecutar
	 * 
	 * @param allScripts
	 * @param lastScript
	 * @param numScripts
	 * @return
	 */
	public static List<Changelog> getNextMigratesToRun(
			List<Changelog> allScripts, Changelog lastScript, int numScripts) {
		// Walks allScripts in list order and returns the entries after lastScript, matched by
		// name, up to numScripts of them; -1 means no limit. A null lastScript starts at the first
		// entry. Example: names A,B,C,D with lastScript B give [C] for numScripts 1 and [C,D] for
		// -1. If lastScript's name is not in the list, nothing is added.
		List<Changelog> temp = new ArrayList<Changelog>();
		int countScripts = 0;
		boolean add = false;

		for (int i = 0; i < allScripts.size(); i++) {
			Changelog migrate = allScripts.get(i);

			/* Si el ultimo migrate es nulo */
			if (SystemUtils.isNull(lastScript)) {
				add = true;
			} else {
				/* Se recorre hasta el migrate de donde vamos a partir */
				if (migrate.getName().equals(lastScript.getName())) {
					add = true;
					// Once add is set it stays true for the rest of the walk; continue keeps the
					// already applied lastScript out of the result.
					continue;
				}
			}

			/* Si el cont es menor al numero de scripts */
			if (add && (countScripts < numScripts || numScripts == -1)) {
				temp.add(migrate);
				countScripts = countScripts + 1;
			}
		}

		return temp;
	}
	
	/**
	 * Obtiene los Migrates a ejecutar
	 * 
	 * @param allScripts
	 * @param lastScript
	 * @param numScripts
	 * @return
	 */
	public static List<Changelog> getNextMigratesToRunForGetScript(
			List<Changelog> allScripts, Changelog lastScript, int numScripts) {
		// Like getNextMigratesToRun, but lastScript itself is included and the test uses <=, so up
		// to numScripts+1 entries come back. Example: A,B,C,D with lastScript B and numScripts 1
		// give [B,C]; a null lastScript with numScripts 0 gives [A].
		List<Changelog> temp = new ArrayList<Changelog>();
		int countScripts = 0;
		boolean add = false;

		for (int i = 0; i < allScripts.size(); i++) {
			Changelog migrate = allScripts.get(i);

			/* Si el ultimo migrate es nulo */
			if (SystemUtils.isNull(lastScript)) {
				add = true;
			} else {
				/* Se recorre hasta el migrate de donde vamos a partir */
				if (migrate.getName().equals(lastScript.getName())) {
					// Without a continue, the matching entry falls through and becomes the first
					// item added.
					add = true;
				}
			}

			/* Si el cont es menor al numero de scripts */
			if (add && (countScripts <= numScripts || numScripts == -1)) {
				temp.add(migrate);
				countScripts = countScripts + 1;
			}
		}

		return temp;
	}
	
	
	/**
	 * Obtiene los Migrates a ejecutar hacia atras
	 * @param allScripts
	 * @param lastScript
	 * @param numScripts
	 * @return
	 * @throws DbSubversionException
	 */
	public static List<Changelog> getBackMigratesToRunForGetScript(
			List<Changelog> allScripts, Changelog lastScript, int numScripts) throws DbSubversionException {
		// Walks from the end towards the start, begins at the entry named like lastScript, and
		// keeps it plus up to numScripts earlier entries; the > test allows numScripts+1 in total,
		// and -1 takes everything down to the first. Example: A,B,C,D with lastScript C and
		// numScripts 1 give [C,B], in reverse list order.
		List<Changelog> temp = new ArrayList<Changelog>();
		int countScripts = 0;
		boolean add = false;
		
		// A null lastScript throws on the first iteration; an empty list never enters the loop and
		// returns an empty list even then.
		for (int i = allScripts.size() - 1; i >= 0; i--) {
			Changelog migrate = allScripts.get(i);
			
			/* Si el ultimo migrate es nulo */
			if (SystemUtils.isNull(lastScript)) {
				/*No se puede realizar la operacion de bajar versiones si no existe
				 * ninguna aplicada */				
				SystemUtils.onError("No hay ningun script ejecutado, por lo tanto no se puede realizar la opcion down");
			} else {
				if (migrate.getName().equals(lastScript.getName())) {
					add = true;
				}
			}
			
			if (add) {
				/* Se recorre hasta el migrate de donde vamos a partir */
				if (countScripts > numScripts && numScripts != -1) {					
					break;
				} else {					
					temp.add(migrate);
					countScripts = countScripts + 1;
				}
			}
		}
		
		return temp;
	}
	

	/**
	 * Obtiene los Migrates a ejecutar hacia atras
	 * 
	 * @param allScripts
	 * @param lastScript
	 * @param numScripts
	 * @return
	 * @throws DbSubversionException 
	 */
	public static List<Changelog> getBackMigratesToRun(
			List<Changelog> allScripts, Changelog lastScript, int numScripts) throws DbSubversionException {
		// Backward selection that returns at most numScripts entries, one fewer than
		// getBackMigratesToRunForGetScript. Example: A,B,C,D with lastScript C give [C] for 1,
		// [C,B] for 2, [C,B,A] for -1, and an empty list for 0. A null lastScript throws on the
		// first iteration.
		List<Changelog> temp = new ArrayList<Changelog>();
		int countScripts = 0;
		boolean add = false;

		for (int i = allScripts.size() - 1; i >= 0; i--) {
			Changelog changelog = allScripts.get(i);

			/* Si el ultimo migrate es nulo */
			if (SystemUtils.isNull(lastScript)) {
				/*No se puede realizar la operacion de bajar versiones si no existe
				 * ninguna aplicada */				
				SystemUtils.onError("No hay ningun script ejecutado, por lo tanto no se puede realizar la opcion down");
			}else {
				if (changelog.getName().equals(lastScript.getName())) {
					add = true;
				}
			}

			if (add) {
				/* Se recorre hasta el migrate de donde vamos a partir */
				if (countScripts >= numScripts && numScripts != -1) {
					break;
				} else {
					temp.add(changelog);
					countScripts = countScripts + 1;
				}
			}
		}

		return temp;
	}

	/**
	 * Obtiene todos los scripts
	 * 
	 * @return
	 * @throws DbSubversionException
	 */
	public static List<Changelog> loadSqlFiles(String migrationPath) throws DbSubversionException {
		// Each path check throws through onError, so the listing below runs only for an existing
		// directory.
		List<Changelog> migrateFiles = new ArrayList<Changelog>();

		if (!SystemUtils.isValid(migrationPath)) {
			SystemUtils.onError("La ruta de los scripts es nula");
		}

		File folder = new File(migrationPath);

		if (!folder.exists()) {
			SystemUtils.onError("La carpeta de " + migrationPath + " no existe");
		}

		if (!folder.isDirectory()) {
			SystemUtils.onError("El archivo " + migrationPath + " no es un directorio");
		}

		// listFiles returns null on an I/O error, which the next check treats like an empty
		// folder.
		File[] files = folder.listFiles();

		if (files != null && files.length > 0) {
			// listFiles gives no order; the 14-digit prefix makes name order the version order.
			Arrays.sort(files);
			for (File file : files) {
				boolean isValidScriptName = false;				
				
				if ("bootstrap.sql".contains(file.getName()) || ".svn".contains(file.getName())) {
					continue;
				}
				
				// A name that fails validation only prints a warning and leaves isValidScriptName
				// false, so that file is skipped instead of aborting the load.
				try {
					isValidScriptName = validateNameOfScript(file.getName());
				} catch (DbSubversionException e) {
					ConsoleOutput.printLine("Warning" + ":El script "+ file.getName() +" no cumple con el formato del nombre de los scripts de migration tool," +													"por lo tanto no ser\u00ef\u00bf\u00bd procesado, si desea evitar este aviso, favor de remover el archivo" +													" de la carpeta de scripts de " + migrationPath);
				}
				
				/* Se van agregando los sql files */
				if (file.getName().contains(".sql") && //
					!file.getName().contains("bootstrap.sql") && isValidScriptName) {

					// A 14-character prefix that is not all digits passes the name check but makes
					// getVersionByScriptName throw here, and that exception leaves this method.
					Changelog migrate = new Changelog();
					String version = !SystemUtils.isValid(getVersionByScriptName(file.getName())) ? "Unknown"
							: getVersionByScriptName(file.getName());

					String scriptName = file.getName();

					
					migrate.setName(scriptName);
					migrate.setRegisterDate(null);

					if (version != null && SystemUtils.isValid(version)) {
						// The prefix becomes the numeric version, e.g. 12345678901234_alta.sql
						// gives 12345678901234L; getPositionInScripts later compares entries by
						// this value.
						migrate.setVersion(new Long(version));
					}

					migrateFiles.add(migrate);
				}
			}
		}

		return migrateFiles;
	}

	
	/**
	 * Valida si el script existe en la carpeta
	 * 
	 * @param script
	 * @return
	 * @throws DbSubversionException
	 */
	public static boolean existInFolder(String migrationPath,Changelog script) throws DbSubversionException {
		// True only when a file in migrationPath has exactly the script's name; a null script or
		// an empty folder gives false, while a missing path or a non-directory throws.
		boolean exist = false;

		File folder = new File(migrationPath);

		if (!folder.exists()) {
			SystemUtils.onError("La carpeta de " + migrationPath + " no existe");
		}

		if (!folder.isDirectory()) {
			SystemUtils.onError("El archivo " + migrationPath + " no es un directorio");
		}

		File[] files = folder.listFiles();

		if (files != null && files.length > 0 && !SystemUtils.isNull(script)) {
			String scriptName = script.getName();
			/* Se busca el script entre los archivos */
			for (File file : files) {
				String fileName = file.getName();
				if (fileName.equals(scriptName)) {
					exist = true;
					break;
				}
			}
		}

		return exist;
	}

	
	/**
	 * Obtiene los scripts por nombre de script
	 * 
	 * 
	 * @param scriptName
	 * @return
	 * @throws DbSubversionException
	 */
	public static Map<String, String> getScriptsByScriptName(String scriptName,String migratePath,boolean isDocument) throws DbSubversionException {
		// The empty map is replaced by what SQLReader.load returns for the path joined with the
		// platform separator. An IOException is rethrown as DbSubversionException carrying only its
		// message.
		Map<String, String> scripts = new LinkedHashMap<String, String>();
		
		if (!SystemUtils.isValid(scriptName)) {
			SystemUtils.onError("Favor de porporcionar el nombre del script");
		}

		if (!SystemUtils.isValid(migratePath)) {
			SystemUtils.onError("Favor de proporcionar la ruta del migrate");
		}

		SQLReader sqlReader = new SQLReader();
		try {
			scripts = sqlReader.load(migratePath + DbSubversionConstants.getSlash() + scriptName,isDocument);
		} catch (IOException e) {
			SystemUtils.onError(e);
		}

		return scripts;
	}

	/**
	 * Obtiene el numero de scripts entre version y version
	 * 
	 * @param lastMigrate
	 * @param migrateVersion
	 * @param allScripts
	 * @return
	 * @throws DbSubversionException
	 */
	public static int getNumScriptsBetweenTwoMigrates(Changelog lastMigrate,Changelog migrateVersion, List<Changelog> allScripts) throws DbSubversionException {
		// Returns the distance between the two entries' positions, found by version; a null
		// lastMigrate stands before the first entry, so migrateVersion's own script is counted too
		// (v1 alone gives 1), and an unnamed one counts as position 0. Example: versions v1..v4
		// with lastMigrate v2 (index 1) and migrateVersion v4 (index 3) give 2; swapping them also
		// gives 2 because of Math.abs.
		int numScripts = -1;

		if (SystemUtils.isNull(migrateVersion)) {
			SystemUtils.onError("Los scripts no tienen nombre");
		}

		if (SystemUtils.isEmptyList(allScripts)) {
			SystemUtils.onError("No hay scripts para ejecutar esta operacion");
		}

		int indexMigrateVersion = getPositionInScripts(migrateVersion,
				allScripts);
		/* Si no hay ultimo migrate, se cuenta desde antes del primer script (posicion -1); sin nombre, su posicion es cero */
		int indexLastMigrate = SystemUtils.isNull(lastMigrate) ? -1
				: SystemUtils.isValid(lastMigrate.getName()) ? getPositionInScripts(lastMigrate, allScripts) : 0;

		// A version missing from the list throws here; -1 is left only for a missing last migrate.
		if ((!SystemUtils.isNull(lastMigrate) && indexLastMigrate == -1) || indexMigrateVersion == -1) {
			SystemUtils.onError("No se encontraron las posiciones de los migrates para hacer la operacion");
		}

		/* Se hace la resta de los migrates */
		numScripts = Math.abs((indexLastMigrate - indexMigrateVersion));

		return numScripts;
	}

	/**
	 * Buscar un migrate dentro de un array
	 * 
	 * @param toFind
	 * @param list
	 * @return
	 */
	private static int getPositionInScripts(Changelog toFind, List<Changelog> list) {
		// Linear search by version equality that returns the first matching index or -1; names are
		// ignored, so duplicate versions resolve to the first.
		int position = -1;
		int counter = 0;
		for (Changelog element : list) {
			if (element.getVersion().equals(toFind.getVersion())) {
				position = counter;
				break;
			}
			counter = counter + 1;
		}

		return position;
	}

	
	/**
	 * Valida el nombre de los scripts
	 * 
	 * @param scriptName
	 * @return
	 * @throws DbSubversionException
	 */
	public static boolean validateNameOfScript(String scriptName) throws DbSubversionException {
		// Returns true or throws, never false, which is why loadSqlFiles treats the exception as
		// the invalid case. Only the length of the text before the first underscore is checked:
		// 12345678901234_alta.sql passes, 2011_alta.sql throws.
		boolean isValid = true;

		if (!SystemUtils.isValid(scriptName)) {
			SystemUtils.onError("El nombre del script esta vacio");
		}

		/*
		 * Esperamos algo asi yyyymmddHHMMss_nombrescript.sql
		 */
		String[] parts = scriptName.split("_");

		if (SystemUtils.isNull(parts) || parts.length < 2) {
			SystemUtils.onError("El nombre del script es invalido, " +
					"debe de ser:yyyymmddHHMMss_nombrescript.sql");
		}

		String version = parts[0];

		if (version.length() != "yyyymmddHHMMss".length()) {
			SystemUtils.onError("El nombre del script es invalido, " +
					"debe de ser:yyyymmddHHMMss_nombrescript.sql");
		}

		return isValid;
	}

	/**
	 * Obtiene la version por nombre de script
	 * 
	 * @param scriptName
	 * @return
	 * @throws DbSubversionException
	 */
	public static String getVersionByScriptName(String scriptName) throws DbSubversionException {
		// Returns the text before the first underscore after checking that it has 14 characters
		// and parses as a long; any failure throws through onError.
		String version = null;
		if (!SystemUtils.isValid(scriptName)) {
			SystemUtils.onError("El nombre del script esta vacio");
		}

		/* Se espera algo como 20110216101545_nombrescript.sql */
		String[] parts = scriptName.split("_");
		if (SystemUtils.isNull(parts) || parts.length < 2) {
			SystemUtils.onError("El nombre del script " + scriptName + " es invalido, "
							+ "debe de ser:yyyymmddHHMMss_nombrescript.sql");
		}

		version = parts[0];
		if (version.length() != "yyyymmddHHMMss".length() || !NumberUtils.isNumber(version)) {
			SystemUtils.onError("El nombre del script " + scriptName + " es invalido, "
					+ "debe de ser:yyyymmddHHMMss_nombrescript.sql");
		}

		// NumberUtils.isNumber also accepts decimal forms, so a 14-character prefix such as
		// 1234567890.123 gets this far and is rejected by the parse.
		try {
			Long.parseLong(version);
		} catch (NumberFormatException e) {
			SystemUtils.onError("La version debe ser numerica, ej: 20110329101730");
		}

		return version;
	}

	public static String getScriptNameByVersion(String versionId, String migrationPath) throws DbSubversionException {
		// Returns the name whose version prefix equals versionId, or null if none does. The loop
		// does not stop at a match, so with duplicate versions the last file listed wins.
		String scriptName = null;

		if (!SystemUtils.isValid(versionId)) {
			SystemUtils.onError("La version es nula o vacia");
		}		

		List<Changelog> sqlFiles = loadSqlFiles(migrationPath);
		if (SystemUtils.isEmptyList(sqlFiles)) {
			SystemUtils.onError("No hay scripts para procesar!");
		}

		for (Changelog sqlFile : sqlFiles) {

			String name = sqlFile.getName();

			if (!SystemUtils.isValid(name)) {
				SystemUtils.onError("El nombre de uno de los scripts es nulo o vacio");
			}

			String version = getVersionByScriptName(name);

			if (version.equals(versionId)) {
				scriptName = name;
			}
		}

		return scriptName;

	}

	/**
	 * Obtiene el nombre del objecto de la base de datos
	 * 
	 * @param scriptName
	 * @throws DbSubversionException
	 * @throws IOException 
	 */
	public static synchronized String getObjectNameOfScript(String scriptName)
			throws DbSubversionException, IOException {
		SQLReader reader = new SQLReader();
		String objectName = null;
		
		Map<String, String> data = reader.load(scriptName,true);
		
		String todo = data != null ? data.get("TODO") : null;				
		todo = removeComments(todo);		
		
		/*El patron esta construido para detectar todas estas posibilidades:
		 * 
		 * create prommm 
		 * 
		 * o tambien
		 * 
		 * CREATE OR REPLACE PACKAGE prommm
		 * 
		 * */
		Pattern patron = Pattern.compile("CREATE\\s+(PACKAGE|PROCEDURE)|CREATE"+
				"\\s+OR\\s+REPLACE\\s+(PACKAGE|PROCEDURE)");
		Matcher matcher = null;
		
		if (todo != null && !todo.isEmpty()) {
			/*Convertir todo toupper*/
			todo = todo.toUpperCase();
			
			matcher = patron.matcher(todo);
			/* Si lo encontro */
			if (matcher.find()) {
				/*Dividir por PACKAGE o PROCEDURE*/
				String[] parts = todo.split("PACKAGE|PROCEDURE\\s+");
				/*Si hay al menos dos partes, la segunda inicia con el nombre*/
				if (parts != null && parts.length > 1) {
					// The split alternation is PACKAGE, or PROCEDURE followed by whitespace.
					// Example: CREATE OR REPLACE PACKAGE PKG_X AS ... gives parts[1] " PKG_X AS
					// ...", which is trimmed and cut at AS to PKG_X.
					String firstLine = parts[1];	
					
					/*Quitar los espacios*/
					firstLine = firstLine.trim();
					
					/*Dejar solo el nombre, cortando en IS, AS o (*/
					String[] names = firstLine.split("(\\s+IS|\\s+AS|\\s+\\()+");
					if (names != null && names.length > 0) {
						// With no IS, AS or parenthesis after whitespace, the whole trimmed
						// remainder is returned.
						objectName = names[0];
					}
				}
			}
		}


		return objectName;
	}

	@Deprecated
	public static synchronized String removeCommentsOld(String str) {
		// Older variant that also strips // line comments.
		return str.replaceAll(
				"(?:/\\*(?:[^*]|(?:\\*+[^*/]))*\\*+/)|(?://.*)", "");
	}

	/**
	 * Borra comentarios en un bloque de SQL.
	 * @param str Bloque de SQL.
	 * @return bloque de SQL sin comentarios.
	 */
	public static synchronized String removeComments(String str) {
		Pattern commentPattern = Pattern.compile("/\\*.*?\\*/",
				Pattern.DOTALL);
		Matcher commentMatcher = commentPattern.matcher(str);
		str = commentMatcher.replaceAll("");
		return str;
	}

	public static void main(String[] args) {
		String test = "Pruebas\n"
			+ "\t\t\t\t/*\n"
			+ "\t\t\t\tSELECT\n"
			+ "\t\t\t\t\tagente.id,\n"
			+ "\t\t\t\t\tagente.idpromotoria,\n"
			+ "\t\t\t\t\tmovs.idagente,\n"
			+ "\t\t\t\t\tmovs.naturalezaConcepto,\n"
			+ "\t\t\t\t\tmovs.importecomisionagente\n"
			+ "\t\t\t\t\t* DECODE (naturalezaConcepto, 'A', 1, -1)\n"
			+ "\t\t\t\t\t   importecomisionagente,\n"
			+ "\t\t\t\t\tmovs.importeiva * DECODE (naturalezaConcepto, 'A', 1, -1)\n"
			+ "\t\t\t\t\t   importeiva,\n"
			+ "\t\t\t\t\tmovs.importeIvaRet * DECODE (naturalezaConcepto, 'A', 1, -1)\n"
			+ "\t\t\t\t\t   importeivaRet,\n"
			+ "\t\t\t\t\tmovs.importeIsr * DECODE (naturalezaConcepto, 'A', 1, -1)\n"
			+ "\t\t\t\t\t   importeIsr,\n"
			+ "\t\t\t\t\tmovs.idrecibo AS idRecibo,\n"
			+ "\t\t\t\t\tmovs.fechaVencimientoRec AS fechaVencimiento,\n"
			+ "\t\t\t\t\tconf.idcalculo\n"
			+ "\t\t\t\tFROM MIDAS.toAgenteMovimientos movs\n"
			+ "\t\t\t\tINNER JOIN MIDAS.toAgente agente ON (agente.idAgente = movs.idAgente AND agente.claveGeneraCheque = 1)\n"
			+ "\t\t\t\tINNER JOIN MIDAS.Gt_AgentesCalculoTemporal conf ON (conf.idregistro = agente.id )\n"
			+ "\t\t\t    WHERE idempresa = 8 \n"
			+ "\t\t\t\tAND estatusMovimiento =(\n"
			+ "\t\t\t\t\tSELECT id FROM MIDAS.toValorCatalogoAgentes WHERE valor = 'PENDIENTE' \n"
			+ "\t\t\t\t\tAND grupoCatalogoAgentes_id IN (SELECT id FROM MIDAS.tcGrupoCatalogoAgentes WHERE descripcion='Situacion Movimiento Agente')\n"
			+ "\t\t\t\t)\n" + "\t\t\t\tAND esimpuesto = 'F' \n"
			+ "\t\t\t\tAND tipomovtocobranza IN ('AGMAN', 'AGCOB') \n"
			+ "\t\t\t\tUNION ALL\n" + "\t\t\t\tSELECT agente.id,\n"
			+ "\t\t\t\t\tagente.idpromotoria,\n"
			+ "\t\t\t\t\tmovs.idagente,\n"
			+ "\t\t\t\t\tmovs.naturalezaConcepto,\n"
			+ "\t\t\t\t\tmovs.importecomisionagente\n"
			+ "\t\t\t\t\t DECODE (naturalezaConcepto, 'A', 1, -1)\n"
			+ "\t\t\t\t\t   importecomisionagente,\n"
			+ "\t\t\t\t\tmovs.importeiva * DECODE (naturalezaConcepto, 'A', 1, -1)\n"
			+ "\t\t\t\t\t   importeiva,\n"
			+ "\t\t\t\t\tmovs.importeIvaRet * DECODE (naturalezaConcepto, 'A', 1, -1)\n"
			+ "\t\t\t\t\t   importeivaRet,\n"
			+ "\t\t\t\t\tmovs.importeIsr * DECODE (naturalezaConcepto, 'A', 1, -1)\n"
			+ "\t\t\t\t\t   importeIsr,\n"
			+ "\t\t\t\t\tmovs.idrecibo AS idRecibo,\n"
			+ "\t\t\t\t\tmovs.fechaVencimientoRec AS fechaVencimiento,\n"
			+ "\t\t\t\t\tconf.idcalculo\n"
			+ "\t\t\t    FROM MIDAS.toAgenteMovimientos movs\n"
			+ "\t\t\t\tINNER JOIN MIDAS.toAgente agente ON (agente.idAgente = movs.idAgente AND agente.claveGeneraCheque = 1)\n"
			+ "\t\t\t\tINNER JOIN MIDAS.Gt_AgentesCalculoTemporal conf ON (conf.idregistro = agente.id )\n"
			+ "\t\t\t    WHERE   idempresa = 8\n"
			+ "\t\t\t\tAND estatusMovimiento =(\n"
			+ "\t\t\t\t\tSELECT id FROM   MIDAS.toValorCatalogoAgentes WHERE valor = 'PENDIENTE'\n"
			+ "\t\t\t\t\tAND grupoCatalogoAgentes_id IN (SELECT   id FROM   MIDAS.tcGrupoCatalogoAgentes WHERE   descripcion='Situacion Movimiento Agente')\n"
			+ "\t\t\t\t)\n"
			+ "*/\t\t\t\tAND esimpuesto = 'F'\n"
			+ "\t\t\t\tAND tipomovtocobranza = 'AGAUT'\n"
			+ "\t\t\t\t/*AND movs.idConcepto > 3;\n" + "\t\t\t\t*/\n"
			+ "Test 2";

		System.out.println("Before:" + test);
		System.out.println("Size:" + test.length());
		String finalMessage = removeComments(test);

		System.out.println("--------------------------------");
		System.out.println("Final:" + finalMessage);

	}

	
	/**
	 * Joins the configured scripts path and the script name with the platform separator and opens the file. A
	 * failed path lookup is only printed, and an empty path opens nothing.
	 */
	public static void openEditor(Migrate script) {
		try {
			String path = DbSubversionConstants.getScriptsPath();
			if (SystemUtils.isValid(path)) {
				path = path + DbSubversionConstants.getSlash() +script.getName(); 
				openEditor(path);
			}
		} catch (DbSubversionException e) {
			e.printStackTrace();
		}		
	}
	
	
	/**
	 * Same as openEditor(Migrate), but takes the file name directly.
	 */
	public static void openSQLEditor(String scriptName) {
		String path="";
		try {
			path = DbSubversionConstants.getScriptsPath();
			if (SystemUtils.isValid(path)) {
				path += DbSubversionConstants.getSlash() +scriptName; 
				openEditor(path);
			}
		} catch (DbSubversionException e1) {
			e1.printStackTrace();
		}		
	}
		
		
	public static void openEditor(String scriptName) { 		
		// Does nothing if the file is absent. On Windows, detected from os.name, rundll32's
		// FileProtocolHandler opens the file with its associated program; elsewhere Desktop.edit
		// is used. IOException is printed, not rethrown.
		File file = new File(scriptName);
		
		if (file.exists()) {
			try {						
				if (System.getProperty("os.name").toLowerCase().contains("windows")) {		
			        String cmd = "rundll32 url.dll,FileProtocolHandler " + file.getCanonicalPath();
			        Runtime.getRuntime().exec(cmd);
			    } else {
					Desktop.getDesktop().edit(file);
			    }						
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
