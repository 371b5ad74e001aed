/*
 * Checks the search's name matching and the class file reader directly, without the main window.
 * search starts a ClassFinder thread that fills a fresh list model and waits for it through
 * Gui.finish. names cuts each row down to its class file name, so the expected lists stay short.
 * The jars are built from the program's own compiled classes, so their contents are known. The
 * last two tests give WJClass a real folder class and two broken files, and read the text it
 * builds.
 */
package name.meldalin.wj;

import static name.meldalin.wj.Gui.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.DefaultListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The search's match rules and the class file reading that the features rest on. */
public class RulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs one search as the program does. */
	private DefaultListModel search(String name, boolean startsWith, boolean caseSensitive, String... path) throws Exception {
		DefaultListModel model = new DefaultListModel();
		// ClassFinder is a thread, so start runs the search off the test thread; finish then joins
		// each running ClassFinder for up to ten seconds and drains the event queue, so every row
		// it added is in the model before it is returned.
		new ClassFinder(model, name, new Vector(Arrays.asList(path)), false, null, startsWith, caseSensitive).start();
		finish();
		return model;
	}

	/**
	 * The listed class files without their jar. Its lambda makes this class hold the pool entries
	 * that detailsOfAFolderClassThatHoldsALambda reads.
	 */
	private static List names(DefaultListModel model) {
		// The pattern drops everything up to the package folder, so a row such as
		// /tmp/lib.jar:name/meldalin/wj/WhatJar.class becomes WhatJar.class.
		return Arrays.stream(model.toArray()).map(row -> row.toString().replaceAll(".*:name/meldalin/wj/", "")).collect(Collectors.toList());
	}

	@Test
	public void matchRules() throws Exception {
		String lib = jar(tmp.newFile("lib.jar"), "WhatJar", "WhatJarMainFrame", "FileName").getPath();
		// Without startsWith the whole class name must match, so whatjar finds WhatJar.class but
		// not WhatJarMainFrame.class, and only because case is ignored.
		assertEquals(Arrays.asList("WhatJar.class"), names(search("whatjar", false, false, lib)));
		assertEquals(Arrays.asList(), names(search("whatjar", false, true, lib)));
		// With startsWith the name is a prefix, so both WhatJar classes match; FileName does not.
		assertEquals(Arrays.asList("WhatJar.class", "WhatJarMainFrame.class"), names(search("WhatJar", true, true, lib)));
		// An empty name matches every class, listed in the order the jar holds them.
		assertEquals(Arrays.asList("WhatJar.class", "WhatJarMainFrame.class", "FileName.class"), names(search("", false, false, lib)));
	}

	@Test
	public void skipsAFileThatIsNotAJarAndFindsABareJarName() throws Exception {
		// The jar is made in the working folder and then given by its bare name alone, so the
		// search has to find a relative entry.
		File bare = jar(File.createTempFile("bare", ".jar", new File(System.getProperty("user.dir"))), "FileName");
		try {
			// notes.txt is not a jar; it must be passed over without ending the search, so the one
			// row comes from the bare jar.
			DefaultListModel model = search("FileName", false, false, tmp.newFile("notes.txt").getPath(), bare.getName());
			assertEquals(1, model.size());
			WJClass found = (WJClass) model.get(0);
			// A row reads as the jar's canonical path, a colon and the entry name, even though
			// only the bare name was given.
			assertEquals(bare.getCanonicalPath() + ":name/meldalin/wj/FileName.class", found.toString());
			assertEquals("name.meldalin.wj.FileName", found.getFQClassName());
		} finally {
			// The jar lies outside the temporary folder, so it is removed here by hand.
			bare.delete();
		}
	}

	@Test
	public void detailsOfAFolderClassThatHoldsALambda() throws Exception {
		// The package folder that holds this test's own class file.
		String path = new File(getClass().getResource("RulesTest.class").getPath()).getParent();
		String text = new WJClass(path, "RulesTest.class").getClassAsString();
		assertTrue(text, text.startsWith("Class Name: name.meldalin.wj.RulesTest\nAccess: public\nExtends: java.lang.Object\n"));
		assertTrue(text, text.contains("\nLocation: " + path + "\n\nConstructors: \npublic void name.meldalin.wj.RulesTest()\n"));
		// The class holds a lambda, so its pool has the entries a lambda needs; the method list
		// must still come out whole.
		assertTrue(text, text.contains("\npublic void detailsOfAFolderClassThatHoldsALambda()\n"));
	}

	@Test
	public void aFileThatIsNotAValidClassSaysSo() throws Exception {
		// Plain text cannot begin with the class file magic number.
		try (FileOutputStream out = new FileOutputStream(tmp.newFile("Text.class"))) {
			out.write("not a class".getBytes());
		}
		try (FileOutputStream out = new FileOutputStream(tmp.newFile("Tag.class"))) {
			// A pool of one entry whose tag, 2, is unknown.
			out.write(new byte[] { (byte) 0xca, (byte) 0xfe, (byte) 0xba, (byte) 0xbe, 0, 0, 0, 52, 0, 2, 2, 0, 0 });
		}
		// Both broken files give the same one-line message rather than an exception.
		for (String name : new String[] { "Text.class", "Tag.class" })
			assertEquals("File selected is not a valid Java Class", new WJClass(tmp.getRoot().getPath(), name).getClassAsString());
	}
}
