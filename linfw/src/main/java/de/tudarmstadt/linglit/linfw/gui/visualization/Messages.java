/*
 * Serves user-visible strings by key from one resource bundle, loaded once when the class
 * initializes; callers only use the static getString.
 */
package de.tudarmstadt.linglit.linfw.gui.visualization;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "de.tudarmstadt.linglit.linfw.app.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);

    private Messages() {
        // do nothing
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key does not throw: the key comes back between exclamation marks, so
            // "title" becomes "!title!".
            return '!' + key + '!';
        }
    }
}
