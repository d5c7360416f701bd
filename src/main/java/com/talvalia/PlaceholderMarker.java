/*
 * Declares no members, so implementing it only tags a type.
 */
package com.talvalia;

public interface PlaceholderMarker {
}
