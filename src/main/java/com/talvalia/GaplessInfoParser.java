/*
 * Scans metadata for the first comment or internal frame whose description is iTunSMPB and reads
 * two hexadecimal fields from its text into encoderDelay and encoderPadding, which stay -1 until a
 * parse succeeds.
 */
package com.talvalia;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.InternalFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从 iTunSMPB 元数据中解析 Gapless 信息（编码器延迟与填充）
 */
public final class GaplessInfoParser {


  /**
   * Needs a leading space and three space-separated 8-digit hex fields, e.g. text " 00000000
   * 00000840 000001CC" gives delay 0x840 = 2112 and padding 0x1CC = 460.
   */
  public static final Pattern GAPLESS_PATTERN =
      Pattern.compile("^ [0-9a-fA-F]{8} ([0-9a-fA-F]{8}) ([0-9a-fA-F]{8})");


  public int encoderDelay = -1;
  public int encoderPadding = -1;

  public boolean parseMetadata(Metadata metadata) {
    for (int i = 0; i < metadata.length(); i++) {
      Metadata.Entry entry = metadata.get(i);
      if (entry instanceof CommentFrame) {
        CommentFrame commentFrame = (CommentFrame) entry;
        if ("iTunSMPB".equals(commentFrame.description)
            && parseGaplessInfo(commentFrame.text)) {
          return true;
        }
      } else if (entry instanceof InternalFrame) {
        InternalFrame internalFrame = (InternalFrame) entry;
        if ("com.apple.iTunes".equals(internalFrame.domain)
            && "iTunSMPB".equals(internalFrame.description)
            && parseGaplessInfo(internalFrame.text)) {
          return true;
        }
      }
    }
    return false;
  }

  public final boolean parseGaplessInfo(String data) {
    Matcher matcher = GAPLESS_PATTERN.matcher(data);
    // An 8-digit value above 7FFFFFFF overflows int and throws NumberFormatException, which is
    // caught; a match with both values zero also returns false and leaves the fields unchanged.
    if (matcher.find()) {
      try {
        String delayText = matcher.group(1);
        MathUtils.castNonNull(delayText);
        int delay = Integer.parseInt(delayText, 16);
        int padding = Integer.parseInt(matcher.group(2), 16);
        if (delay > 0 || padding > 0) {
          encoderDelay = delay;
          encoderPadding = padding;
          return true;
        }
      } catch (NumberFormatException e) {
        // Ignore error.
      }
    }
    return false;
  }

}
