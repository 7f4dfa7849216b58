// Stand-in for the PBX's line configuration: the external line prefix is the setting pbx.externalPrefix.
package de.starface.ch.processing.model.data.config;

import java.util.Optional;

public class GlobalLineConfiguration {

    public Optional<String> getExternalPrefix() {
        return Optional.ofNullable(System.getProperty("pbx.externalPrefix"));
    }
}
