/*
 * Declares a class with no fields or methods of its own.
 */
package com.talvalia;

public class EmptyHolder {
}
