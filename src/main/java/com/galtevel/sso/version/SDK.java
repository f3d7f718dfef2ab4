package com.galtevel.sso.version;

/**
 * Both fields are public and non-final, so any caller can reassign them.
 */
public class SDK {
	public static String VERSION = "A.1.1.12";

	public static String DATE = "2015.04.09";	
}
