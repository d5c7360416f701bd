/*
 * Reports whether a component is ready to be used.
 */
package com.talvalia;

public interface ServiceComponent {
    boolean isReady();
}
