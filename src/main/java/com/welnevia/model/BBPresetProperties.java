/*
 * Empty class; it declares no fields, constructors or methods.
 */
package com.welnevia.model;

public class BBPresetProperties {
}
