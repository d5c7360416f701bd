/*
 * Turns an ICY metadata buffer into a Metadata holding an IcyInfo. The bytes are first decoded as
 * UTF-8 and then, if that fails, as Latin-1. Both decoders are reset and the buffer is rewound in
 * every case, so the raw bytes can be copied afterwards. If text was obtained, its name='value';
 * pairs are scanned for a stream title and URL.
 */
package com.talvalia;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes ICY stream metadata into an {@link IcyInfo}, extracting the stream title and URL when the
 * data can be decoded as text.
 */
public final class IcyMetadataDecoder extends ByteBufferMetadataDecoder {
    /**
     * Matches name='value'; with lazy groups, and DOTALL lets values span line breaks; for example
     * StreamTitle='Song'; gives StreamTitle and Song.
     */
    public static final Pattern streamTagPattern = Pattern.compile("(.+?)='(.*?)';", Pattern.DOTALL);

    public final CharsetDecoder utf8Decoder;
    public final CharsetDecoder latin1Decoder;

    /**
     * Creates a new instance.
     */
    public IcyMetadataDecoder() {
        utf8Decoder = CharsetConstants.UTF_8.newDecoder();
        latin1Decoder = CharsetConstants.ISO_8859_1.newDecoder();
    }

    @Override
    public Metadata decodeByteBuffer(DecoderInputBuffer inputBuffer, ByteBuffer buffer) {
        String rawMetadata;
        try {
            // Decoding moves the buffer position to the end, which is why every path rewinds it.
            rawMetadata = utf8Decoder.decode(buffer).toString();
        } catch (CharacterCodingException e) {
            // Fall back to Latin-1.
            utf8Decoder.reset();
            ((Buffer) buffer).rewind();
            try {
                rawMetadata = latin1Decoder.decode(buffer).toString();
            } catch (CharacterCodingException subE) {
                rawMetadata = null;
            } finally {
                latin1Decoder.reset();
                ((Buffer) buffer).rewind();
            }
        } finally {
            // Runs after either path, so both decoders are reusable and the buffer is back at
            // position 0 for the copy below.
            utf8Decoder.reset();
            ((Buffer) buffer).rewind();
        }
        // Copies every byte up to the limit, so IcyInfo keeps the raw data even when no text could
        // be decoded.
        byte[] bytes = new byte[buffer.limit()];
        buffer.get(bytes);
        if (rawMetadata != null) {
            String title = null;
            String url = null;
            Matcher matcher = streamTagPattern.matcher(rawMetadata);
            int i = 0;
            // Each search starts where the previous match ended, so pairs are read left to right;
            // a later pair with the same name overwrites the earlier value.
            while (matcher.find(i)) {
                String name = Util.toLowerInvariant(matcher.group(1));
                String value = matcher.group(2);
                // Names are lower-cased first, so StreamTitle and STREAMTITLE both set the title;
                // unknown names are ignored.
                switch (name != null ? name : "") {
                    case "streamtitle":
                        title = value;
                        break;
                    case "streamurl":
                        url = value;
                        break;
                    default:
                        // Do nothing.
                        break;
                }
                i = matcher.end();
            }
            return new Metadata(new IcyInfo(bytes, title, url));
        } else {
            // Neither charset decoded the bytes, so only the raw bytes are kept.
            return new Metadata(new IcyInfo(bytes, null, null));
        }
    }

}
