/*
 * Holds a nullable country code and name; equality compares both fields.
 */
package com.talvalia.android.bean.iptv

data class Country(val code:String?, val name: String?)
