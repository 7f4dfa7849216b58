// Stand-in for the PBX's UCI library: a failed UCI call.
package de.starface.integration.uci.java.v30.exceptions;

public class UciException extends Exception {

    public UciException(String message) {
        super(message);
    }
}
