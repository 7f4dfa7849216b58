package de.o33.sfm.calllistmodule.util;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

/**
 * Converts dates in the server's default zone.
 */
public final class DateConverter
{
    private DateConverter()
    {
        // should not be instantiated
    }

    /**
     * A null date throws NullPointerException; the offset is that of the JVM's default zone at
     * that instant.
     */
    public static ZonedDateTime dateToZonedDateTime(final Date date)
    {
        return date.toInstant().atZone(ZoneId.systemDefault());
    }
}
