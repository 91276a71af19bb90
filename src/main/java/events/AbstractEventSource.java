/*
 * Abstract EventSource subclass that adds no members of its own.
 */
package events;

import source.EventSource;

public abstract class AbstractEventSource extends EventSource {
}
