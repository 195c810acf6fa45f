package com.ralravel.calendar.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

    /** The calendar's period marks need the sign: days before the last period start are negative. */
    @Test
    public void differentDaysIsSignedAcrossYears() {
        assertEquals(21, TimeUtils.differentDays("2024-12-20", "2025-01-10"));
        assertEquals(-21, TimeUtils.differentDays("2025-01-10", "2024-12-20"));
    }
}
