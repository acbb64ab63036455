/*
 * Lazily created single shared instance, built on the first getInstance call and reused
 * afterwards.
 */
package com.bridabex.goops.subventory.services;

/**
 * Helper Class for signing into Goops Application
 *
 */
public class SignInHelper {

	private static SignInHelper instance;
	/**
	 * Package-visible constant available to other classes in this services package.
	 */
	static final String Key_Alias = "Key_Alias";

	private SignInHelper() {
		
	}
	
	public static SignInHelper getInstance() {
		if( instance == null) {
			instance = new SignInHelper();
		}
		return instance;
	}
}
