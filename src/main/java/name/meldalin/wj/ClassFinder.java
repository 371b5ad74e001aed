/*
 * A background thread that searches each classpath entry for class files whose name matches a
 * requested name, exactly or as a prefix, optionally ignoring case, and posts each hit to a list
 * model on the Swing event thread. run shows a modal progress dialog on its own thread, walks the
 * entries, then closes the dialog. Directories are walked depth-first by getDirInfo, and other
 * entries are opened as jars by findJar. With recurseJars, files inside directories that do not
 * match are tried as jars too. The volatile running flag is shared with the dialog's Stop button
 * and setRunning, and clearing it ends every search loop at its next check.
 */
package name.meldalin.wj;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 *  Finds class(es) within FileList entries
 */
class ClassFinder extends Thread {
  /**
   * Cleared at the start of each search and afterwards changed only through
   * EventQueue.invokeLater, so all additions happen on the event thread.
   */
  DefaultListModel defModel;
  private String classReqd;
  private Vector  vClassPath;
  private boolean recurseJars;
  private boolean findStartsWith;
  private boolean caseSensitive;
  /**
   * Volatile because the Stop button writes it on the event thread while the search thread reads
   * it in its loop conditions.
   */
  volatile boolean running;

  private ProgressDialog pd=null; 

  /**
   * An empty className matches every class file. The dialog is built here but only shown once run
   * starts.
   */
  public ClassFinder(DefaultListModel defModel, String className, Vector classPath, boolean recurseJars, JFrame parentFrame, boolean findStartsWith, boolean caseSensitive) {
    super();
    this.defModel=defModel;
    classReqd=className;
    vClassPath=classPath;
    this.recurseJars=recurseJars;
    this.findStartsWith=findStartsWith;
    this.caseSensitive=caseSensitive;
    pd=new ProgressDialog(this, parentFrame, className, findStartsWith);
  }

  /**
   * pd.start is needed because show on a modal dialog blocks its calling thread, so the dialog
   * gets a thread of its own and the search can go on here.
   */
  public void run() {
  	running=true;
  	pd.start();
    findClass(classReqd, vClassPath, recurseJars);
    running=false;
    try {Thread.sleep(500);}catch(InterruptedException ie){}
    pd.dispose();

  }

  /**
   * The requested name is lowercased once when the search is case-insensitive, so later compares
   * only need to lowercase the entry names.
   */
  private void findClass(String className, Vector vClassPath , boolean recurseJars) {
    String s;
    Enumeration e=vClassPath.elements();
    defModel.clear();
    if (caseSensitive==false)
      className=className.toLowerCase();

    File f;
    String[] fileList=null;
    String baseDir=null;

    while (e.hasMoreElements() && running) {
      s=(String)e.nextElement();
      baseDir=s;
      // Resolved to an absolute file, so a bare jar name such as "lib.jar" still has a parent folder.
      f=new File(s).getAbsoluteFile();
      if (f.isDirectory()) {
        fileList=f.list();
        try {
          // A canonical path resolves links and ".." parts; if that fails the absolute path is
          // used and the search goes on.
          baseDir=f.getCanonicalPath();
        }
        catch (IOException ioe) {
          ioe.printStackTrace();
          baseDir=f.getAbsolutePath();
        }
        getDirInfo(fileList,s,baseDir,className,recurseJars);
      }
      else {
        findJar(f,className,s);
      }
    }
  }

  /**
   * JarContent reads the whole jar up front, and a file that yields no entries returns here with
   * nothing added. Matching takes an empty name as every class, or an equal base name, or with
   * findStartsWith a base name beginning with it. For example, with "list" ignoring case,
   * "java/awt/List.class" matches, and "java/util/ListIterator.class" matches only with
   * findStartsWith.
   */
  private void findJar(File f, String className, String rootDir) {
    String prefix;
    String suffix;

    JarContent jarContent = new JarContent(f);
    pd.setText("Searching: "+f.getParent());
    if ( jarContent.isJarFile()==false ) {
      return;
    }

    Enumeration eFiles=jarContent.getVectorFiles().elements();

    while (eFiles.hasMoreElements() && running) {
    	FileName fn=(FileName)eFiles.nextElement();
      if (caseSensitive==false) {
        suffix=fn.getSuffix().toLowerCase();
        prefix=fn.getPrefix().toLowerCase();
      }
      else {
        suffix=fn.getSuffix();
        prefix=fn.getPrefix();
      }
      if ((className.equals("") && (suffix.equals("class"))) ||
          ((prefix.equals(className)) && (suffix.equals("class"))) ||
          (findStartsWith && prefix.startsWith(className) && (suffix.equals("class")))) {
        // The name is rebuilt from the original-case prefix, so the listed class keeps its real
        // case even when the compare was lowercased.
        final WJClass wjclass=new WJClass(fn.getDir(),new StringBuffer(fn.getPrefix()).append(".class").toString());
        wjclass.setJarFile(f.getName());
        wjclass.setJarLocation(f.getParent());
        try {
          wjclass.setCanonicalJarLocation(f.getParentFile().getCanonicalPath());
        }
        catch(IOException ioe) {
          // On failure a fixed marker string is stored as the location and the search goes on.
          wjclass.setCanonicalJarLocation("ERROR!!!!");
          ioe.printStackTrace();
        }
        wjclass.setModDate(fn.getDate());
        
        // Swing models must be changed on the event thread; wjclass is final so the anonymous
        // Runnable can capture it.
        EventQueue.invokeLater(new Runnable() {
          public void run() {
            defModel.addElement(wjclass);
          }
        });
  	  	Thread.yield();
      }
    }
  }

  /**
   * path is the directory that fileList was read from, and each name is resolved against it.
   * rootDir is passed down unchanged through the recursion. The match rule is the same as in
   * findJar.
   */
  private void getDirInfo(String[] fileList, String rootDir, String path, String className, boolean recurseJars) {
    File f;
    String dirPath;

    String[] tempList=null;
    int fileCnt=0;
    String s;
    pd.setText("Searching: "+path);
    // an unreadable directory yields no listing
    while (fileList!=null && fileCnt<fileList.length && running) {
      s=fileList[fileCnt++];
      dirPath=null;
      f=new File(path,s);
      if (f.isDirectory()) {
        tempList=f.list();
        try {
          dirPath=f.getCanonicalPath();
        }
        catch (IOException ioe) {
          ioe.printStackTrace();
          dirPath=f.getAbsolutePath();
        }
        // Recursion is depth-first, so a subdirectory is finished before the rest of this listing.
        getDirInfo(tempList,rootDir,dirPath,className,recurseJars);
      }
      else {
        FileName fn=new FileName(s);
        String prefix;
        String suffix;
        if (caseSensitive==false) {
          suffix=fn.getSuffix().toLowerCase();
          prefix=fn.getPrefix().toLowerCase();
        }
        else {
          suffix=fn.getSuffix();
          prefix=fn.getPrefix();
        }
        if ( (className.equals("") && (suffix.equals("class"))) ||
             ((suffix.equals("class")) && (prefix.equals(className) || (findStartsWith && prefix.startsWith(className) && (suffix.equals("class")))))) {
          final WJClass wjclass=new WJClass(path,s);
          wjclass.setModDate(f.lastModified());
          EventQueue.invokeLater(new Runnable() {
            public void run() {
              defModel.addElement(wjclass);
            }
          });
  	  	  Thread.yield();
        }
        else {
          // Any file that did not match, class files included, is opened as a jar; files that are
          // not jars add nothing.
          if (recurseJars)
            findJar(f, className, rootDir);
        }
      }
    }
  }

  public void setRunning(boolean b) {
    running=b;
  }

  /**
   * A modal dialog with a Stop button and a one-line read-only text area showing the folder being
   * searched.
   */
  static class ProgressDialog extends Thread {
    private JFrame frame = null;
    private JDialog runDialog = null;
    private JPanel panel = null;
    private JButton stopButton = null;
    private JTextArea textArea=null;
    final ClassFinder owner;

    public ProgressDialog(ClassFinder owner, JFrame frame, String className, boolean showWildcard) {
      super();
      this.owner=owner;
      this.frame=frame;
      runDialog = new JDialog(frame, "Finding " + (showWildcard ? "Classes Beginning " : "Class ") + className, true);
      panel = new JPanel(new BorderLayout());
      JPanel jp=new JPanel(new FlowLayout());
      textArea= new JTextArea(1,60);
      textArea.setEditable(false);
      stopButton = new JButton("Stop");
      jp.add(stopButton);
      panel.add(jp, BorderLayout.WEST);
      panel.add(textArea, BorderLayout.EAST);
      setText("Processing:");
      runDialog.getContentPane().add(panel);
      stopButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          // The search thread sees this at its next loop check and stops, and run then disposes
          // the dialog again.
          owner.running=false;
          dispose();
        }
      });
    }

    public void run() {
      runDialog.pack();
      panel.setVisible(true);
      runDialog.setLocationRelativeTo(frame);
      runDialog.show();
    }

    public void dispose() {
      runDialog.hide();
      runDialog.dispose();
    }

    public void setText(String txt) {
      textArea.setText(txt);
    }

  }
}
