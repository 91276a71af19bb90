/*
 * Callback receiving an event string together with an extra string.
 */
package events;

public interface EventListener {
  public void onEvent(String event,
                      String extra);
}
