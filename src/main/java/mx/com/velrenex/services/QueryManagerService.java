package mx.com.velrenex.services;

import java.util.List;

import mx.com.velrenex.beans.Changelog;
import mx.com.velrenex.beans.ChangelogFeature;
import mx.com.velrenex.beans.ChangelogProject;
import mx.com.velrenex.beans.ChangelogRelease;
import mx.com.velrenex.beans.ChangelogSpecification;
import mx.com.velrenex.beans.Script;
import mx.com.velrenex.exceptions.DbSubversionException;

/**
 * Contrato de las operaciones sobre el changelog, sus especificaciones,
 * proyectos y releases.
 */
public interface QueryManagerService {
	
	List<Changelog> findAll() throws DbSubversionException;
	List<Changelog> findByName(String script) throws DbSubversionException;
	int insert( Changelog changelog ) throws DbSubversionException;
	Integer insertChangelog(Changelog changelog) throws DbSubversionException;
	/**
	 * Script de la creación de la tabla Changelog 
	 */
	void createChangelog();
	/**
	 * Ejecuta el script indicado 
	 * @param script
	 */
	void execute(Script script) throws DbSubversionException;
	/**
	 * En caso de que en el changelog exista algun registro recupera el registro más nuevo
	 * <code>Changelog</code> 
	 * @param idRelease
	 * @return
	 */
	Changelog getLastChange( Integer idRelease );
	/**
	 * Recupera todos los registros existentes en la tabla Changelog 
	 * @return
	 */
	List<Changelog> selectAll();
	
	List<Changelog> selectByRelease( Integer idRelease );
	
	void prepareChangelog();
	/**
	 * Verifica si existe el changelog 
	 * @return <code>boolean</code> True si existe, de lo contrario regresa falso
	 */
	boolean existChangelog();
	/**
	 * Recupera el registro del changelog con respecto a la versión
	 * @param version
	 * @return <code>Changelog</code>
	 * @throws DbSubversionException 
	 */
	Changelog selectByVersion( Long version ) throws DbSubversionException;
	/**
	 * Recupera el registro del script que se envió en la entrada 
	 * @param scriptName
	 * @return
	 * @throws DbSubversionException 
	 */
	Changelog loadByScriptName( String scriptName ) throws DbSubversionException;
	/**
	 * Elimina un registro que contenga un valor en específico (versión)
	 * @param version
	 * @throws DbSubversionException 
	 */
	void deleteByVersion( Long version ) throws DbSubversionException;
	/**
	 * Elimina un registro que se encuentre en la tabla changelog 
	 * @param fileName
	 * @throws DbSubversionException 
	 */
	void deleteByName( String fileName ) throws DbSubversionException;

	/** Specification Release **/
	/**
	 * Método que crea una tabla para controlar las versiones o releases 
	 * de cada proyecto 
	 */
	void createChangelogSpecification();
	/**
	 * Recupera de BD cada especificación de versión que se realizó en el changelog
	 * @return
	 */
	List<ChangelogSpecification> showHistory();
	/**
	 * Elimina una especificación por su versión 
	 * @param releaseVersion
	 */
	void deleteSpecificationByReleaseVersion( String releaseVersion );
	/**
	 * Se encarga de traer la versión o release actual
	 * @return
	 */
	ChangelogSpecification getCurrentRelease();
	/**
	 * Método que inserta una nueva versión 
	 * @param changelogSpecification
	 * @return
	 * @throws DbSubversionException 
	 */
	Integer insertSpecification( ChangelogSpecification changelogSpecification ) throws DbSubversionException;
	/**
	 * Se encarga de insertar las features al change log
	 * @param feature
	 * @return
	 * @throws DbSubversionException
	 */
	Integer insertFeature( ChangelogFeature feature ) throws DbSubversionException;
	/**
	 * Este procedimiento se encarga de eliminar todas las funcionalidades de una versión
	 * @param releaseVersion
	 * @throws DbSubversionException
	 */
	void deleteFeaturesByReleaseVersion( String releaseVersion ) throws DbSubversionException;
	
	List<ChangelogFeature> getFeaturesByReleaseVersion( String releaseVersion ) throws DbSubversionException;

	/** Statements **/

	String getStatementCreateChangeLog();
	String getStatementInsertIntoChangeLog( String scriptName ) throws DbSubversionException;
	String getStatementDeleteChangelogByName( String scriptName ) throws DbSubversionException ;

	/** Proyects **/

	Integer existProjectTable();
	void createChangelogProject();
	void createSequenceProject();
	Integer insertProject( ChangelogProject project ) throws DbSubversionException;
	List<ChangelogProject> getAllProjects();
	ChangelogProject getProjectByName( String projectName ) throws DbSubversionException;
	void deleteProject( String projectName );

	/** Releases */

	Integer existReleaseTable();
	Integer existReleaseColumnOnChangelog();
	void createChangelogRelease();
	void createSequenceRelease();
	void createChangelogReleaseColumnOnChangelog();
	void addConstraintChangelogReleaseOnChangelog();
	Integer insertRelease(ChangelogRelease changelogRelease);
	List<ChangelogRelease> getAllReleases();
	List<ChangelogRelease> getReleasesByProjectName(String projectName) throws DbSubversionException;
	ChangelogRelease getReleaseByName(String releaseName, String projectName) throws DbSubversionException;
	void deleteRelease(String releaseName, String projectName) throws DbSubversionException;
	String getStatementCreateChangelogProject() throws DbSubversionException;
	String getStatementCreateChangelogRelease() throws DbSubversionException;
	String getStatementAddColumnIdReleaseToChangelog() throws DbSubversionException;
	String getStatementInsertChangelogProject(String projectName) throws DbSubversionException;
	String getStatementInsertChangelogRelease(String projectName, String releaseName) throws DbSubversionException;
}
