/*
 * Holds one class file found in a directory or jar, along with its path, file name, jar details
 * and modification date. Its fully qualified name is worked out lazily by a ClassInfo that loads
 * the class. The same ClassInfo then supplies the access, superclass, interfaces, constructors and
 * methods shown in getClassAsString. Jar file and location are copied into ClassInfo when that
 * name is first computed, so they need to be set before then.
 */
package name.meldalin.wj;

import java.io.File;
import java.util.Date;

class WJClass {

  /**
   * getClassAsString treats -1 as an unknown date and prints it blank.
   */
  private long mDate = 0L;

  private String path;

  // simple class name

  private String aClass;

  // fully qualified classname
  private String fQClassName = null;

  // theJar file where classfile was found
  private String jarFile = null;

  // the location of jar file
  private String jarLocation = null;

  // the canonical path of the location of jar file
  private String canonicalJarLocation = null;

  /**
   * Stays null until getFQClassName builds it.
   */
  private ClassInfo theClass = null;

  private String ncfMsg = null;

  public WJClass(String path, String aClass) {
    this.path = path;
    this.aClass = aClass;
  }

  /**
   * Cached only when ClassInfo returns a non-null name; a null result makes every call load the
   * class again.
   */
  public String getFQClassName() {
    if (fQClassName == null)
      fQClassName = getFQClassName(path, aClass);
    return fQClassName;
  }

  public String toString() {
    String value = "";
    if (jarFile != null) {
      // Jar form, e.g. "/lib" + separator + "x.jar:" + "a/b/" + "C.class" gives
      // "/lib/x.jar:a/b/C.class".
      value = getCanonicalJarLocation() + File.separator + getJarFile() + ":";
      value += path + aClass;
    } else
      value = path + File.separator + aClass;
    return value;
  }

  public String getPath() {
    return path;
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append("Class: ").append(this.aClass).append("\n");
    return sb.toString();

  }

  public void setJarFile(String inFile) {
    this.jarFile = inFile;
  }

  public String getJarFile() {
    return jarFile;
  }

  public void setJarLocation(String inFile) {
    this.jarLocation = inFile;
  }

  public String getJarLocation() {
    return jarLocation;
  }

  public void setCanonicalJarLocation(String inFile) {
    this.canonicalJarLocation = inFile;
  }

  public String getCanonicalJarLocation() {
    return canonicalJarLocation;
  }

  public void setModDate(long mdt) {
    this.mDate = mdt;
  }

  public long getModDate() {
    return mDate;
  }

  /**
   * Calls getFQClassName first, which also fills theClass for the lookups below.
   */
  public String getClassAsString() {
    StringBuffer sb = new StringBuffer();
    String fqcn = getFQClassName();
    if (fqcn == null) {
      return "File selected is not a valid Java Class";
    } else {
      sb.append("Class Name: " + fqcn);
    }
    sb.append("\nAccess: " + theClass.getClassAccessDescriptors());
    sb.append("\nExtends: " + theClass.getSuperClass());
    String tmp = theClass.getInterfaces();
    // Lengths of 0 or 1 are treated as no interfaces and the line is left out.
    if (tmp != null && tmp.length() > 1)
      sb.append("\nImplements: " + tmp);

    long dateLong = this.getModDate();
    String modDate = "";
    if (dateLong != -1) {
      Date date = new Date(dateLong);
      modDate = date.toString();
    }
    sb.append("\n\nDate Modified: " + modDate);
    // Shows the jar's canonical location when one was set, otherwise the plain path.
    if (this.getCanonicalJarLocation() == null)
      sb.append("\nLocation: " + this.getPath());
    else
      sb.append("\nLocation: " + this.getCanonicalJarLocation());
    tmp = this.getJarFile();
    if (tmp != null)
      sb.append("\nJar File: " + tmp);
    if (theClass == null)
      sb.append("\n\nClass cannot be instantiated" + ncfMsg);
    else {
      sb.append("\n\nConstructors: \n" + getConstructorsAsString());
      sb.append("\nDeclared Methods: \n" + getMethodsAsString());
    }
    return sb.toString();
  }

  private String getMethodsAsString() {
    StringBuffer sb = new StringBuffer();
    String methods[] = theClass.getDeclaredMethods();
    for (int i = 0; i < methods.length; i++) {
      sb.append(methods[i] + "\n");
    }
    return sb.toString();
  }

  private String getConstructorsAsString() {
    StringBuffer sb = new StringBuffer();
    String cons[] = theClass.getConstructors();
    for (int i = 0; i < cons.length; i++) {
      sb.append(cons[i] + "\n");
    }
    return sb.toString();
  }

  /**
   * Turns path "a/b/" into "a.b." and then "a.b", and name "C.class" into "C", giving "a.b.C" for
   * loadClass. The result returned comes from ClassInfo, not from this string.
   */
  private String getFQClassName(String inPath, String inName) {
    String fqPath = inPath.replace(File.separatorChar, '.').replace('/', '.');
    if (fqPath.endsWith("."))
      fqPath = fqPath.substring(0, fqPath.length() - 1);
    String simpleClassName = inName.substring(0, aClass.indexOf("."));// should not have path
    String className = fqPath + "." + simpleClassName;

    theClass = new ClassInfo();
    // Jar values are copied at this moment, so later setter calls do not reach the ClassInfo.
    theClass.setJarFile(this.getJarFile());
    theClass.setJarLocation(getJarLocation());
    theClass.setEntryName(inPath + aClass);
    theClass.setClassName(aClass);
    theClass.loadClass(inPath, className);

    return theClass.getFQClassName();
  }

} // class name.meldalin.wj.WJClass
