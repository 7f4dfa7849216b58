// Stand-in for the PBX's call service: only the global line configuration.
package de.starface.bo.callhandling;

import de.starface.ch.processing.model.data.config.GlobalLineConfiguration;

public class CallService {

    public GlobalLineConfiguration getGlobalLineConfiguration() {
        return new GlobalLineConfiguration();
    }
}
