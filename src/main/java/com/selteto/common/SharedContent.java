/*
 * Declares an empty class with no state and only the default constructor.
 */
package com.selteto.common;

public class SharedContent {
}
