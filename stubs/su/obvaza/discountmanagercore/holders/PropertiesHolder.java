// Stand-in for the maker's library su.obvaza.discountmanagercore (settings): user properties (common, device, accounting) read from and written to property files that last between starts.
package su.obvaza.discountmanagercore.holders;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum PropertiesHolder {
	INSTANCE;

	private static final Logger log = LoggerFactory.getLogger(PropertiesHolder.class);

	/** Accounting defaults: the source written into bonus transactions. */
	private static final String DEFAULT_SOURCE = "discountmanager";

	private final Map<ProperiesType, Properties> loaded = new EnumMap<ProperiesType, Properties>(ProperiesType.class);

	public String getCommonsProperty(String key, String defaultValue) {
		return get(ProperiesType.COMMONS).getProperty(key, defaultValue);
	}

	public void setCommonsProperty(String key, String value) {
		set(ProperiesType.COMMONS, key, value);
	}

	/** A device setting: the Java system property of that name (e.g. reader.enabled), else the device file's value. */
	public String getDeviceProperty(String key, String defaultValue) {
		String value = System.getProperty(key);
		return value != null ? value : get(ProperiesType.DEVICE).getProperty(key, defaultValue);
	}

	/** An accounting property; "source" defaults to the name of this program. */
	public String getAccountingProperty(String key) {
		return get(ProperiesType.ACCOUNTING).getProperty(key, "source".equals(key) ? DEFAULT_SOURCE : null);
	}

	private synchronized Properties get(ProperiesType type) {
		Properties properties = loaded.get(type);
		if (properties == null) {
			properties = new Properties();
			File file = type.getFile();
			if (file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					properties.load(in);
				} catch (IOException e) {
					log.error("Can't read {}", file, e);
				}
			}
			loaded.put(type, properties);
		}
		return properties;
	}

	private synchronized void set(ProperiesType type, String key, String value) {
		Properties properties = get(type);
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
		File file = type.getFile();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException e) {
			log.error("Can't write {}", file, e);
		}
	}
}
