/*
 * Holds the SDK version and date labels as non-final static strings.
 */
package com.galtevel.sso.version;

public class SDK {
	public static String VERSION = "A.1.1.12";

	public static String DATE = "2015.04.09";	
}
