/*
 * An empty public class with no fields, constructors beyond the default, or methods.
 */
package com.cybenia.android.framework;

public class Stub {
}
