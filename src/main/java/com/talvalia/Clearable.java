/*
 * Declares a single no-argument clear operation for implementing types to supply.
 */
package com.talvalia;

public interface Clearable {
  void clear();
}
