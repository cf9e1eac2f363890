/*
 * Returns the language code, which is always "en" here.
 */
package com.evrizo.storage;

public final class Language {
    
	public static String getLanguage() {
		return "en";
	}
}
