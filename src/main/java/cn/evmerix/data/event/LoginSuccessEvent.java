/*
 * Class with no fields; an instance carries nothing but its type.
 */
package cn.evmerix.data.event;

public class LoginSuccessEvent {
    public LoginSuccessEvent() {
    }
}
