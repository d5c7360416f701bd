package com.talvalia;

import androidx.annotation.Nullable;

import java.util.Arrays;

/** Number helpers for the media parsers. */
public final class MathUtils {

  private MathUtils() {}

  /** Returns the reference unchanged, for values known not to be null. */
  @SuppressWarnings("nullness")
  public static <T> T castNonNull(@Nullable T value) {
    return value;
  }

  public static long constrainValue(long value, long min, long max) {
    return Math.max(min, Math.min(value, max));
  }

  public static float clamp(float value, float min, float max) {
    return Math.max(min, Math.min(value, max));
  }

  /**
   * Returns the index of the last element below {@code value} (or equal to it when {@code
   * inclusive}, the first of equal elements), -1 if none unless {@code stayInBounds}.
   */
  public static int binarySearchFloor(
      long[] array, long value, boolean inclusive, boolean stayInBounds) {
    int index = Arrays.binarySearch(array, value);
    if (index < 0) {
      index = -(index + 2);
    } else {
      while (--index >= 0 && array[index] == value) {}
      if (inclusive) {
        index++;
      }
    }
    return stayInBounds ? Math.max(0, index) : index;
  }

  /**
   * Returns the index of the first element above {@code value} (or equal to it when {@code
   * inclusive}, the last of equal elements), the array length if none unless {@code stayInBounds}.
   */
  public static int binarySearchCeil(
      long[] array, long value, boolean inclusive, boolean stayInBounds) {
    int index = Arrays.binarySearch(array, value);
    if (index < 0) {
      index = ~index;
    } else {
      while (++index < array.length && array[index] == value) {}
      if (inclusive) {
        index--;
      }
    }
    return stayInBounds ? Math.min(array.length - 1, index) : index;
  }
}
