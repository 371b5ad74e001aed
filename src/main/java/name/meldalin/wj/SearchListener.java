/*
 * Builds a modal "Enter Class" dialog that gathers a class name, an optional directory and two
 * search options, then starts a ClassFinder with them. The outer actionPerformed shows the dialog,
 * and two button handlers check the typed name. Each handler strips a ".class" suffix, rejects
 * empty or dotted names and turns "*" into an empty name. It then hides the panel and dialog and
 * starts a search over either the classpath vector or one directory. The classpath vector stays
 * null until setVClassPath is called, so it should be set before "On Classpath" is used.
 */
package name.meldalin.wj;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Acts as the listener that opens the search dialog, and also builds and wires that dialog once in
 * its constructor.
 */
public class SearchListener implements ActionListener {

	/**
	 * List model handed unchanged to every ClassFinder this listener starts.
	 */
	DefaultListModel defModel = null;

	/**
	 * Created once and reused, so the text fields and checkboxes keep their values between
	 * searches.
	 */
	JDialog dialog = null;

	JPanel baseClassPanel;

	/**
	 * Static, so each new SearchListener replaces the field that every instance reads.
	 */
	static JTextField classTextField;

	static JTextField dirTextField;

	JButton findPathBtn;

	JButton findDirBtn;

	/**
	 * Search path for "On Classpath"; null until setVClassPath is called.
	 */
	Vector vClassPath;

	private JCheckBox findChkBox;

	private JCheckBox csChkBox;

	/**
	 * Kept in step by the checkbox listener and read when a search starts, so the box state at
	 * click time applies.
	 */
	boolean findStartsWith = false;

	boolean caseSensitive = false;
	JFrame frame;
	/**
	 * Last directory picked in the chooser; the next chooser opens at its parent, e.g. picking
	 * /a/b makes the next one open at /a.
	 */
	File lastFile = null;
	public SearchListener(JFrame frame, DefaultListModel defModel) {
		this.frame = frame;
		this.defModel = defModel;
		// The true argument makes the dialog modal, so show() blocks until one of the handlers
		// hides it.
		dialog = new JDialog(this.frame, "Enter Class",
				true);

		baseClassPanel = new JPanel(new BorderLayout());

		classTextField = new JTextField(40);
		dirTextField = new JTextField(40);
		findPathBtn = new JButton("On Classpath");
		findDirBtn = new JButton("In Dir");
		findChkBox = new JCheckBox("StartsWith");
		findChkBox.setToolTipText("Find classes starting with 'Enter Class' text");

		csChkBox = new JCheckBox("Case Sensitive");
		csChkBox.setToolTipText("Make 'Enter Class' text case sensitive");

		JLabel label = new JLabel("Enter Class:");

		JPanel classPanel = new JPanel();
		classPanel.add(label);
		classPanel.add(classTextField);

		JPanel findPanel = new JPanel();
		findPanel.add(new JLabel("Find:"));
		findPanel.add(findPathBtn);
		findPanel.add(findDirBtn);
		findPanel.add(findChkBox);
		findChkBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED)
					findStartsWith = true;
				else
					findStartsWith = false;
			}
		});
		findPanel.add(csChkBox);
		csChkBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED)
					caseSensitive = true;
				else
					caseSensitive = false;
			}
		});

		JPanel dirPanel = new JPanel();
		dirPanel.add(new JLabel("Dir:"));
		dirPanel.add(dirTextField);
		JPanel centerPanel = new JPanel(new BorderLayout());
		JPanel northPanel = new JPanel(new BorderLayout());
		JPanel southPanel = new JPanel(new BorderLayout());
		northPanel.add(classPanel, BorderLayout.EAST);
		southPanel.add(dirPanel, BorderLayout.EAST);
		centerPanel.add(northPanel, BorderLayout.NORTH);
		centerPanel.add(findPanel, BorderLayout.CENTER);
		centerPanel.add(southPanel, BorderLayout.SOUTH);
		baseClassPanel.add(centerPanel, BorderLayout.NORTH);

		findPathBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {

				String fileName = classTextField.getText();
				// Strips the suffix so "Foo.class" becomes "Foo"; the empty check comes after
				// this, so ".class" alone is rejected too.
				if (fileName.endsWith(".class"))
					fileName = fileName.substring(0, fileName.lastIndexOf(".class"));
				if (fileName.equals("")) {
					// Show error dialog
					JOptionPane
							.showMessageDialog(
									findPathBtn,
									"Enter a Class Name, or the Start of a Class, or * for all classes",
									"Enter Class", JOptionPane.WARNING_MESSAGE);
				} else if (fileName.indexOf('.') != -1) {
					// Reached for names like "pkg.Foo", since any dot left after stripping the
					// suffix marks a qualified name.
					JOptionPane.showMessageDialog(findPathBtn,
							"Enter only a Class Name, excluding its package",
							"Enter Unqualified Class", JOptionPane.WARNING_MESSAGE);
				} else { // everything OK
					// The empty name passed on stands for "all classes", as the warning above
					// tells the user.
					if (fileName.equals("*")) // replace * with ""
						fileName = "";
					// clear panel and wait until thread terminates to show it
					baseClassPanel.setVisible(false);
					// Passes false here and true in the directory handler, and the checkbox flags
					// as they are now.
					ClassFinder classFinder = new ClassFinder(defModel, fileName, vClassPath,
							false, frame, findStartsWith, caseSensitive);
					classFinder.start();
					// Closing the modal dialog lets the show() call in actionPerformed return; the
					// panel stays hidden until the next open.
					dialog.hide();
				}

			} // actionPerformed
		});

		findDirBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {

				// Repeats the same name checks as the classpath handler before any directory is
				// asked for.
				String fileName = classTextField.getText();
				if (fileName.endsWith(".class"))
					fileName = fileName.substring(0, fileName.lastIndexOf(".class"));
				if (fileName.equals("")) {
					// Show error dialog
					JOptionPane
							.showMessageDialog(
									findPathBtn,
									"Enter a Class Name, or the Start of a Class, or * for all classes",
									"Enter Class", JOptionPane.WARNING_MESSAGE);
				} else if (fileName.indexOf('.') != -1) {
					JOptionPane.showMessageDialog(findPathBtn,
							"Enter only a Class Name, excluding its package",
							"Enter Unqualified Class", JOptionPane.WARNING_MESSAGE);
				} else { // everything OK
					String dirPath = dirTextField.getText();
					// An empty Dir field opens a directory chooser instead of failing at once.
					if (dirPath.equals("")) {
						// Get a directory from a file chooser
						File belowHere = null;
						if (lastFile == null) {
							belowHere = null;
						} else {
							belowHere = lastFile.getParentFile();
						}
						// A null start directory makes JFileChooser open at the user's default
						// directory.
						JFileChooser chooser = new JFileChooser(belowHere);
						chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						chooser.setApproveButtonToolTipText("Select Root Directory of Search");
						chooser.setApproveButtonMnemonic('S');
						int returnVal = chooser.showDialog(frame, "Select");
						// On cancel dirPath stays empty, and the check below shows a warning while
						// the dialog stays open.
						if (returnVal == JFileChooser.APPROVE_OPTION) {
							lastFile = chooser.getSelectedFile();
							dirPath = lastFile.getAbsolutePath();
						}
					} else {
						dirPath = dirTextField.getText();
					}
					if (dirPath.equals("")) {
						// Show error dialog
						JOptionPane.showMessageDialog(findDirBtn, "Enter Path", "Enter a Path",
								JOptionPane.WARNING_MESSAGE);
					} else { // everything OK
						// if * entered replace with ""
						if (fileName.equals("*")) // replace * with ""
							fileName = "";
						// clear panel and wait until thread terminates to show it
						baseClassPanel.setVisible(false);
						// Wraps the single directory in a Vector so ClassFinder gets the same
						// shape as the classpath list.
						Vector vPath = new Vector();
						vPath.add(dirPath);
						ClassFinder classFinder = new ClassFinder(defModel, fileName, vPath, true,
								frame, findStartsWith, caseSensitive);
						classFinder.start();
						dialog.hide();
					}
				}

			} // actionPerformed
		});

		Container container = dialog.getContentPane();
		// The pack() call in actionPerformed resizes the dialog to its preferred size each time it
		// is shown.
		container.setSize(400, 300); // set size of dialog
		dialog.setLocation(200, 150);
		container.add(baseClassPanel, BorderLayout.EAST);

	}

	/**
	 * Stores the list used by later "On Classpath" searches; it must be set before that button is
	 * pressed.
	 */
	void setVClassPath(Vector v) {
		vClassPath = v;
	}

	/**
	 * Shows the panel again, since a previous search hid it, then packs and shows the modal
	 * dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		// show panel
		baseClassPanel.setVisible(true);
		dialog.pack();
		dialog.show();
	}

} // class SearchListener
