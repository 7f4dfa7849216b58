// Stand-in for the PBX's UCI library: a UCI call with an illegal argument.
package de.starface.integration.uci.java.v30.exceptions;

public class UciIllegalArgumentException extends UciException {

    public UciIllegalArgumentException(String message) {
        super(message);
    }
}
