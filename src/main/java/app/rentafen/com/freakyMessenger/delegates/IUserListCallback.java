/*
 * Declares an interface with no methods to implement.
 */
package app.rentafen.com.freakyMessenger.delegates;

public interface IUserListCallback {
}
