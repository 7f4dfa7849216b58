// Stand-in for the PBX's UCI library.
package de.starface.integration.uci.java.v30.values;

public enum CallListEntryDirection {
    INBOUND,
    OUTBOUND
}
