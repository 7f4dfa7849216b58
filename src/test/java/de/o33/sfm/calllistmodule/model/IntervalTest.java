/*
 * Checks the bounds that Interval.fromString gives for named periods in the JVM's default zone. A
 * period starts at midnight of its first day and ends one millisecond before midnight of the day
 * after its last day. ALL has no bounds.
 */
package de.o33.sfm.calllistmodule.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.Test;

class IntervalTest {

    private static Date at(LocalDate day) {
        // Midnight is computed in the system default zone, the same zone that DateConverter uses,
        // so the expected and actual bounds agree in any JVM zone.
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static void assertBounds(String interval, LocalDate firstDay, LocalDate dayAfter) {
        Interval bounds = Interval.fromString(interval);
        assertEquals(at(firstDay), bounds.getTimeFrom(), interval);
        // The comparison is in milliseconds. For example, YESTERDAY has to end at today's 00:00
        // minus 1 ms.
        assertEquals(at(dayAfter).getTime() - 1, bounds.getTimeTo().getTime(), interval);
    }

    @Test
    void pastDaysRunToTheirLastInstant() {
        LocalDate today = LocalDate.now();
        // with(DayOfWeek.MONDAY) gives the Monday of the current ISO week, on or before today.
        // LAST_WEEK therefore spans from the Monday one week earlier to just before this Monday.
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        assertBounds("YESTERDAY", today.minusDays(1), today);
        assertBounds("LAST_WEEK", monday.minusWeeks(1), monday);
        assertBounds("LAST_MONTH", today.withDayOfMonth(1).minusMonths(1), today.withDayOfMonth(1));
        assertNull(Interval.fromString("ALL").getTimeFrom());
        assertNull(Interval.fromString("ALL").getTimeTo());
    }
}
