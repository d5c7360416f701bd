/*
 * Holder whose constructor takes a load spec and load options but keeps neither.
 */
package com.talvalia;

public final class ParamHolder {
    public ParamHolder(LoadSpec loadSpec, LoadOptions loadOptions) {
    }
}
