/*
 * Turns a name such as "TODAY" into a date range whose bounds are worked out from one moment
 * captured by fromString. Callers must obtain the constant through fromString before asking for
 * bounds, and both bounds of one lookup then refer to the same instant. Bounds are returned as
 * java.util.Date in the system default zone, and ALL yields null for both.
 */
package de.o33.sfm.calllistmodule.model;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Named date ranges for filtering calls. The reference time is kept per thread, so concurrent
 * users of the same constant each keep their own "now".
 */
public enum Interval {

	ALL("ALL"),
	HOUR("HOUR"),
	TODAY("TODAY"),
	YESTERDAY("YESTERDAY"),

	THIS_WEEK("THIS_WEEK"),
	LAST_WEEK("LAST_WEEK"),
	THIS_MONTH("THIS_MONTH"),
	LAST_MONTH("LAST_MONTH"),
	LAST_THREE_MONTH("LAST_THREE_MONTH"),
	LAST_SIX_MONTH("LAST_SIX_MONTH");

	private String value;
	/**
	 * Set only by fromString; using a constant obtained any other way before that on the same thread
	 * leaves this null and getTimeFrom/getTimeTo throw.
	 */
	private final ThreadLocal<LocalDateTime> now = new ThreadLocal<>();

	Interval(String value) {
		this.value = value;
	}

	private void setCurrentTime(LocalDateTime now){
		this.now.set(now);
	}

	private String getValue() {
		return value;
	}

	public Date getTimeFrom(){
		LocalDateTime now = this.now.get();
		LocalDate nowLocalDate = now.toLocalDate();

		LocalDateTime ret;
		// Ranges that reach the present start at local midnight, except HOUR, which is measured
		// back one hour from the captured time.
		switch (this) {
			case ALL:
				ret = null;
				break;

			case HOUR:
				ret = now.minusHours(1);
				break;

			case TODAY:
				ret = nowLocalDate.atStartOfDay();
				break;

			case YESTERDAY:
				ret = nowLocalDate.minusDays(1).atStartOfDay();
				break;

			case THIS_WEEK:
				// Weeks start on Monday: on a Wednesday the start is two days back at 00:00.
				// LAST_WEEK applies the same rule to the date seven days earlier.
				ret = getStartOfWeek(nowLocalDate).atStartOfDay();
				break;

			case LAST_WEEK:
				ret = getStartOfWeek(nowLocalDate.minusWeeks(1)).atStartOfDay();
				break;

			case THIS_MONTH:
				ret = nowLocalDate.withDayOfMonth(1).atStartOfDay();
				break;

			case LAST_MONTH:
				ret = nowLocalDate.minusMonths(1).withDayOfMonth(1).atStartOfDay();
				break;

			case LAST_THREE_MONTH:
				// Counts the current month as one of the three, hence minusMonths(2), and
				// LAST_SIX_MONTH likewise uses 5. Subtracting months keeps the day clamped to the
				// month's length, and withDayOfMonth(1) then resets it.
				ret = nowLocalDate.minusMonths(2).withDayOfMonth(1).atStartOfDay();
				break;

			case LAST_SIX_MONTH:
				ret = nowLocalDate.minusMonths(5).withDayOfMonth(1).atStartOfDay();
				break;

			default:
				throw new IllegalArgumentException("Illegal Interval value");
		}

		if (ret == null){
			return null;
		} else {
			return toDate(ret);
		}
	}

	private LocalDate getStartOfWeek(LocalDate localDate){

		switch (localDate.getDayOfWeek()){
			case MONDAY:
				return localDate;

			case TUESDAY:
				return localDate.minusDays(1);

			case WEDNESDAY:
				return localDate.minusDays(2);

			case THURSDAY:
				return localDate.minusDays(3);

			case FRIDAY:
				return localDate.minusDays(4);

			case SATURDAY:
				return localDate.minusDays(5);

			case SUNDAY:
				return localDate.minusDays(6);

			default:
				throw new IllegalArgumentException("Illegal day of week");
		}
	}

	private LocalDate getEndOfWeek(LocalDate localDate){
		switch (localDate.getDayOfWeek()){
			case MONDAY:
				return localDate.plusDays(6);

			case TUESDAY:
				return localDate.plusDays(5);

			case WEDNESDAY:
				return localDate.plusDays(4);

			case THURSDAY:
				return localDate.plusDays(3);

			case FRIDAY:
				return localDate.plusDays(2);

			case SATURDAY:
				return localDate.plusDays(1);

			case SUNDAY:
				return localDate;

			default:
				throw new IllegalArgumentException("Illegal day of week");
		}
	}

	/**
	 * Passes the leap-year flag, so February yields day 29 in leap years and 28 otherwise.
	 */
	private LocalDate getLastDateOfMonth(LocalDate localDate){
		int monthLength = localDate.getMonth().length(localDate.isLeapYear());
		return localDate.withDayOfMonth(monthLength);
	}

	public Date getTimeTo(){
		LocalDateTime now = this.now.get();
		LocalDate nowLocalDate = now.toLocalDate();

		LocalDateTime ret;
		switch (this) {
			case ALL:
				ret = null;
				break;

			case HOUR:
				// Open-ended ranges end at the captured moment, not at the time of this call.
				// Later calls on the same thread return the same end until fromString runs again.
				ret = now;
				break;

			case TODAY:
				ret = now;
				break;

			case YESTERDAY:
				// LocalTime.MAX is the last nanosecond of the day, and Date keeps only
				// milliseconds, so this bound becomes 23:59:59.999.
				ret = nowLocalDate.minusDays(1).atTime(LocalTime.MAX);
				break;

			case THIS_WEEK:
				ret = now;
				break;

			case LAST_WEEK:
				ret = getEndOfWeek(nowLocalDate.minusWeeks(1)).atTime(LocalTime.MAX);
				break;

			case THIS_MONTH:
				ret = now;
				break;

			case LAST_MONTH:
				ret = getLastDateOfMonth(nowLocalDate.minusMonths(1)).atTime(LocalTime.MAX);
				break;

			case LAST_THREE_MONTH:
				ret = now;
				break;

			case LAST_SIX_MONTH:
				ret = now;
				break;

			default:
				throw new IllegalArgumentException("Illegal Interval value");
		}

		if (ret == null){
			return null;
		} else {
			return toDate(ret);
		}
	}

	/**
	 * Matches the constant's exact, case-sensitive name because toString is not overridden, and a
	 * null or unknown string throws IllegalArgumentException. Each successful call overwrites the
	 * current thread's moment for that constant only.
	 */
	public static Interval fromString(String intervalString) {
		LocalDateTime now = LocalDateTime.now();

		for (Interval e : Interval.values()){
			if(e.toString().equals(intervalString)){
				e.setCurrentTime(now);
				return e;
			}
		}

		throw new IllegalArgumentException("No interval known by string " + intervalString);
	}

	private static Date toDate(LocalDateTime localDateTime){
		// Maps the clock time to an instant in the JVM default zone, and atZone shifts a time that
		// falls in a daylight-saving gap forward.
		return localDateTime == null ? null : Date.from(localDateTime.atZone( ZoneId.systemDefault()).toInstant());
	}

}
