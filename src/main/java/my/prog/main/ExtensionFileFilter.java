/*
 * Accepts every directory, so the chooser can still move between folders, and any file whose name
 * ends with a dot and one of the given extensions, with both sides compared in lower case.
 */
package my.prog.main;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Фильтр файлов диалога по расширениям.
 */
public class ExtensionFileFilter extends FileFilter {

	private String description;
	private String[] extensions;

	public ExtensionFileFilter(String description, String[] extensions) {
		this.description = description;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		String name = file.getName().toLowerCase();
		for (String ext : extensions) {
			// The extension is lower-cased as well, so a filter built with "XLS" still matches
			// "spec.xls".
			if (name.endsWith("." + ext.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
