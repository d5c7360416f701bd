/*
 * Replacement for com.hzy.lib7z (a native 7z library that no registry here serves): extracts a 7z
 * archive from the assets with commons-compress and xz. Only the member the app calls.
 */
package com.hzy.lib7z;

import android.content.res.AssetManager;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Z7Extractor {
    private Z7Extractor() {
    }

    /** Extracts every entry of the asset into outDir; 0 on success, else 1 after onError. */
    public static int extractAsset(AssetManager assets, String assetName, String outDir, IExtractCallback callback) {
        byte[] archive;
        try (InputStream in = assets.open(assetName)) {
            archive = IOUtils.toByteArray(in);
        } catch (IOException e) {
            callback.onError(1, e.toString());
            return 1;
        }
        try (SevenZFile file = new SevenZFile(new SeekableInMemoryByteChannel(archive))) {
            byte[] buffer = new byte[8192];
            for (SevenZArchiveEntry entry = file.getNextEntry(); entry != null; entry = file.getNextEntry()) {
                File target = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    for (int n = file.read(buffer); n > 0; n = file.read(buffer)) out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            callback.onError(1, e.toString());
            return 1;
        }
        callback.onSucceed();
        return 0;
    }
}
