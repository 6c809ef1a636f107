/*
 * Callback that gives the implementer a userJid string once processing finishes.
 */
package app.rentafen.com.freakyMessenger.Interface;

public interface friend_interface {
    void processFinish(String userJid);
}
