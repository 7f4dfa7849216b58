// Stand-in for the PBX's component runtime: the base of a business object that it creates.
package de.starface.core.component;

import de.starface.bo.events.EventService;
import de.starface.core.component.annotation.ServiceField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class StarfaceDependencyInjection {

    protected final Log log = LogFactory.getLog(getClass());

    @ServiceField
    protected EventService eventService;
}
