/*
 * Part of the com.hzy.lib7z replacement (see Z7Extractor.java): the outcome of an extraction.
 */
package com.hzy.lib7z;

public interface IExtractCallback {
    void onSucceed();

    void onError(int errorCode, String message);
}
