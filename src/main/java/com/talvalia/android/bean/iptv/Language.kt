/*
 * Holds a nullable language code and name; equality compares both fields.
 */
package com.talvalia.android.bean.iptv

data class Language(val code: String?, val name: String?)
