/*
 * Looks up user-visible text in the com.prinofen.gde.gde resource bundle for the configured
 * locale, filling placeholders with MessageFormat when asked.
 */
package com.prinofen.gde;

import com.prinofen.misc.GlobalConfig;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class GdeStrings {
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(
            "com.prinofen.gde.gde", GlobalConfig.getLocale()); //$NON-NLS-1$

    static String getString(String key) {
        // Throws MissingResourceException for an unknown key.
        return RESOURCE_BUNDLE.getString(key);
    }

    static String getFormattedString(String key, Object[] args) {
        return new MessageFormat(getString(key), GlobalConfig.getLocale()).format(args);
    }
}
