/*
 * Marker event posted on logout; it carries no data, so subscribers react to its type alone.
 */
package cn.evmerix.data.event;

public class LogoutEvent {
    public LogoutEvent() {
    }
}
