package de.o33.sfm.calllistmodule.util.xml;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a ZonedDateTime as ISO-8601 text with its offset, for example 2026-12-12T10:15:30+01:00.
 */
public class ZonedDateTimeAdapter extends XmlAdapter<String, ZonedDateTime>
{
    @Override
    public ZonedDateTime unmarshal(final String value)
    {
        // This parse also accepts a bracketed zone id after the offset, so it reads more than
        // marshal writes.
        return ZonedDateTime.parse(value);
    }

    @Override
    public String marshal(final ZonedDateTime value)
    {
        // Only the offset is kept and any region id is dropped, so a round trip gives a zone fixed
        // at that offset.
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(value);
    }
}
