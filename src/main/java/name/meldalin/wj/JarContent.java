/*
 * Reads a file as a jar stream once, in the constructor, keeping each class entry as a FileName
 * with its time, the base names of those entries, and a text list of all entry names. isJarFile is
 * true only once an entry has been read, so a missing file or one that yields no entries leaves
 * both vectors empty.
 */
package name.meldalin.wj;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;

public class JarContent {
  private String jarClasses = null;
  private boolean isJar=false;
  private Vector classesAsVector = new Vector();
  private Vector filesAsVector = new Vector();

  private StringBuffer sb=new StringBuffer(8192);

  public JarContent(File f) {
    JarInputStream jis;
    ZipEntry ze;
    String zef;
    FileInputStream fis = null;
    try {
        fis = new FileInputStream(f);
        jis = new JarInputStream(fis);
        ze=jis.getNextEntry();
        while (ze !=null) {
          isJar=true;
          zef=ze.toString();
          FileName fn=new FileName(zef);
          // Only names whose text after the last dot is exactly "class" are kept; directory
          // entries end in '/' and so have an empty suffix.
          if ( fn.getSuffix().equals("class") ) {
            fn.setDate(ze.getTime());
            classesAsVector.add(fn.getPrefix());
            filesAsVector.add(fn);
          }
          // Every entry, class or not, is listed, each followed by ";\n".
          sb.append(ze);
          sb.append(";\n");
          ze=jis.getNextEntry();
        }
        // Left null if reading failed partway.
        jarClasses=sb.toString();
        jis.close();
    }
    catch(FileNotFoundException fne){
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    finally {
      try { if (fis != null) fis.close(); } catch (IOException ioe) { }
    }
  }

  public String getJarClasses() {
     return jarClasses;
  }

  public Vector getVectorClasses() {
    return classesAsVector;
  }
  
  public Vector getVectorFiles() {
  	return filesAsVector;
  }

  public boolean isJarFile() {
    return isJar;
  }

}
