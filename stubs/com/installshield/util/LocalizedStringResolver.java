/*
 * Stand-in for the installer runtime's LocalizedStringResolver: strings from resource bundles,
 * with their {0}-style arguments filled in. A missing string resolves to its key.
 */
package com.installshield.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedStringResolver {

    public static String resolve(String bundle, String key) {
        return resolve(bundle, key, new String[0]);
    }

    public static String resolve(String bundle, String key, String[] args) {
        try {
            return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(key), (Object[]) args);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
