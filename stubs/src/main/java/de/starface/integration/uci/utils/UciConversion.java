// Stand-in for the PBX's UCI library: ids of the PBX are UCI ids as decimal strings.
package de.starface.integration.uci.utils;

import de.starface.integration.uci.java.v30.exceptions.UciIllegalArgumentException;

public final class UciConversion {

    private UciConversion() {
    }

    public static String convertSfIdToUciId(long id) {
        return Long.toString(id);
    }

    public static int convertUciIdToSfId(String uciId, String parameterName) throws UciIllegalArgumentException {
        try {
            return Integer.parseInt(uciId);
        } catch (NumberFormatException e) {
            throw new UciIllegalArgumentException("Illegal id for " + parameterName + ": " + uciId);
        }
    }
}
