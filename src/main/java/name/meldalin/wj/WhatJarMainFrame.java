/*
 * Swing main window that lists classes in a JList and shows the selected class's text, with
 * headings in bold, in a read-only styled pane below a split divider. The list's model is also
 * handed to ClassFinder (Open) and to SearchListener (Find Class). The class path dialog expands
 * each system property name in vCp into path entries and passes the result to searchClass. The
 * edit dialog reloads vCp from a numbered Properties file in configDir, changes it in place, and
 * saves it on OK. The static frame field is the owner and exit check used by the listeners.
 */
package name.meldalin.wj;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/** 
 * main GUI frame displays list of classes and content of individual classes
 */

class WhatJarMainFrame extends JFrame implements ListSelectionListener {
	/**
	 * Assigned in createMenuBar and again in the constructor, so listeners built during
	 * createMenuBar can already use it; if several frames exist it points to the last one built.
	 */
	static WhatJarMainFrame frame = null;
	/* java list model to contain classes */
	DefaultListModel defModel = null;
	/**
	 * Created in createMenuBar and shared by the menu item and toolbar button; showClassPath later
	 * hands it the expanded class path list.
	 */
	private SearchListener searchClass;
	private JList classList;
	private JLabel planetImage;
	/**
	 * Built on the first About click and reused afterwards; its OK button only hides it, so it is
	 * never rebuilt.
	 */
	JDialog aboutBox;

	/* where class path is stored */
	private Vector vClassPath = null;
	/**
	 * Text field of the most recent Add New dialog; the OK handler reads it through this field
	 * rather than a local.
	 */
	JTextField jtf = null;
	/* the text panel where content of a class is displayed */
	private JPanel textPanel;
	JTextPane textPane;
	/**
	 * Scrolled back to the top by the one-shot timer started in valueChanged.
	 */
	JScrollPane textScroller;

	private static final Border raisedBorder =
        new SoftBevelBorder(BevelBorder.RAISED);

	/**
	 * A new timer is made on every selection; it is kept in a field so its own handler can stop
	 * it.
	 */
	Timer scrollT = null;
	/**
	 * Assigned inside setBoldAndWrite's deferred task; setBoldHeading reads it, so it is only
	 * valid after that assignment.
	 */
	StyledDocument document = null;

	/* directory where the config file is stored */
	String configDir = null;

	/* flag to see if system.exit() is run on closing gui */
	boolean noExit = false;

	/**
	 * The class path dialog currently open, if any, so a new one can dispose it first.
	 */
	private JDialog cpDialog = null;

	JDialog cpeDialog = null;
	/* where class path text is displayed */
	private JTextArea ja = null;
	/**
	 * Shows vCp; the list is not told about Vector changes, so every edit handler calls
	 * setListData afterwards.
	 */
	JList jae = null;

	/**
	 * Ordered list of system property names whose values make up the class path; replaced by
	 * loadConfigFile, getDefaultConfig or Defaults, and changed in place by the edit buttons.
	 */
	Vector vCp = null;
	JMenuItem showCp = null;
	/**
	 * Toolbar twin of showCp; both are enabled and disabled together by the class path dialog's
	 * window events.
	 */
	ShowCPAction scpa = null;
	private JMenuItem editCp = null;
	private ActionListener fileOpen = null;
	private ClassPathListener pathListener = null;
	private JToolBar tBar = null;
	/**
	 * Most recently chosen archive; its parent folder is where the next file chooser opens.
	 */
	File lastFile = null;

    /* display class list and panel
     */
	public WhatJarMainFrame() {
		super();
		//..add Icon
		setTitle("WhatJar");
		setIconImage(new ImageIcon(
			WhatJarMainFrame.class.getResource("images/wjar2.jpg")).getImage());
		//..initial size
		setSize(800, 600);
		//..create class list model
		defModel = new DefaultListModel();
		//..create panel...menu bar and the toolbar
		Container panel = new JPanel(new BorderLayout());
		// createMenuBar also creates the toolbar, so it has to run before tBar is read on the next
		// line, where it would otherwise still be null.
		panel.add(createMenuBar(), BorderLayout.NORTH);
		panel.add(tBar, BorderLayout.CENTER);
		getContentPane().add(panel, BorderLayout.NORTH);
		/* global reference is used by the listeners */
		frame = this;
		// noExit chooses between disposing only this window and ending the JVM; the Exit menu item
		// applies the same rule.
		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					if (frame.noExit)
						frame.dispose(); //this would allow to be run from other app without completely going away
					else
						System.exit(0);
				}
			});

		// The same defModel is passed to ClassFinder and SearchListener, so entries they put in
		// the model appear in this list.
		classList = new JList(defModel);
		classList.addListSelectionListener(this);
		JScrollPane listScroller = new JScrollPane(classList);
		textPanel = new JPanel(new BorderLayout());
		textPanel.setBorder(raisedBorder);
		textPane = new JTextPane();
		textPane.setMargin(new Insets(10, 10, 10, 10));
		textPane.setEditable(false);
		textPanel.add(textPane, BorderLayout.CENTER);
		textScroller = new JScrollPane(textPanel);
		textPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
		/* Add to content pane of frame */
		JSplitPane split =
			new JSplitPane(
				JSplitPane.VERTICAL_SPLIT,
				listScroller,
				textScroller);
		// 300 pixels gives the list about half of the initial 600-pixel height.
		split.setDividerLocation(300);
		split.setContinuousLayout(true);
		split.setOneTouchExpandable(true);
		getContentPane().add(split, BorderLayout.CENTER);
	}
    /* list listener. Write the class info text 
	 */
	public void valueChanged(ListSelectionEvent le) {
		JList src = (JList) le.getSource();
		final WJClass wjc = (WJClass) src.getSelectedValue();
		/* add a handler to scroll the viewport 
			so it is at the very top */
		scrollT =
			new Timer(1000, new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					textScroller.getVerticalScrollBar().setValue(0);
					scrollT.stop();
				}
			});

		// A null value comes from a cleared selection; the pane keeps its old text, but the timer
		// still runs.
		if (wjc != null) {
			//..write the current class to the text pane
			setBoldAndWrite(wjc);
		}
		// Firing once, 1000 ms later, lets the text written by the deferred task lay out before
		// the scroll bar is reset to 0.
		scrollT.setRepeats(false);
		scrollT.start();
	}
	//..write out the content of the class
	private void setBoldAndWrite(final WJClass wjc) {
		// The attribute set starts empty, so the class text is inserted plain; the same object is
		// then made bold for the headings.
		final SimpleAttributeSet sas = new SimpleAttributeSet();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				String cAsS = null;
				try {
					cAsS = wjc.getClassAsString();
					//..clear the existing content
					document = (StyledDocument) textPane.getDocument();
					// The old text is removed in full before the new text is inserted at offset 0,
					// so the pane holds only the selected class.
					document.remove(0, document.getLength());
					//..and write out the class content
					document.insertString(0, cAsS, sas);
				} catch (Exception e) {
					// On failure no headings are bolded, since cAsS may be null or the document
					// half written.
					e.printStackTrace();
					return;
				}
				//..style constants for bold
				StyleConstants.setBold(sas, true);
				// Each heading is looked up in the inserted string, so offsets match the document;
				// for example text starting with "Class Name:" bolds characters 0 to 10.
				setBoldHeading(cAsS, "Class Name:", sas);
				setBoldHeading(cAsS, "Location:", sas);
				setBoldHeading(cAsS, "Jar File:", sas);
				setBoldHeading(cAsS, "Constructors:", sas);
				setBoldHeading(cAsS, "Declared Methods:", sas);
				setBoldHeading(cAsS, "Access:", sas);
				setBoldHeading(cAsS, "Implements:", sas);
				setBoldHeading(cAsS, "Extends:", sas);
				setBoldHeading(cAsS, "Date Modified:", sas);
			}
		});
	}
    /**
     * Bolds only the first match of pSearch and does nothing if it is absent; passing false merges
     * bold into the existing attributes instead of replacing them.
     */
    final void setBoldHeading(String sContents, String pSearch, SimpleAttributeSet sas) {
		int ndx = sContents.indexOf(pSearch);
		if (ndx != -1)
			document.setCharacterAttributes(ndx, pSearch.length(), sas, false);
	}
    void showClassPath() {
		// The dialog is modeless, so the main frame stays usable while it is open. Every window
		// event except CLOSED disables the Show Class Path menu item and toolbar button. CLOSED,
		// which DISPOSE_ON_CLOSE produces, turns them back on. This keeps only one class path
		// dialog open at a time.
		// Edit Class Path's OK shows it again, so one still open is closed first.
		if (cpDialog != null)
			cpDialog.dispose();
		cpDialog = new JDialog(this, "Class Path", false) {
			protected void processWindowEvent(WindowEvent e) {
				if (e.getID() == WindowEvent.WINDOW_CLOSED) {
					showCp.setEnabled(true);
					scpa.setEnabled(true);
				} else {
					showCp.setEnabled(false);
					scpa.setEnabled(false);
				}
				super.processWindowEvent(e);
			}
		};
		cpDialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Container innerPane = cpDialog.getContentPane();
		innerPane.setSize(400, 400);
		JPanel ks = new JPanel();
		ks.setSize(400, 400);
		cpDialog.setSize(400, 400);
		ja = new JTextArea();
		ja.setEditable(false);
		ks.add(ja);
		JScrollPane spKey = new JScrollPane(ks);
		innerPane.add(spKey, BorderLayout.CENTER);
		// Rebuilt on every call, holding each path entry plus each jar found in extension
		// directories.
		vClassPath = new Vector();
		String cp = "";
		String entry = "";
		// For each property name a "[name]" header is written, then either a not-found line or one
		// line per entry; for example a value "a.jar" + File.pathSeparator + "lib" gives the lines
		// "a.jar" and "lib".
		for (int ndx = 0; ndx < vCp.size(); ndx++) {
			String sPropName = (String) vCp.get(ndx);
			cp += "[" + sPropName + "]\n";
			String val = System.getProperty(sPropName);
			if (val == null) {
				cp += "<System Property not Found>\n";
				continue;
			}
			StringTokenizer st = new StringTokenizer(val, File.pathSeparator);
			while (st.hasMoreTokens()) {
				entry = st.nextToken();
				cp += entry + "\n";
				vClassPath.add(entry);
				/* check if extension path entry (store within classpath)*/
				if (sPropName.equals("java.ext.dirs")) {
					File xp = new File(entry);
					if (xp.isDirectory()) {
						String[] fjars = xp.list();
						for (int jarNdx = 0; jarNdx < fjars.length; jarNdx++) {
							String fullName =
								entry
									+ File.separator
									+ fjars[jarNdx];
							JarContent jc = new JarContent(new File(fullName));
							if (jc.isJarFile()) {
								vClassPath.add(fullName);
								cp += fullName + "\n";
							}
						}
					}
				}
			}
		}
		// The search uses the list built here, so searches see the class path from the last time
		// this dialog was shown.
		searchClass.setVClassPath(vClassPath);
		ja.setText(cp);
		// pack sizes the dialog to the text, overriding the earlier 400 by 400 sizes.
		cpDialog.pack();
		cpDialog.setLocationRelativeTo(frame);
		cpDialog.show();
	}
    void editClassPath() {
		File cfgFile = null;
		// When configDir is null the file name resolves against the working directory.
		cfgFile = new File(configDir, "wjConfig.txt");
		// vCp is reloaded on every open, so edits made without pressing OK are dropped next time.
		if (cfgFile.exists())
			vCp = loadConfigFile(cfgFile);
		else
			vCp = getDefaultConfig();
		// Modal, so show() at the end blocks until the dialog is disposed.
		cpeDialog = new JDialog(this, "Edit Class Path", true);
		Container innerPane = cpeDialog.getContentPane();
		jae = new JList(vCp);
		JScrollPane jcp = new JScrollPane(jae);
		innerPane.add(jcp, BorderLayout.CENTER);
		JPanel listButtonPanel = new JPanel();
		{ //..new
			JButton lbn = new JButton("Add New");
			lbn.setToolTipText("Add a Class Path property");
			listButtonPanel.add(lbn);
			lbn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					final JDialog jn =
						new JDialog(frame,
							"Enter New Class Path Property",
							true);
					Container nInnerPane = jn.getContentPane();
					jn.setSize(300, 90);
					jtf = new JTextField();
					jtf.setEditable(true);
					nInnerPane.add(jtf, BorderLayout.CENTER);
					JButton diaOK = new JButton("OK");
					diaOK.setToolTipText(
						"Confirm Add of new Class Path property");
					JPanel pbut = new JPanel();
					pbut.add(diaOK);
					nInnerPane.add(pbut, BorderLayout.SOUTH);
					diaOK.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							/* add in new property at selected index
							 or at end if nothing selected */
							String prop = jtf.getText();
							// Whitespace is trimmed, and a blank entry just closes the small
							// dialog without adding anything.
							prop = prop.trim();
							if (prop != null && prop.length() > 0) {
								int numProps = vCp.size();
								int index = jae.getSelectedIndex();
								if (index == -1)
									index = numProps;
								/* move all properties to the right */
								for (int ndx = numProps - 1;
									ndx > index;
									ndx--) {
									String pt = (String) vCp.get(ndx);
									vCp.add(ndx + 1, pt);
									vCp.remove(ndx);
								}
								// Vector.add shifts later entries up, so the new name goes before
								// the selected one: [A,B,C] with B selected becomes [A,new,B,C];
								// with nothing selected it is appended.
								vCp.add(index, prop);
								jae.setListData(vCp);
								cpeDialog.pack();
							}
							jn.dispose();
						}
					});
					jn.setLocationRelativeTo(frame);
					jn.show();
				}
			});
		} //..new
		{ //..move up
			JButton lbn = new JButton("Move Up");
			lbn.setToolTipText("Move selected property up");
			listButtonPanel.add(lbn);
			lbn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int ndxSel = jae.getSelectedIndex();
					// Index 0 (already at the top) and -1 (no selection) are both skipped.
					if (ndxSel > 0) {
						int ndx = ndxSel;
						int ndxTo = ndx - 1;
						String pFrom = (String) vCp.get(ndx);
						String pTo = (String) vCp.get(ndxTo);
						// The higher index is removed first so the lower one stays valid: [A,B,C]
						// with C selected becomes [A], then [A,C], then [A,C,B], with the
						// selection following C.
						vCp.remove(ndx);
						vCp.remove(ndxTo);
						vCp.add(ndxTo, pFrom);
						vCp.add(ndx, pTo);
						jae.setListData(vCp);
						jae.setSelectedIndex(ndxTo);
					}
				}
			});
		} //..move up
		{ //..move down
			JButton lbn = new JButton("Move Down");
			lbn.setToolTipText("Move selected property down");
			listButtonPanel.add(lbn);
			lbn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int ndxSel = jae.getSelectedIndex();
					// Does nothing with no selection or with the last entry selected, which has
					// nothing below it.
					if (ndxSel == -1 || ndxSel == vCp.size() - 1)
						return;
					int ndx = ndxSel;
					int ndxTo = ndx + 1;
					String pFrom = (String) vCp.get(ndx);
					String pTo = (String) vCp.get(ndxTo);
					// Same order as Move Up: [A,B,C] with A selected becomes [C], then [B,C], then
					// [B,A,C].
					vCp.remove(ndxTo);
					vCp.remove(ndx);
					vCp.add(ndx, pTo);
					vCp.add(ndxTo, pFrom);
					jae.setListData(vCp);
					jae.setSelectedIndex(ndxTo);
				}
			});
		} //..move down
		{ //..delete
			JButton dbn = new JButton("Delete");
			dbn.setToolTipText("Delete selected property");
			listButtonPanel.add(dbn);
			dbn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					/* remove from selected index */
					int index = jae.getSelectedIndex();
					if (index != -1) {
						vCp.remove(index);
						jae.setListData(vCp);
					}
				}
			});
		} //..delete
		{ //..defaults
			JButton ddn = new JButton("Defaults");
			ddn.setToolTipText("Restore Default values");
			listButtonPanel.add(ddn);
			ddn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					/* restore the default class path properties */
					vCp = getDefaultConfig();
					jae.setListData(vCp);
				}
			});
		} //..defaults
		{ //..ok
			JButton ok = new JButton("OK");
			ok.setToolTipText("Save properties and Quit");
			listButtonPanel.add(ok);
			ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Saves first, then shows the class path again so the dialog reflects the new
					// property list.
					saveConfigFile(vCp);
					cpeDialog.dispose();
					showClassPath();
				}
			});
		} //..ok
		innerPane.add(listButtonPanel, BorderLayout.SOUTH);
		jae.setSize(600, 400);
		cpeDialog.pack();
		cpeDialog.setLocationRelativeTo(frame);
		cpeDialog.show();
	}
    Vector getDefaultConfig() {
		// A new Vector on each call, so later in-place edits never touch the defaults.
		Vector lcp = new Vector();
		lcp.add("sun.boot.class.path");
		lcp.add("java.ext.dirs");
		lcp.add("java.class.path");
		return lcp;
	}
    /**
     * Reads keys "0", "1", ... up to the entry count, in numeric order, because a Properties table
     * keeps no order of its own. Any read failure is logged and gives the default list, as when
     * there is no config file.
     */
    Vector loadConfigFile(File cfgFile) {
		Vector lcp = new Vector();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(cfgFile);
			Properties cp = new Properties();
			cp.load(fis);
			/* just dump all the properties in as they are */
			for (int ndx = 0; ndx < cp.size(); ndx++) {
				String ent = cp.getProperty(ndx + "");
				lcp.add(ent);
			}
		} catch (Exception e) {
			System.out.println(
				"Can't load Config file = "
					+ cfgFile.getAbsolutePath()
					+ ", error: "
					+ e.getMessage());
			return getDefaultConfig();
		} finally {
			// Close errors are ignored; the loaded list or the defaults are still returned.
			try { if (fis != null) fis.close(); } catch (IOException ioe) { }
		}
		return lcp;
	}
    final void saveConfigFile(Vector vcp) {
		/* save config */
        File cfgFile = new File(configDir, "wjConfig.txt");
		FileOutputStream fos = null;
        try {
			// Opening the stream replaces any earlier file contents.
			fos = new FileOutputStream(cfgFile);
			Properties cp = new Properties();
			for (int ndx = 0; ndx < vcp.size(); ndx++) {
				cp.setProperty((ndx) + "", (String) vcp.get(ndx));
			}
			cp.store(fos, "ClassPath Elements");
		} catch (Exception e) {
			// A failed save is only logged; vCp in memory keeps the edits.
			System.out.println(
				"Can't save Config file = "
					+ cfgFile.getAbsolutePath()
					+ ", error: "
					+ e.getMessage());
		} finally {
			try { if (fos != null) fos.close(); } catch (IOException ioe) { }
		}
	}
    void showSysParms() {
		// Modal, so the frame is blocked until this dialog is closed.
		final JDialog jn = new JDialog(this, "Display System Parameters", true);
		Container innerPane = jn.getContentPane();
		JPanel ks = new JPanel();
		jn.setSize(800, 600);
		JTextArea jk = new JTextArea();
		jk.setEditable(false);
		ks.add(jk);
		JScrollPane spKey = new JScrollPane(ks);
		innerPane.add(spKey, BorderLayout.CENTER);
		Properties sp = System.getProperties();
		// Properties are listed in the table's own order, not sorted.
		Enumeration allKeys = sp.propertyNames();
		StringBuffer sb = new StringBuffer();
		sb.append("[Key]\n\t\"Value\"");
		while (allKeys.hasMoreElements()) {
			String key = (String) allKeys.nextElement();
			// Each property is written as "[key]", then a new line, a tab and the value in quotes.
			sb.append("\n[" + key + "]\n\t\"" + sp.getProperty(key) + "\"");
		}
		jk.setText(sb.toString());
		jn.setLocationRelativeTo(frame);
		jn.show();
	}
    JMenuBar createMenuBar() {
		JMenuBar jmb = new JMenuBar();
		// Set here as well because the listeners built below use frame, and the constructor
		// assigns it only after this method returns.
		frame = this;
		JMenu jmfile = jmb.add(new JMenu("File"));
		// Created here rather than in the constructor; the constructor adds it to the window after
		// this method returns.
		tBar = new JToolBar();
		jmfile.setMnemonic('F');
		{
			AbstractButton jmi = jmfile.add(new JMenuItem("About"));
			jmi.setMnemonic('b');

			jmi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (aboutBox == null)
									 {
						aboutBox = new JDialog(frame, "About WhatJar", false);
						Container contentPane = new JPanel(new BorderLayout());
						JLabel cLabel =
							new JLabel("WhatJar v1.0 by Sam Porter, June 2002");
						contentPane.add(cLabel);
						aboutBox.getContentPane().add(
							contentPane,
							BorderLayout.CENTER);
						JPanel buttonPanel = new JPanel(true);
						contentPane.add(buttonPanel, BorderLayout.SOUTH);
						//..button panel
						JButton okButton = new JButton("OK");
						okButton.setToolTipText("Quit");
						buttonPanel.add(okButton);
						okButton.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								//..hide the display box
								aboutBox.setVisible(false);
							}
						});
					}
					//.....map out the screen areas
					Point pFrame = frame.getLocationOnScreen();
					// The box is placed a quarter of the frame's size from its top-left corner: a
					// frame at (100,50) sized 800 by 600 puts it at (300,200).
					Dimension frameSize = frame.getSize();
					aboutBox.setLocation(
						(pFrame.x + (frameSize.width / 4)),
						(pFrame.y + (frameSize.height / 4)));
					aboutBox.pack();
					//..and get!
					aboutBox.show();
				}
			});
            //..add separator
			jmfile.addSeparator();
			//..open file
			JMenuItem jmiOpen = jmfile.add(new JMenuItem("Open"));
			jmiOpen.setMnemonic('O');
			jmiOpen.setEnabled( true);
			fileOpen =
				new ActionListener() { //..listener to open a jar file
					public void actionPerformed(ActionEvent e) {
						JarContent jc = null;
						// With no earlier choice the chooser gets null and opens in its default
						// directory.
						File selFile = (lastFile==null)?null:lastFile.getParentFile();
						JFileChooser chooser = new JFileChooser(selFile);
						SimpleFileFilter fFilter = new SimpleFileFilter(new String[] { "jar", "zip", "war" }, "Jar/Zip/War files");
						chooser.addChoosableFileFilter(fFilter);
						chooser.setFileFilter(fFilter);
						int rVal = chooser.showOpenDialog(WhatJarMainFrame.this);
						if (rVal == JFileChooser.APPROVE_OPTION) {
							File f = chooser.getSelectedFile();
							lastFile = f;
							if (lastFile!=null) {
								jc = new JarContent(lastFile);
								// Files JarContent does not accept as jars are ignored without a
								// message.
								if (!jc.isJarFile())
									return;
								Vector aVector = new Vector();
								// A one-element path list, so only the chosen archive is searched.
								aVector.add(lastFile.getAbsolutePath());
								//..call the class finder to just search this jar file
								ClassFinder cf = new ClassFinder(defModel, "", aVector, false, frame, false, true);
								cf.start();
							}
						}
					} //..end listener
				};
			jmiOpen.addActionListener(fileOpen);
			// The menu item and the toolbar button share the single fileOpen listener.
			AbstractButton openToolButton = new OpenAction();
			tBar.add(openToolButton);
			openToolButton.addActionListener(fileOpen);
			//..toolbar separator
			tBar.addSeparator();
			//..menu separator
			jmfile.addSeparator();
            //..exit file
			AbstractButton jmiexit = jmfile.add(new JMenuItem("Exit"));
			jmiexit.setMnemonic('x');
			jmiexit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Same rule as the window's close handler.
					if (frame.noExit)
						frame.dispose(); //this would allow to be run from other app without completely going away
					else
						System.exit(0);
                }
			});
		}
		JMenu search = jmb.add(new JMenu("Search"));
		search.setMnemonic('S');
		JMenuItem findClassItem = search.add(new JMenuItem("Find Class"));
		findClassItem.setMnemonic('C');
		findClassItem.setEnabled(true);
		searchClass = new SearchListener(frame, defModel);
		findClassItem.addActionListener(searchClass);
		//..toolbar find item
		AbstractButton searchToolButton = new SearchAction();
		tBar.add(searchToolButton);
		searchToolButton.addActionListener(searchClass);
		showCp = new JMenuItem("Show Class Path");
		search.add(showCp);
		showCp.setMnemonic('P');
		showCp.setEnabled(true);
		// One listener serves both showCp and scpa, so both paths build the same dialog.
		pathListener = new ClassPathListener();
		showCp.addActionListener(pathListener);
		scpa = new ShowCPAction();
		scpa.addActionListener(pathListener);
		//..add toolbar item
		tBar.add(scpa);
		JMenu opt = jmb.add(new JMenu("Options"));
		opt.setMnemonic('O');
		editCp = new JMenuItem("Edit Class Path");
		opt.add(editCp);
		editCp.setMnemonic('E');
		editCp.setEnabled(true);
		ClassPathEditorListener cpel = new ClassPathEditorListener();
		editCp.addActionListener(cpel);
		{
			JMenuItem jmi = opt.add(new JMenuItem("Display System Parameters"));
			jmi.setMnemonic('D');
			jmi.setEnabled(true);
			DisplaySystemParametersListener dspl = new DisplaySystemParametersListener();
			jmi.addActionListener(dspl);
		}
		return jmb;
	}
    /* set config file location */
    public void setConfigDir(String cDir) {
		// Read by editClassPath and saveConfigFile to locate the config file.
		configDir = cDir;
	}
    public void setNoExit(boolean noExit) {
		// Checked by the window close handler and the Exit item to choose dispose over
		// System.exit.
		this.noExit = noExit;
	}
    class DisplaySystemParametersListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			showSysParms();
		}
    } // class DisplaySystemParametersListener
    class ClassPathEditorListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			editClassPath();
		}
    }
    class ClassPathListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			showClassPath();
		}
    }
    /**
     * Image paths resolve relative to this package through getResource.
     */
    class ShowCPAction extends JButton {
		public ShowCPAction() {
			super(
				new ImageIcon(
					ShowCPAction.class.getResource("images/wjcp2.jpg")));
			setToolTipText("Show ClassPath");
		}
    }
    class SearchAction extends JButton {
		public SearchAction() {
			super(
				new ImageIcon(
					SearchAction.class.getResource("images/wjfc.jpg")));
			setToolTipText("Find a Class");
		}
    }
    class OpenAction extends JButton {
		public OpenAction() {
			super(
				new ImageIcon(
					OpenAction.class.getResource("images/wjOpen.jpg")));
			setToolTipText("Open a Jar");
		}
    }
}
// class WhatJarMainFrame
