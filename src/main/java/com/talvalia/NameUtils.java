package com.talvalia;

import java.text.Normalizer;

/** Device names made fit for an mDNS subtype label. */
public final class NameUtils {
    private NameUtils() {
    }

    /** Accents dropped, then only ASCII letters and digits kept: "Télé Salon" gives "TeleSalon". */
    public static String normalize(String name) {
        return Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("[^A-Za-z0-9]", "");
    }
}
