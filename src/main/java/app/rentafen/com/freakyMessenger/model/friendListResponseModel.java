package app.rentafen.com.freakyMessenger.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

public class friendListResponseModel {


    private final String response;
    public static WebAPIResponce webAPIResponce;

    public friendListResponseModel(String response) {
        this.response = response;
        ObjectMapper objectMapper = new ObjectMapper();
        friendListResponseModel.WebAPIResponce obj = null;
        try {
            obj = objectMapper.readValue(response.toString().trim(), friendListResponseModel.WebAPIResponce.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        setWebAPIResponce(obj);
    }

    public static WebAPIResponce getWebAPIResponce() {
        return webAPIResponce;
    }

    public static void setWebAPIResponce(WebAPIResponce webAPIResponce) {
        friendListResponseModel.webAPIResponce = webAPIResponce;
    }

    public static class WebAPIResponce {
        @JsonProperty("FRKY_RESPONSE")
        public Frky_Response frky_response;

        public Frky_Response getFrky_response() {
            return frky_response;
        }

        public void setFrky_response(Frky_Response frky_response) {
            this.frky_response = frky_response;
        }
    }


    public static class Frky_Response {
        @JsonProperty("310")
        public Frky_Success frky_success;

        public Frky_Success getFrky_success() {
            return frky_success;
        }

        public void setFrky_success(Frky_Success frky_success) {
            this.frky_success = frky_success;
        }
    }

    public static class Frky_Success {
        @JsonProperty("FRKY_USER_GROUP_LIST")
        List<friendListResponseModel> frkyUserLists;

        public List<friendListResponseModel> getFrkyUserLists() {
            return frkyUserLists;
        }

        public void setFrkyUserLists(List<friendListResponseModel> frkyUserLists) {
            this.frkyUserLists = frkyUserLists;
        }
    }

    public static class Frky_user_list {
        @JsonProperty("FRKY_FRIENDS_NAME")
        private String friendName;
        @JsonProperty("FRKY_PROFILE_PICTURE")
        private String profilePicture;

        public String getFriendName() {
            return friendName;
        }

        public void setFriendName(String friendName) {
            this.friendName = friendName;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public void setProfilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
        }
    }

}
