package com.talvalia;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link ThreadFactory} that names threads. All threads created by the same factory will have the
 * same name prefix.
 */
public class NamedThreadFactory implements ThreadFactory {

    /**
     * Numbering starts at 0 and is shared by all threads of this factory, so they are named
     * "prefix[0]", "prefix[1]" and so on.
     */
    public final AtomicInteger threadNumber = new AtomicInteger();

    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    public final String prefix;
    /**
     * Creates a new {@link NamedThreadFactory} instance.
     *
     * @param name the name of the threads created by this factory
     */
    public NamedThreadFactory(String name) {
        Assertions.requireNonNull(name, "Name must not be null");
        prefix = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Runnable wrapped = new RunnableWrapper(runnable, 0);
        // The default factory supplies the group, priority and non-daemon status; only the name is
        // replaced.
        Thread thread = defaultFactory.newThread(wrapped);
        String name = prefix;
        int i = threadNumber.getAndIncrement();
        // The extra 13 chars leave room for the brackets plus the longest int text: 1 + 11
        // ("-2147483648") + 1.
        thread.setName(new StringBuilder(13 + String.valueOf(name).length()).append(name).append("[")
                .append(i)
                .append("]")
                .toString());
        return thread;
    }
}
