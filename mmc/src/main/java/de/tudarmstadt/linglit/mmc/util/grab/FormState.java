/*
 * Holds form field values as string key/value pairs in a hash map and parses single values as
 * boolean or int on request. load() fills one from saved preferences and grab() reads one from the
 * GUI.
 */
package de.tudarmstadt.linglit.mmc.util.grab;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Represents the states of an array of String keys and String values.
 *
 */

public class FormState {

	private Map<String, String> states;

	public FormState() {
		states = new HashMap<String, String>();
	}

	public void set(String key, String value) {

		states.put(key, value);
	}

	public String get(String key) {

		return states.get(key);
	}

	public boolean getBoolean(String key) {

		return Boolean.parseBoolean(states.get(key));
	}

	public int getInteger(String key) {

		// Integer.parseInt throws NumberFormatException for a missing key (null) or for
		// non-numeric text, and grab() turns that into an input error.
		return Integer.parseInt(states.get(key));
	}

	public int size() {
		return states.size();
	}

	public Set<String> keys() {
		return states.keySet();
	}
}
