/*
 * Holds the template directory and file name, which TemplateLoader copies in its constructor. Both
 * stay null until their setters are called, so set them before constructing the loader.
 */
package mx.com.velrenex.utils;

/**
 * Esta clase es una interface para el archivo fuente de velocity
 *
 * 
 */
public class VelocityFile
{
    private String pathTemplates;
    private String velocityFileName;

    public VelocityFile(){}
    
    public String getPathTemplates() {
        return pathTemplates;
    }

    public void setPathTemplates(String pathTemplates) {
        this.pathTemplates = pathTemplates;
    }

    public String getVelocityFileName() {
        return velocityFileName;
    }

    public void setVelocityFileName(String velocityFileName) {
        this.velocityFileName = velocityFileName;
    }
    
    
}
