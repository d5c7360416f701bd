/*
 * Shared single instance of InstanceFactory, reached through INSTANCE; it adds no members of its
 * own.
 */
package com.talvalia;

/** The default {@link InstanceFactory}. */
public final class DefaultInstanceFactory implements InstanceFactory {
    public static final DefaultInstanceFactory INSTANCE = new DefaultInstanceFactory();
}
