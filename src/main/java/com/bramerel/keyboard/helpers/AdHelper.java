/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.bramerel.keyboard.helpers;

public class AdHelper {

}
