/*
 * Starts the application: "-noExit" (any case) sets noExit, and any other argument sets the config
 * directory, the last one winning. It loads wjConfig.txt or a default config, then shows the frame
 * and classpath.
 */
package name.meldalin.wj;

import java.io.File;

/**
 * The WhatJar Application class.
 *
 */
public class WhatJar {
	
	public static void main(String args[]) {
		WhatJarMainFrame wjmf = new WhatJarMainFrame();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-noExit")) {
				wjmf.setNoExit(true);
			} else {
				wjmf.setConfigDir(args[i]);
			}
		}
		File cfgFile = new File(wjmf.configDir, "wjConfig.txt");
		if (cfgFile.exists()) {
			wjmf.vCp = wjmf.loadConfigFile(cfgFile);
		} else {
			wjmf.vCp = wjmf.getDefaultConfig();
		}
		wjmf.show();
		wjmf.showClassPath();
	}
}
