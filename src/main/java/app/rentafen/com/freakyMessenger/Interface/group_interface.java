/*
 * Callback that gives the implementer a list of GroupData items to process.
 */
package app.rentafen.com.freakyMessenger.Interface;

import app.rentafen.com.freakyMessenger.model.GroupData;

import java.util.List;

public interface group_interface {
    void processGroup(List<GroupData> data);
}
