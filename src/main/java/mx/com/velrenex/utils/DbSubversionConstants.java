/*
 * Holds the fixed names of folders, files, the changelog schema and table, and the comment tags.
 * It also holds the default project, release and release id, which are mutable and shared as
 * static state. Paths are built from the DBSUBVERSION_HOME environment variable with the system's
 * separator. onError turns a message or exception into a thrown DbSubversionException.
 */
package mx.com.velrenex.utils;

import mx.com.velrenex.exceptions.DbSubversionException;

public class DbSubversionConstants {

	public static final String DBSUBVERSION_HOME = "DBSUBVERSION_HOME";
	public static final String SCRIPTS_FOLDER = "scripts";
	/**
	 * These defaults are public and static, so any code that sets them changes the folder that
	 * getScriptsPath returns for every caller.
	 */
	public static String defaultProject = null;
	public static String defaultRelease = null;
	public static Integer defaultReleaseId = null;
	public static final String TEMPLATE_FOLDER = "template";
	public static final String CHANGELOG_SCHEMA = "DBSUBVERSION";
	public static final String CHANGELOG_TABLE = "changelog";
	public static final String PROPERTIES_READER_FILENAME = "dbSubversion.properties";

	public static final String COMMENTS_AUTHOR = "@author";
	public static final String COMMENTS_SUMMARY = "@summary";
	public static final String COMMENTS_DATE = "@date";
	public static final String COMMENTS_OBJECTS = "@objects";
	public static final String COMMENTS_NAME = "@name";
	public static final String COMMENTS_ID_RELEASE = "@release";

	/**
	 * Obtiene el slash del sistema operativo, para windows "\" y en Unix "/"
	 * 
	 * @return
	 */
	public static String getSlash() {
		String slash = "/";
		boolean runningOnWindows = SystemUtils.isRuningOnWindows();

		if (runningOnWindows) {
			slash = "\\";
		}
		return slash;
	}

	public static void onError(String msg) throws DbSubversionException {
		throw new DbSubversionException(msg);
	}

	public static void onError(Throwable e) throws DbSubversionException {
		throw new DbSubversionException(e);
	}

	public static String getContextPath() throws DbSubversionException {
		String path = System.getenv(DBSUBVERSION_HOME);
		if (!SystemUtils.isValid(path)) {
			onError("Favor de agregar la variable de entorno 'DBSUBVERSION_HOME'");
		}
		path = path + getSlash();
		return path;
	}

	public static String getScriptsPath() throws DbSubversionException {
		String folder = (SystemUtils.isValid(defaultProject) ? getSlash() + defaultProject : "");
		// The release folder is added only when a project is also set, so a release alone is
		// ignored. On Unix, with home /opt/dbs, project "p" and release "3.0", the result is
		// /opt/dbs/scripts/p/3.0.
		String releaseFolder = (SystemUtils.isValid(defaultRelease) && SystemUtils.isValid(defaultProject) ? getSlash() + defaultRelease : "");

		String scriptsPath = getContextPath() + SCRIPTS_FOLDER + folder + releaseFolder;

		return scriptsPath;
	}

	public static String getTemplatePath() throws DbSubversionException {
		String templatePath = getContextPath() + TEMPLATE_FOLDER;
		return templatePath;
	}
}
