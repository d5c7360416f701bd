package com.talvalia;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for <code>toString</code> implementations: collects name/value pairs and renders them as
 * {@code SimpleName{name=value, ...}}.
 */
public final class ToStringHelper {
  /**
   * The name comes from the runtime class of target, so a subclass's toString reports the subclass
   * name.
   */
  public final Object target;
  public final List<String> values;

  public ToStringHelper(Object target, AccessMarker marker) {
    Assertions.checkNotNull(target);
    this.target = target;
    this.values = new ArrayList<>();
  }

  /**
   * Adds a name/value pair to the string.
   *
   * @param name the property's name
   * @param value the property's value
   */
  public final ToStringHelper add(String name, @Nullable Object value) {
    Assertions.checkNotNull(name);
    // The value is rendered now, so later changes to it are not reflected, and null prints as
    // "null".
    values.add(name + "=" + value);
    return this;
  }

  @Override
  public final String toString() {
    int size = values.size();
    StringBuilder builder = new StringBuilder(100);
    builder.append(target.getClass().getSimpleName()).append('{');
    for (int i = 0; i < size; i++) {
      builder.append(values.get(i));
      // Separators go only between entries: two pairs give "Foo{a=1, b=2}", and no pairs give
      // "Foo{}".
      if (i < size - 1) {
        builder.append(", ");
      }
    }
    return builder.append('}').toString();
  }
}
