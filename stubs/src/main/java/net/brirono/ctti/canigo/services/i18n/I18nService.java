package net.brirono.ctti.canigo.services.i18n;

import java.util.ResourceBundle;

/**
 * Stand-in for the framework's i18n service: reads the messages from the resource bundle named
 * by its basename property.
 */
public class I18nService {

	private String basename;

	public void setBasename(String basename) {
		this.basename = basename;
	}

	public String getMessage(String key) {
		return ResourceBundle.getBundle(basename).getString(key);
	}
}
