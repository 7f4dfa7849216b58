// Stand-in for the PBX's UCI library: the properties a call list sorts by.
package de.starface.integration.uci.java.v30.values;

public enum CallListEntryProperties {
    callDescription,
    calledNumber,
    callerNumber,
    duration,
    startTime;

    /** The newest calls come first; every other property sorts ascending. */
    public OrderDirection getDefaultOrderDirection() {
        return this == startTime ? OrderDirection.DESCENDING : OrderDirection.ASCENDING;
    }
}
