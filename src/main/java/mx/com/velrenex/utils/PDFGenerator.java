/*
 * Turns a Velocity template and a value map into a PDF file. genaratePDF merges the template into
 * an XHTML string and writes it to its own temporary .xhtml file in the docs folder under
 * DBSUBVERSION_HOME. It then renders that file to PDF with Flying Saucer's ITextRenderer, deletes
 * the temporary file, and posts a completion message to ShowScriptsWorker and to the main frame's
 * summary field. setContents writes the temporary file and requires it to exist already. main
 * builds a sample with two releases for liberacion.vm.
 */
package mx.com.velrenex.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import mx.com.velrenex.exceptions.DbSubversionException;
import mx.com.velrenex.gui.workers.ShowScriptsWorker;

import org.xhtmlrenderer.pdf.ITextRenderer;

public class PDFGenerator {

  private String content;
  /**
   * Built from the DBSUBVERSION_HOME environment variable; if it is unset, getenv returns null and
   * the path begins with the text null.
   */
  private final static String TEMPLATE_PATH = System.getenv("DBSUBVERSION_HOME")
          + DbSubversionConstants.getSlash() + DbSubversionConstants.TEMPLATE_FOLDER + DbSubversionConstants.getSlash();
  /**
   * Both the temporary XHTML file and the finished PDF are written to this folder.
   */
  public final static String DEFAULT_TEMPLATE_MERGE_PATH = TEMPLATE_PATH + "docs" + DbSubversionConstants.getSlash();
  private String templateName;
  private String pdfName;
  
  public PDFGenerator(String template, String pdfName) {
    this.templateName = template;
    this.pdfName = pdfName;
  }

  /**
   * An IOException is logged at SEVERE and any other exception prints a line; in both cases the
   * summary message is not updated and the failure is thrown as a DbSubversionException.
   */
  public void genaratePDF(Map<String, Object> values) throws DbSubversionException {
    File xhtmlFile = null;
    OutputStream os = null;
    try {
      content = VelocityUtil.merge(templateName, values);
      String pdfFile = DEFAULT_TEMPLATE_MERGE_PATH + pdfName;
      // Each call creates its own temporary file, so generations at the same time never share one;
      // it exists before writing, as setContents requires.
      xhtmlFile = File.createTempFile("liberacion", ".xhtml", new File(DEFAULT_TEMPLATE_MERGE_PATH));
      setContents(xhtmlFile, content);
      os = new FileOutputStream(new File(pdfFile));
      ITextRenderer renderer = new ITextRenderer();
      // The renderer reads the XHTML back from disk through its file URL instead of from the
      // merged string.
      renderer.setDocument(xhtmlFile.toURI().toURL().toString());
      renderer.layout();
      renderer.createPDF(os);
      String message = "The " + pdfName + " has been created in " + DEFAULT_TEMPLATE_MERGE_PATH;
      // Shares the message through a static field and shows it in the open window's summary.
      ShowScriptsWorker.message = message;
      ConsoleOutput.setSummary(message);
    } catch (IOException ex) {
      Logger.getLogger(CreatePDF.class.getName()).log(Level.SEVERE, null, ex);
      SystemUtils.onError(ex);
    } catch (Exception e) {
      System.out.println("[" + getClass() + "] no se genero el template");
      SystemUtils.onError(e);
    } finally {
      release(os, xhtmlFile);
    }
  }

  /**
   * Closes the PDF stream and removes the temporary file, whether or not rendering worked; either
   * may still be null.
   */
  static void release(OutputStream os, File xhtmlFile) {
    try {
      if (os != null) {
        os.close();
      }
    } catch (IOException e) {
      Logger.getLogger(CreatePDF.class.getName()).log(Level.SEVERE, null, e);
    }
    if (xhtmlFile != null) {
      xhtmlFile.delete();
    }
  }

  /**
   * The guards run in order: not null, existing, a regular file, writable. Each failure throws
   * before anything is written, and the writer is closed even if the write fails.
   */
  private void setContents(File aFile, String aContents)
          throws FileNotFoundException, IOException {
    if (aFile == null) {
      throw new IllegalArgumentException("Archivo no debe ser nulo.");
    }
    if (!aFile.exists()) {
      throw new FileNotFoundException("El archivo no existe: " + aFile);
    }
    if (!aFile.isFile()) {
      throw new IllegalArgumentException("Favor de elegir un archivo, no un directorio: " + aFile);
    }
    if (!aFile.canWrite()) {
      throw new IllegalArgumentException("El archivo es de solo lectura: " + aFile);
    }
    //use buffering
    BufferedWriter output = new BufferedWriter(new FileWriter(aFile));
    try {
      //FileWriter always assumes default encoding is OK!
      output.write(aContents);
    } finally {
      output.close();
    }
  }

  /**
   * Sample run: two release entries, each with name, date, author, summary, objects and version,
   * go under liberaciones and produce liberacion_20110629091813.pdf in the docs folder.
   */
  public static void main(String[] args) throws DbSubversionException {
    List<Map<String, Object>> lista = new ArrayList<Map<String, Object>>();

    Map<String, Object> params2 = new LinkedHashMap<String, Object>();
    Map<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("name", "20110629091513_alterRequisicion.sql");
    params.put("date", new Date());
    params.put("author", "usuario1");
    params.put("summary", "Se modifico la tabla de requisiciones, se le agrego una \ncolumna mas a la tabla de requisiciones");
    params.put("objects", "tblRequisicion");
    params.put("version", "20110629091513");

    params2.put("name", "20110629091813_alterRequisicion.sql");
    params2.put("date", new Date());
    params2.put("author", "usuario1");
    params2.put("summary", "Se modifico la tabla de requisiciones, se le agrego una \ncolumna mas a la tabla de requisiciones");
    params2.put("objects", "tblProveedor");
    params2.put("version", "20110629091813");
    
    lista.add(params);
    lista.add(params2);

    PDFGenerator generator = new PDFGenerator("liberacion.vm", "liberacion_" + "20110629091813" + ".pdf");
    Map<String, Object> values = new LinkedHashMap<String, Object>();
    values.put("liberaciones", lista);
    generator.genaratePDF(values);
  }
}
