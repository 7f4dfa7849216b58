// Stand-in for the PBX's module runtime: what a function is run with.
package de.vertico.starface.module.core.runtime;

import org.apache.commons.logging.Log;

public interface IRuntimeEnvironment {

    Log getLog();

    ComponentProvider provider();
}
