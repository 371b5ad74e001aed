/*
 * Swing file-chooser filter that accepts directories and files whose lowercased extension is in a
 * set. Extensions are Hashtable keys whose value is only a presence marker. The description is
 * built on first request and cached, and addExtension clears the cache.
 */
package name.meldalin.wj;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

class SimpleFileFilter extends FileFilter {

  /**
   * Keys are stored lowercased so they match what getExtension returns.
   */
  private Hashtable extensions = null;

  private String description = null;

  private String fullDescription = null;

  public SimpleFileFilter(String[] filters, String description) {
    extensions = new Hashtable(filters.length);
    for (int i = 0; i < filters.length; i++)
      // Add filters one by one
      addExtension(filters[i]);
    this.description = description;
    fullDescription = null;
  }

  public boolean accept(File f) {
    if (f != null) {
      // Directories always pass so the user can still move through folders in the chooser.
      if (f.isDirectory()) {
        return true;
      }
      String extension = getExtension(f);
      if (extension != null && extensions.get(extension) != null) {
        return true;
      }
    }
    return false;
  }

  public String getExtension(File f) {
    if (f != null) {
      String filename = f.getName();
      int i = filename.lastIndexOf('.');
      // Needs a dot that is neither first nor last, so ".profile" and "a." give null and "Foo.JAR"
      // gives "jar".
      if (i > 0 && i < filename.length() - 1) {
        return filename.substring(i + 1).toLowerCase();
      }
    }
    return null;
  }

  public String getDescription() {
    // Cached after the first build and reset by addExtension.
    if (fullDescription == null) {
      if (description != null) {
        fullDescription = description;
      }
      fullDescription += " (";
      // Build the description from the extension list
      Enumeration extensionsKeys = extensions.keys();
      if (extensionsKeys != null) {
        // Only the first extension gets a leading dot, and Hashtable order is not fixed, e.g.
        // "Archives (.jar, zip)".
        fullDescription += "." + extensionsKeys.nextElement();
        while (extensionsKeys.hasMoreElements()) {
          fullDescription += ", " + extensionsKeys.nextElement();
        }
      }
      fullDescription += ")";
    }
    return fullDescription;
  }

  public void addExtension(String extension) {
    if (extensions == null) {
      extensions = new Hashtable(8);
    }
    // The stored value is only a marker, since accept checks for a non-null lookup.
    extensions.put(extension.toLowerCase(), this);
    fullDescription = null;
  }

} // class SimpleFileFilter
