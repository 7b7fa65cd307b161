// Stand-in for the maker's library su.obvaza.discountmanagercore (settings): the kinds of user property files, kept in the user's home folder between starts.
package su.obvaza.discountmanagercore.holders;

import java.io.File;

public enum ProperiesType {
	COMMONS("commons.properties"), DEVICE("device.properties"), ACCOUNTING("accounting.properties");

	/** The folder of the property files (setting discount.config.dir, default ~/.discountmanager). */
	public static File getFolder() {
		return new File(System.getProperty("discount.config.dir",
				System.getProperty("user.home") + File.separator + ".discountmanager"));
	}

	private final String fileName;

	ProperiesType(String fileName) {
		this.fileName = fileName;
	}

	public File getFile() {
		return new File(getFolder(), fileName);
	}

	/** The path of the property file, shown to the user. */
	public String getCurrentPath() {
		return getFile().getAbsolutePath();
	}
}
