package name.meldalin.wj;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

/**
 * Test helper: finds the program's windows and presses their buttons from the test thread, so
 * that a modal dialog can be answered while it blocks the event thread.
 */
final class Gui {

	/** The folder of the program's compiled classes. */
	static final File CLASSES = new File(WhatJar.class.getResource("WhatJar.class").getPath()).getParentFile();

	/**
	 * Waits for a showing window titled title (any, when null) that holds a component of the type
	 * whose text is text (any, when null).
	 */
	static <T extends Component> T find(String title, Class<T> type, String text) throws Exception {
		for (int tries = 0; tries < 200; tries++, Thread.sleep(50))
			for (Window w : Window.getWindows()) {
				String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
				T found = w.isShowing() && (title == null || title.equals(t)) ? inside(w, type, text) : null;
				if (found != null)
					return found;
			}
		throw new AssertionError("no " + type.getSimpleName() + " '" + text + "' in '" + title + "'");
	}

	private static <T extends Component> T inside(Component c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))))
			return type.cast(c);
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			T found = inside(child, type, text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Clicks on the event thread and returns once the click is done or waits in a modal dialog. */
	static void press(AbstractButton b) throws Exception {
		EventQueue.invokeLater(b::doClick);
		edt(() -> {});
	}

	static void press(String title, String text) throws Exception {
		press(find(title, AbstractButton.class, text));
	}

	static void edt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	/** Waits for every running search and for the rows it adds. */
	static void finish() throws Exception {
		edt(() -> {});
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof ClassFinder)
				t.join(10000);
		edt(() -> {});
	}

	/** Writes a jar of the program's own classes, e.g. jar(f, "WhatJar"). */
	static File jar(File f, String... classes) throws Exception {
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(f))) {
			for (String c : classes) {
				out.putNextEntry(new ZipEntry("name/meldalin/wj/" + c + ".class"));
				out.write(Files.readAllBytes(new File(CLASSES, c + ".class").toPath()));
			}
		}
		return f;
	}
}
