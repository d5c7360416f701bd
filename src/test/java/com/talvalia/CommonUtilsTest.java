package com.talvalia;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The play time text of the remote control and the media list. */
public class CommonUtilsTest {

    @Test
    public void formatTimeShowsHoursOnlyFromOneHourOn() {
        assertEquals("00:00", CommonUtils.formatTime(999L));
        assertEquals("01:05", CommonUtils.formatTime(65_000L));
        assertEquals("59:59", CommonUtils.formatTime(3_599_999L));
        assertEquals("1:02:05", CommonUtils.formatTime(3_725_000L));
    }
}
