/*
 * Exercises ImmutableList, covering building, equality and hashing against java.util lists, nested
 * sub-lists and rejected writes. It also checks the add and remove results of
 * ConcurrentQueueSegment, through filling, draining and closing.
 */
package com.talvalia;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class CollectionsTest {
    @Test
    public void immutableListBuildsComparesAndRefusesChanges() {
        ImmutableList<Integer> list = ImmutableList.<Integer>builder().add(1).add(2).build();
        assertEquals(Arrays.asList(1, 2), list);
        // The List hash contract gives 31*(31*1+1)+2 = 994 for [1, 2], so this value shows the
        // hash is built per element the same way java.util lists build it.
        assertEquals(994, list.hashCode());
        ImmutableList<Object> parent = ImmutableList.ofVarargs(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        // subList(2, 8) starts at index 2, so its subList(1, 3) covers parent indices 3 and 4, the
        // same range as parent.subList(3, 5).
        assertEquals(parent.subList(3, 5), parent.subList(2, 8).subList(1, 3));
        assertEquals(Arrays.asList(3, 4), parent.subList(2, 8).subList(1, 3));
        assertThrows(NullPointerException.class, () -> ImmutableList.builder().add(null));
        assertThrows(UnsupportedOperationException.class, () -> list.set(0, 5));
        assertThrows(UnsupportedOperationException.class, () -> list.add(5));
        assertThrows(IndexOutOfBoundsException.class, () -> parent.subList(4, 11));
    }

    @Test
    public void queueSegmentHoldsCapacityLessTwoThenCloses() {
        ConcurrentQueueSegment<Integer> segment = new ConcurrentQueueSegment<>(8, true);
        for (int i = 0; i < 6; i++) {
            // addLast returns 0 while an element is accepted; with capacity 8 the seventh add
            // returns 1, so six elements fit.
            assertEquals(0, segment.addLast(i));
        }
        assertEquals(1, segment.addLast(6));
        for (int i = 0; i < 6; i++) {
            assertEquals(i, segment.removeFirstOrNull());
        }
        assertNull(segment.removeFirstOrNull());
        assertTrue(segment.close());
        // After close, addLast reports 2 rather than the 1 of a full segment, so callers can tell
        // closed from full.
        assertEquals(2, segment.addLast(7));
        // A capacity of 6 fails a Kotlin check() in the constructor, whose default message is
        // "Check failed.".
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> new ConcurrentQueueSegment<Integer>(6, true));
        assertEquals("Check failed.", e.getMessage());
    }
}
