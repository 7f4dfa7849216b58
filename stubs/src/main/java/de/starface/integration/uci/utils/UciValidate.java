// Stand-in for the PBX's UCI library: argument checks.
package de.starface.integration.uci.utils;

import de.starface.integration.uci.java.v30.exceptions.UciIllegalArgumentException;

public final class UciValidate {

    private UciValidate() {
    }

    public static final class Argument {

        private Argument() {
        }

        public static void notNull(Object value, String parameterName) throws UciIllegalArgumentException {
            if (value == null) {
                throw new UciIllegalArgumentException(parameterName + " must not be null");
            }
        }
    }
}
