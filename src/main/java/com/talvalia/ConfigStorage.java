/*
 * Reads one named file from a folder as UTF-8 text and wraps it in a ConfigContainer. A missing
 * file gives null, while read failures still throw IOException. The array is sized from the file
 * length and filled by a loop, since one read call may return fewer bytes than asked.
 */
package com.talvalia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A config file in a folder; read() gives its content, or null when there is no such file. */
public final class ConfigStorage {
    public final File dir;
    public final String fileName;

    public ConfigStorage(File dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    public ConfigContainer read() throws IOException {
        File file = new File(dir, fileName);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Decodes only the bytes actually read: if the stream ends early, the loop stops at -1
            // and read is smaller than the array.
            return new ConfigContainer(new String(bytes, 0, read, StandardCharsets.UTF_8));
        }
    }
}
