package com.welnevia;

/**
 * What a channel supports.
 */
public class FunctionStated {
}
