package app.rentafen.com.freakyMessenger.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

public class NotificationResponseModel {
    private final String response;

   public static WebAPIResponce webAPIResponce;

    public static WebAPIResponce getWebAPIResponce() {
        return webAPIResponce;
    }

    public static void setWebAPIResponce(WebAPIResponce webAPIResponce) {
        NotificationResponseModel.webAPIResponce = webAPIResponce;
    }

    public NotificationResponseModel(String response) {
        this.response = response;


        ObjectMapper objectMapper2 = new ObjectMapper();
        NotificationResponseModel.WebAPIResponce webAPIResponce = null;
        try {
            webAPIResponce = objectMapper2.readValue(response.toString().trim(), WebAPIResponce.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        setWebAPIResponce(webAPIResponce);


    }

    public static class WebAPIResponce
    {

        @JsonProperty("FRKY_RESPONSE")
        public Frky_ResponseProfile frky_response;

        public Frky_ResponseProfile getFrky_response() {
            return frky_response;
        }

        public void setFrky_response(Frky_ResponseProfile frky_response) {
            this.frky_response = frky_response;
        }


    }

    public static class Frky_ResponseProfile
    {
        @JsonProperty("320")
        public Frky_Success frky_success;

        public Frky_Success getFrky_success() {
            return frky_success;
        }

        public void setFrky_success(Frky_Success frky_success) {
            this.frky_success = frky_success;
        }
    }

    public static class Frky_Success
    {
        @JsonProperty("FRKY_USER_NOTIFICATION_LIST")
        List<Frky_user_list> frkyUserLists;

        public List<Frky_user_list> getFrkyUserLists() {
            return frkyUserLists;
        }

        public void setFrkyUserLists(List<Frky_user_list> frkyUserLists) {
            this.frkyUserLists = frkyUserLists;
        }
    }

    public static class Frky_user_list
    {

        @JsonProperty("FRKY_USERNAME")
         private String username;

        @JsonProperty("FRKY_TO_USERNAME")
         private String toUsername;

        @JsonProperty("FRKY_NOTIFICATION_ID")
         private String notificationId;

        @JsonProperty("FRKY_MESSAGE")
         private String message;

        /**
         *
         * @return
         * The username
         */
        public String getUsername() {
            return username;
        }

        /**
         *
         * @param username
         * The FRKY_USERNAME
         */
        public void setUsername(String username) {
            this.username = username;
        }

        /**
         *
         * @return
         * The toUsername
         */
        public String getToUsername() {
            return toUsername;
        }

        /**
         *
         * @param toUsername
         * The FRKY_TO_USERNAME
         */
        public void setToUsername(String toUsername) {
            this.toUsername = toUsername;
        }

        /**
         *
         * @return
         * The notificationId
         */
        public String getNotificationId() {
            return notificationId;
        }

        /**
         *
         * @param notificationId
         * The FRKY_NOTIFICATION_ID
         */
        public void setNotificationId(String notificationId) {
            this.notificationId = notificationId;
        }

        /**
         *
         * @return
         * The message
         */
        public String getMessage() {
            return message;
        }

        /**
         *
         * @param message
         * The FRKY_MESSAGE
         */
        public void setMessage(String message) {
            this.message = message;
        }

    }
}
