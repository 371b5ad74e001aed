/*
 * Drives the whole program through its Swing windows, as a user would. start builds a temporary
 * folder holding a jar, a class folder with a nested jar, and a wjConfig.txt. The config names a
 * system property that points at the jar and the class folder, plus one property that is not set.
 * It then runs WhatJar.main with -NOEXIT, so closing the program does not end the JVM. Each test
 * presses buttons and reads dialogs through the Gui helpers, which poll for windows and let a
 * modal dialog be answered from the test thread. Rows are read back as strings from the frame's
 * list model. close disposes every window, so the next test finds only its own.
 */
package name.meldalin.wj;

import static name.meldalin.wj.Gui.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each feature of the program, driven through its window as a user would. */
public class WhatJarTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File dir, libJar, classDir;
	WhatJarMainFrame frame;

	/** Starts the program on a config folder that lists a jar and a class folder, and a missing property. */
	@Before
	public void start() throws Exception {
		// Canonical, so that the expected rows match the canonical paths the program prints.
		dir = tmp.getRoot().getCanonicalFile();
		libJar = jar(new File(dir, "lib.jar"), "WhatJar", "FileName");
		// The class folder mirrors the package path, so the copied WhatJar.class sits where its
		// package says.
		classDir = new File(dir, "classes/name/meldalin/wj");
		classDir.mkdirs();
		// inner.jar lies below the classes folder, so only a walk of the folder tree finds it.
		jar(new File(dir, "classes/inner.jar"), "WhatJar");
		Files.copy(new File(CLASSES, "WhatJar.class").toPath(), new File(classDir, "WhatJar.class").toPath());
		// The jar and the class folder are joined with the path separator, as a class path would
		// be.
		System.setProperty("wj.test.path", libJar + File.pathSeparator + classDir);
		try (FileWriter w = new FileWriter(new File(dir, "wjConfig.txt"))) {
			// Each line maps an index to a property name; their order becomes the order of vCp.
			w.write("0=wj.test.path\n1=wj.missing\n");
		}
		WhatJar.main(new String[] { "-NOEXIT", dir.getPath() });
		// main leaves the frame it built in a static field.
		frame = WhatJarMainFrame.frame;
	}

	@After
	public void close() throws Exception {
		// Disposed on the event thread, so no window outlives its test.
		edt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	@Test
	public void startReadsTheConfigAndOpensTheWindowAndTheClassPath() throws Exception {
		assertEquals("WhatJar", frame.getTitle());
		assertNotNull(frame.getIconImage());
		assertTrue(frame.noExit);
		// vCp holds the property names, not their values.
		assertEquals(Arrays.asList("wj.test.path", "wj.missing"), frame.vCp);
		for (Class type : new Class[] { WhatJarMainFrame.OpenAction.class, WhatJarMainFrame.SearchAction.class, WhatJarMainFrame.ShowCPAction.class })
			assertTrue(((JButton) find("WhatJar", type, null)).getIcon().getIconWidth() > 0);
		// The Class Path dialog is open from start; an unset property shows a placeholder instead
		// of failing.
		assertTrue(find("Class Path", JTextArea.class, null).getText().contains("[wj.missing]\n<System Property not Found>"));

		// A folder with no config falls back to the defaults, and without -NOEXIT noExit stays
		// false.
		WhatJar.main(new String[] { tmp.newFolder().getPath() });
		assertEquals(frame.getDefaultConfig(), WhatJarMainFrame.frame.vCp);
		assertFalse(WhatJarMainFrame.frame.noExit);

		File bad = tmp.newFolder();
		Files.write(new File(bad, "wjConfig.txt").toPath(), "0=\\u00zz\n".getBytes());
		WhatJar.main(new String[] { bad.getPath() });
		assertEquals(frame.getDefaultConfig(), WhatJarMainFrame.frame.vCp);
	}

	@Test
	public void openListsEveryClassOfAJarAndIgnoresOtherFiles() throws Exception {
		JFileChooser chooser = open(find("WhatJar", AbstractButton.class, "Open"), libJar);
		// The filter ignores case, so an upper-case WAR passes.
		assertTrue(chooser.getFileFilter().accept(new File("a.WAR")));
		assertFalse(chooser.getFileFilter().accept(new File("a.txt")));
		assertEquals(Arrays.asList(dir + "/lib.jar:name/meldalin/wj/WhatJar.class", dir + "/lib.jar:name/meldalin/wj/FileName.class"), rows());

		// The second Open goes through the toolbar action; a file that is not a jar adds no rows,
		// so the two earlier rows stay.
		open(find("WhatJar", WhatJarMainFrame.OpenAction.class, null), new File(dir, "wjConfig.txt"));
		assertEquals(2, rows().size());
	}

	@Test
	public void findClassOnClasspathWarnsThenSearchesTheListedEntries() throws Exception {
		// press returns even though the Enter Class dialog is modal and blocks the event thread.
		press(find("WhatJar", WhatJarMainFrame.SearchAction.class, null));
		JTextField name = SearchListener.classTextField;
		assertEquals("Enter a Class Name, or the Start of a Class, or * for all classes", warning("", "On Classpath", "Enter Class"));
		// A dotted name is refused, because only the bare class name is searched.
		assertEquals("Enter only a Class Name, excluding its package", warning("wj.WhatJar", "On Classpath", "Enter Unqualified Class"));
		// Lower case and a .class suffix are still accepted.
		edt(() -> name.setText("whatjar.class"));
		press("Enter Class", "On Classpath");
		finish();
		// The jar row comes before the folder row, as the jar comes first in wj.test.path.
		assertEquals(Arrays.asList(dir + "/lib.jar:name/meldalin/wj/WhatJar.class", classDir + "/WhatJar.class"), rows());
	}

	@Test
	public void findClassInDirWalksTheTreeAndItsJars() throws Exception {
		press("WhatJar", "Find Class");
		// An empty folder field makes In Dir open a file chooser.
		edt(() -> { SearchListener.classTextField.setText("WhatJar"); SearchListener.dirTextField.setText(""); });
		press("Enter Class", "In Dir");
		JFileChooser chooser = find(null, JFileChooser.class, null);
		// Cancelling the chooser leads to the Enter Path warning.
		edt(chooser::cancelSelection);
		assertEquals("Enter Path", find("Enter a Path", JOptionPane.class, null).getMessage());
		press("Enter a Path", "OK");
		edt(() -> SearchListener.dirTextField.setText(dir.getPath()));
		press("Enter Class", "In Dir");
		finish();
		Vector rows = rows();
		assertEquals(3, rows.size());
		// containsAll, since the order of the walk is not fixed; the three rows are the folder
		// class, lib.jar and the nested inner.jar.
		assertTrue(rows.containsAll(Arrays.asList(classDir + "/WhatJar.class", dir + "/lib.jar:name/meldalin/wj/WhatJar.class", dir + "/classes/inner.jar:name/meldalin/wj/WhatJar.class")));
	}

	@Test
	public void selectingAClassShowsItsDetailsWithBoldHeadings() throws Exception {
		open(find("WhatJar", AbstractButton.class, "Open"), libJar);
		JList list = find("WhatJar", JList.class, null);
		edt(() -> list.setSelectedIndex(0));
		// An empty task waits for whatever the selection queued on the event thread.
		edt(() -> {});
		StyledDocument doc = (StyledDocument) frame.textPane.getDocument();
		String text = frame.textPane.getText();
		// Only the start is compared, because the modified date changes from run to run.
		assertTrue(text, text.startsWith("Class Name: name.meldalin.wj.WhatJar\nAccess: public\nExtends: java.lang.Object\n\nDate Modified: "));
		assertTrue(text, text.contains("\nLocation: " + dir + "\nJar File: lib.jar\n\nConstructors: \npublic void name.meldalin.wj.WhatJar()\n"
				+ "\nDeclared Methods: \npublic static void main(java.lang.String[])\n"));
		// Headings are bold and values plain.
		assertTrue(StyleConstants.isBold(doc.getCharacterElement(text.indexOf("Jar File:")).getAttributes()));
		assertFalse(StyleConstants.isBold(doc.getCharacterElement(text.indexOf("lib.jar")).getAttributes()));
	}

	@Test
	public void showClassPathExpandsExtDirsAndIsOpenOnlyOnce() throws Exception {
		JDialog first = (JDialog) SwingUtilities.getWindowAncestor(find("Class Path", JTextArea.class, null));
		// Closed before the window system activates it, a late activation event would disable the
		// buttons again, which no user is quick enough to do.
		for (int i = 0; i < 100 && !first.isActive(); i++)
			Thread.sleep(50);
		// While the dialog is open, both the menu item and the toolbar action are off, so it
		// cannot be opened twice.
		assertFalse(frame.showCp.isEnabled() || frame.scpa.isEnabled());
		edt(first::dispose);
		// Waits for the close events that turn them back on.
		edt(() -> {});
		assertTrue(frame.showCp.isEnabled() && frame.scpa.isEnabled());

		System.setProperty("java.ext.dirs", dir.getPath());
		frame.vCp = new Vector(Arrays.asList("java.ext.dirs"));
		try {
			press(frame.scpa);
			// The folder named by java.ext.dirs is listed first, then each jar in it; inner.jar
			// sits in a subfolder and is not listed.
			assertEquals("[java.ext.dirs]\n" + dir + "\n" + libJar + "\n", find("Class Path", JTextArea.class, null).getText());
		} finally {
			// Cleared so that no later test sees the changed property.
			System.clearProperty("java.ext.dirs");
		}
	}

	@Test
	public void editClassPathEditsSavesAndShowsTheList() throws Exception {
		press("WhatJar", "Edit Class Path");
		JList list = find("Edit Class Path", JList.class, null);
		press("Edit Class Path", "Defaults");
		assertEquals(frame.getDefaultConfig(), frame.vCp);
		// The defaults here are java.ext.dirs then java.class.path.
		edit(list, 0, "Delete", "java.ext.dirs", "java.class.path");
		edit(list, 0, "Move Down", "java.class.path", "java.ext.dirs");
		// With nothing selected, Add New appends; the padded text comes back trimmed.
		edit(list, -1, "Add New", "java.class.path", "java.ext.dirs", "a");
		// With row 0 selected, Add New inserts before it.
		edit(list, 0, "Add New", "b", "java.class.path", "java.ext.dirs", "a");
		edit(list, 2, "Move Up", "b", "java.ext.dirs", "java.class.path", "a");
		press("Edit Class Path", "OK");
		// OK writes the list to wjConfig.txt, and reading the file back gives the same list.
		assertEquals(frame.vCp, frame.loadConfigFile(new File(dir, "wjConfig.txt")));
		assertTrue(find("Class Path", JTextArea.class, null).getText().startsWith("[b]\n<System Property not Found>\n[java.ext.dirs]"));
		// After OK exactly one Class Path dialog is showing.
		assertEquals(1, Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JDialog && "Class Path".equals(((JDialog) w).getTitle())).count());
	}

	@Test
	public void displaySystemParametersListsEveryProperty() throws Exception {
		press("WhatJar", "Display System Parameters");
		String text = find("Display System Parameters", JTextArea.class, null).getText();
		// Each property is shown as its bracketed name, then a tab and its quoted value.
		assertTrue(text.contains("\n[java.version]\n\t\"" + System.getProperty("java.version") + "\""));
		assertTrue(text.contains("\n[wj.test.path]\n"));
	}

	@Test
	public void aboutBoxHidesOnOkAndShowsAgain() throws Exception {
		press("WhatJar", "About");
		assertEquals("WhatJar v1.0 by Sam Porter, June 2002", find("About WhatJar", JLabel.class, null).getText());
		press("About WhatJar", "OK");
		// OK hides the box rather than disposing it, so the same box shows again.
		assertFalse(frame.aboutBox.isVisible());
		press("WhatJar", "About");
		assertTrue(frame.aboutBox.isShowing());
	}

	@Test
	public void exitWithNoExitDisposesOnlyTheWindow() throws Exception {
		press("WhatJar", "Exit");
		// With noExit, Exit disposes the frame and the JVM runs on.
		assertFalse(frame.isDisplayable());
	}

	/** Selects row (none when -1), presses the Edit Class Path button and checks the list; Add New types "a" or "b". */
	private void edit(JList list, int row, String button, String... expected) throws Exception {
		edt(() -> { if (row < 0) list.clearSelection(); else list.setSelectedIndex(row); });
		press("Edit Class Path", button);
		if (button.equals("Add New")) {
			JTextField field = find("Enter New Class Path Property", JTextField.class, null);
			// The text typed is the value expected where it lands: the last entry when appending,
			// otherwise the selected row. The spaces test the trimming.
			edt(() -> field.setText(" " + expected[row == -1 ? expected.length - 1 : row] + " "));
			press("Enter New Class Path Property", "OK");
		}
		assertEquals(Arrays.asList(expected), frame.vCp);
	}

	/** Presses an Open button, chooses f in the file chooser, and waits for the listing. */
	private JFileChooser open(AbstractButton button, File f) throws Exception {
		press(button);
		JFileChooser chooser = find(null, JFileChooser.class, null);
		// Approved on the event thread as a user's choice would be; finish then waits for the
		// listing.
		edt(() -> { chooser.setSelectedFile(f); chooser.approveSelection(); });
		finish();
		return chooser;
	}

	/** Types name, presses the find button, and answers the warning it gives with OK. */
	private Object warning(String name, String button, String title) throws Exception {
		edt(() -> SearchListener.classTextField.setText(name));
		press("Enter Class", button);
		Object message = find(title, JOptionPane.class, null).getMessage();
		press(title, "OK");
		return message;
	}

	private Vector rows() {
		Vector rows = new Vector();
		for (int i = 0; i < frame.defModel.size(); i++)
			rows.add(frame.defModel.get(i).toString());
		return rows;
	}
}
