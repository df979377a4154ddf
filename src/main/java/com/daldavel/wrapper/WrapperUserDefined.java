/*
 * A singleton holder with a static example method that only prints a fixed line to standard
 * output.
 */
package com.daldavel.wrapper;

public class WrapperUserDefined { // YOU_CAN_USE_THIS_CLASS_IF_S_NEEDED
	private static WrapperUserDefined wrapperUserDefined = new WrapperUserDefined(); // SINGLETON_PATTERN

	// SINGLETON PATTERN
	public static WrapperUserDefined getInstance() {
		return wrapperUserDefined;
	}

	// ONLY_EXAMPLE : YOUR_CUSTOM_FUNCTION
	public static void YOUR_CUSTOM_FUNCTION() {
		System.out.println("THIS IS YOUR_CUSTOM_FUNCTION()!!!!!!");
	}
}
