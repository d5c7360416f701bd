package com.talvalia;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The play time text of the remote control and the media list. */
public class ArrayUtilsTest {

    @Test
    public void formatTimeShowsHoursOnlyFromOneHourOn() {
        assertEquals("00:00", ArrayUtils.formatTime(999L));
        assertEquals("01:05", ArrayUtils.formatTime(65_000L));
        assertEquals("59:59", ArrayUtils.formatTime(3_599_999L));
        assertEquals("1:02:05", ArrayUtils.formatTime(3_725_000L));
    }
}
