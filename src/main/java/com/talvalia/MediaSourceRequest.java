/*
 * Serializable request carrying a media source, its metadata JSON, auto-play and background-play
 * flags, and extra info, with a field header for each.
 */
package com.talvalia;

import java.io.Serializable;

public final class MediaSourceRequest implements Serializable {
    /**
     * Each header gives a field's name, a type code and its field id; ids run 1 to 5 as source,
     * metadataJson, autoPlay, playInBg, info.
     */
    public static final FieldHeader AUTO_PLAY_FIELD_DESC = new FieldHeader("autoPlay", (byte) 2, (short) 3);
    public static final FieldHeader INFO_FIELD_DESC = new FieldHeader("info", (byte) 11, (short) 5);
    public static final FieldHeader METADATA_JSON_FIELD_DESC = new FieldHeader("metadataJson", (byte) 11, (short) 2);
    public static final FieldHeader PLAY_IN_BG_FIELD_DESC = new FieldHeader("playInBg", (byte) 2, (short) 4);
    public static final FieldHeader SOURCE_FIELD_DESC = new FieldHeader("source", (byte) 11, (short) 1);
    /**
     * Index 0 records that autoPlay is set and index 1 that playInBg is set; the constructor sets
     * both.
     */
    public boolean[] __isset_bitfield;
    public boolean autoPlay;
    public String info;
    public String metadataJson;
    public boolean playInBg;
    public String source;

    public MediaSourceRequest(String source, String metadataJson, boolean autoPlay, boolean playInBg, String info) {
        this.__isset_bitfield = new boolean[2];
        this.source = source;
        this.metadataJson = metadataJson;
        this.autoPlay = autoPlay;
        this.__isset_bitfield[0] = true;
        this.playInBg = playInBg;
        this.__isset_bitfield[1] = true;
        this.info = info;
    }
}
