/*
 * Jackson mapping types for a group-list reply. FRKY_RESPONSE wraps FRKY_GROUP_LIST, an array
 * whose entries each carry a group name and a members string. The public static webAPIResponce is
 * read through its getter, and this class has no setter for it.
 */
package app.rentafen.com.freakyMessenger.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class GroupListModel {

    public static WebAPIResponce webAPIResponce;

    public static WebAPIResponce getWebAPIResponce() {
        return webAPIResponce;
    }

    public static class WebAPIResponce {
        @JsonProperty("FRKY_RESPONSE")
        public Frky_ResponseProfile frky_response;

        public Frky_ResponseProfile getFrky_response() {
            return frky_response;
        }
    }

    public static class Frky_ResponseProfile {
        @JsonProperty("FRKY_GROUP_LIST")
        public List<groupList> frkyGroupCode;

        public List<groupList> getFrkyGroupCode() {
            return frkyGroupCode;
        }
    }

    public static class groupList {
        @JsonProperty("FRKY_GROUP_NAME")
        public String groupName;
        @JsonProperty("FRKY_GROUP_MEMBERS")
        public String groupMembers;
    }
}
