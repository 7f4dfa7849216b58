// Stand-in for the PBX's event service: no subscriber exists in this code, so it logs the event.
package de.starface.bo.events;

import org.apache.commons.logging.Log;

public class EventService {

    public void publish(Object event, Log log) {
        log.info("Published " + event);
    }
}
