/*
 * Declares an empty callback interface; implementors need no methods.
 */
package com.selteto.common;

public interface SharedCallback {
}
