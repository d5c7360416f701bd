/*
 * Keeps a fixed list of extension objects and returns those of a requested type, in the order they
 * were given.
 */
package com.talvalia;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/** The extensions a platform brings (TransportProvider, SystemServiceFactory, ...). */
public class ExtensionRegistry {
    private final List<Object> extensions;

    public ExtensionRegistry(Object... extensions) {
        this.extensions = Arrays.asList(extensions);
    }

    public <T> LinkedList<T> getAll(Class<T> type) {
        LinkedList<T> found = new LinkedList<>();
        for (Object extension : extensions) {
            // Subclasses and implementers of the type also match; a null entry never does. When
            // nothing matches, the result is an empty list.
            if (type.isInstance(extension)) {
                found.add(type.cast(extension));
            }
        }
        return found;
    }
}
