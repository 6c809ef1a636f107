/*
 * Callback through which a date string is handed back to its implementer.
 */
package app.rentafen.com.freakyMessenger.Interface;

public interface dateInterface {
    void setDate(String date);
}
