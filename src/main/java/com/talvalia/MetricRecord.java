/*
 * An immutable metric snapshot; the with- methods return modified copies and leave the original
 * untouched. Every construction checks again for a non-empty category and name and a non-negative
 * minimum, maximum, sum and count.
 */
package com.talvalia;

public final class MetricRecord {

  public final String category;
  public final String name;
  public final long minimum;
  public final long maximum;
  public final long sum;
  public final long timestamp;
  public final long count;
  public final Long lowerBound;
  public final Long upperBound;
  public final Long lastValue;
  public final Boolean flag;

  /**
   * Starts a fresh record with every counter at 0 and every optional field null.
   */
  public MetricRecord(String category, String name, long timestamp) {
    this(category, name, 0L, 0L, 0L, timestamp, 0L, null, null, null, null);
  }

  public MetricRecord(
      String category,
      String name,
      long minimum,
      long maximum,
      long sum,
      long timestamp,
      long count,
      Long lowerBound,
      Long upperBound,
      Long lastValue,
      Boolean flag) {
    Assertions.checkNotEmpty(category);
    Assertions.checkNotEmpty(name);
    // The timestamp and the three Long fields are not checked, so they may be negative or null.
    Assertions.checkArgument(minimum >= 0);
    Assertions.checkArgument(maximum >= 0);
    Assertions.checkArgument(sum >= 0);
    Assertions.checkArgument(count >= 0);

    this.category = category;
    this.name = name;
    this.minimum = minimum;
    this.maximum = maximum;
    this.sum = sum;
    this.timestamp = timestamp;
    this.count = count;
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
    this.lastValue = lastValue;
    this.flag = flag;
  }

  public final MetricRecord withTimestamp(long timestamp) {
    return new MetricRecord(category, name, minimum, maximum, sum, timestamp, count, lowerBound,
        upperBound, lastValue, flag);
  }

  /**
   * Replaces only count and lastValue; lowerBound, upperBound and flag carry over.
   */
  public final MetricRecord withCount(long count, long lastValue) {
    return new MetricRecord(category, name, minimum, maximum, sum, timestamp, count,
        lowerBound, upperBound, lastValue, flag);
  }

  /**
   * Replaces upperBound, lastValue and flag, and keeps lowerBound.
   */
  public final MetricRecord withBoundsAndFlag(
      Long upperBound, Long lastValue, Boolean flag) {
    // A false flag is stored as null, so a copy made here holds only true or null.
    if (flag != null && !flag) {
      flag = null;
    }
    return new MetricRecord(category, name, minimum, maximum, sum, timestamp, count,
        lowerBound, upperBound, lastValue, flag);
  }

}
