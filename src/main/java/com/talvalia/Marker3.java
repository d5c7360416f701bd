/*
 * Declares no members, so implementing it adds a type and nothing to implement.
 */
package com.talvalia;

public interface Marker3 {
}
