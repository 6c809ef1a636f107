/*
 * Builds the request bodies for the messenger's sign-in, status, user and group list, chat, typing
 * and friend-request flows as org.json objects. Every public builder creates a fresh inner object,
 * nests the token/secret object from tokenJSON, fills fields from its arguments or a Messages
 * instance using keys from FRKY_KEYS constants via toString(), and wraps the result under the
 * FRKY_REQUEST key. The static methods share no state, so they can be called in any order. A
 * JSONException is swallowed in each builder, and the caller still gets an object back.
 */
package app.rentafen.com.freakyMessenger.Json;

import android.text.TextUtils;

import app.rentafen.com.freakyMessenger.model.Messages;
import app.rentafen.com.freakyMessenger.utils.AppDate;

import org.json.JSONException;
import org.json.JSONObject;

import static app.rentafen.com.freakyMessenger.Keys.FRKY_KEYS.*;

/**
 * A utility class which helps in preparing all request pojo as demand of Message Flow
 */
public class PrepareJson
{
    JSONObject jsonObject = new JSONObject();

    String all_users, group;

    /**
     * Builds a sign-in request from the given credentials, stamped with the current clock time
     * rather than any time supplied by the caller.
     */
    public static JSONObject signInJSON(String userName, String password)
    {
        JSONObject requestJSON = new JSONObject();

        JSONObject innerJSON = new JSONObject();

        try
        {
            // Each call gets a new token object from tokenJSON, so requests never share a nested
            // instance.
            innerJSON.put(FRKY_TOKEN_SECRET.toString(), tokenJSON());

            innerJSON.put(FRKY_USERNAME.toString(), userName);

            innerJSON.put(FRKY_PASSWORD.toString(), password);

            // The timestamp is the device's current time in milliseconds, formatted by AppDate.
            innerJSON.put(FRKY_SIGN_DATETIME.toString(), AppDate.getFormatedDate(System.currentTimeMillis()));

            // The outer wrap is the last step in the try block, so a JSONException thrown earlier
            // leaves requestJSON empty instead of half-filled.
            requestJSON.put(FRKY_REQUEST.toString(), innerJSON);
        }
        catch (JSONException e)
        {

        }

        return requestJSON;
    }

    /**
     * Fills the user name and status from the Messages object and the current formatted time, then
     * wraps them the same way as signInJSON.
     */
    public static JSONObject signUpJSON(Messages messages)
    {
        JSONObject requestJSON = new JSONObject();

        JSONObject innerJSON = new JSONObject();

        try
        {
            innerJSON.put(FRKY_TOKEN_SECRET.toString(), tokenJSON());

            innerJSON.put(FRKY_USERNAME.toString(), messages.getFromUserName());

            innerJSON.put(FRKY_USER_STATUS.toString(), messages.getUserstatus());

            // The type field is the fixed literal "Logout" here, not the message type carried in
            // messages.
            innerJSON.put(FRKY_SINGLE_CHAT.toString(), "Logout");

            innerJSON.put(FRKY_SIGN_DATETIME.toString(), AppDate.getFormatedDate(System.currentTimeMillis()));

            requestJSON.put(FRKY_REQUEST.toString(), innerJSON);
        }
        catch (JSONException e)
        {
        }

        return requestJSON;
    }

    /**
     * Same fields and layout as signUpJSON. Only the fixed type literal "signInStatus" differs.
     */
    public static JSONObject signInStatus(Messages messages)
    {


        JSONObject requestJSON = new JSONObject();

        JSONObject innerJSON = new JSONObject();

        try
        {
            innerJSON.put(FRKY_TOKEN_SECRET.toString(), tokenJSON());

            innerJSON.put(FRKY_USERNAME.toString(), messages.getFromUserName());

            innerJSON.put(FRKY_USER_STATUS.toString(), messages.getUserstatus());

            innerJSON.put(FRKY_SINGLE_CHAT.toString(), "signInStatus");

            innerJSON.put(FRKY_SIGN_DATETIME.toString(), AppDate.getFormatedDate(System.currentTimeMillis()));

            requestJSON.put(FRKY_REQUEST.toString(), innerJSON);
        }
        catch (JSONException e)
        {
        }

        return requestJSON;
    }

    /**
     * Carries only the token object, the user name and the current time. getGroupsListJSON builds
     * an identical body, so the endpoint that receives it decides which list comes back.
     */
    public static JSONObject getUserlistJson(String user)
    {
        JSONObject requestJSON = new JSONObject();

        JSONObject innerJSON = new JSONObject();

        try
        {
            innerJSON.put(FRKY_TOKEN_SECRET.toString(), tokenJSON());

            innerJSON.put(FRKY_USERNAME.toString(), user);

            innerJSON.put(FRKY_SIGN_DATETIME.toString(), AppDate.getFormatedDate(System.currentTimeMillis()));

            requestJSON.put(FRKY_REQUEST.toString(), innerJSON);
        }
        catch (JSONException e)
        {
        }

        return requestJSON;
    }

    public static JSONObject getGroupsListJSON(String user)
    {
        JSONObject requestJSON = new JSONObject();

        JSONObject innerJSON = new JSONObject();

        try
        {
            innerJSON.put(FRKY_TOKEN_SECRET.toString(), tokenJSON());

            innerJSON.put(FRKY_USERNAME.toString(), user);

            innerJSON.put(FRKY_SIGN_DATETIME.toString(), AppDate.getFormatedDate(System.currentTimeMillis()));

            requestJSON.put(FRKY_REQUEST.toString(), innerJSON);
        }
        catch (JSONException e)
        {
        }

        return requestJSON;
    }

    /**
     * Copies sender, recipient, payload, remote id and message type from the Messages object.
     * Unlike the sign-in builders, the timestamp comes from messages.getTime(), so the request
     * keeps the message's own time instead of the send time.
     */
    public static JSONObject chatJSON(Messages messages)
    {
        JSONObject requestJSON = new JSONObject();

        JSONObject innerJSON = new JSONObject();

        try
        {
            innerJSON.put(FRKY_TOKEN_SECRET.toString(), tokenJSON());

            innerJSON.put(FRKY_USERNAME.toString(), messages.getFromUserName());

            innerJSON.put(FRKY_TO_USERNAME.toString(), messages.getToUserName());

            innerJSON.put(FRKY_PAYLOAD.toString(), messages.getPayLoad());

            innerJSON.put(FRKY_REMOTE_ID.toString(), messages.getRemoteID());

            // The message type goes under the FRKY_SINGLE_CHAT key, the same key that other
            // builders fill with fixed literals.
            innerJSON.put(FRKY_SINGLE_CHAT.toString(), messages.getMessageType());

            innerJSON.put(FRKY_SIGN_DATETIME.toString(), messages.getTime());

            requestJSON.put(FRKY_REQUEST.toString(), innerJSON);
        }
        catch (JSONException e)
        {

        }

        return requestJSON;
    }

    /**
     * Same sender, recipient, type and message-time fields as chatJSON, with no payload or remote
     * id, plus the typing flag from the message.
     */
    public static JSONObject typingJSON(Messages messages)
    {

        JSONObject requestJSON = new JSONObject();

        JSONObject innerJSON = new JSONObject();

        try
        {
            innerJSON.put(FRKY_TOKEN_SECRET.toString(), tokenJSON());

            innerJSON.put(FRKY_USERNAME.toString(), messages.getFromUserName());

            innerJSON.put(FRKY_TO_USERNAME.toString(), messages.getToUserName());

            innerJSON.put(FRKY_SINGLE_CHAT.toString(), messages.getMessageType());

            innerJSON.put(FRKY_SIGN_DATETIME.toString(), messages.getTime());

            innerJSON.put(FRKY_IS_MESSAGE_TYPING.toString(), messages.getIsMessageTyping());

            requestJSON.put(FRKY_REQUEST.toString(), innerJSON);

        }
        catch (JSONException e)
        {

        }

        return requestJSON;

    }


    /**
     * Carries only sender, recipient, message type and the message's own time, with no payload.
     */
    public static JSONObject rejectRequestJSON(Messages messages)
    {
        JSONObject requestJSON = new JSONObject();

        JSONObject innerJSON = new JSONObject();

        try
        {
            innerJSON.put(FRKY_TOKEN_SECRET.toString(), tokenJSON());

            innerJSON.put(FRKY_USERNAME.toString(), messages.getFromUserName());

            innerJSON.put(FRKY_TO_USERNAME.toString(), messages.getToUserName());

            innerJSON.put(FRKY_SINGLE_CHAT.toString(), messages.getMessageType());

            innerJSON.put(FRKY_SIGN_DATETIME.toString(), messages.getTime());

            requestJSON.put(FRKY_REQUEST.toString(), innerJSON);

        }
        catch (JSONException e)
        {

        }

        return requestJSON;
    }

    /**
     * Returns a new object holding the token and secret keys, both set to empty strings. Every
     * builder in this class nests it under FRKY_TOKEN_SECRET.
     */
    public static JSONObject tokenJSON()
    {
        JSONObject tokenJSON = new JSONObject();

        try
        {
            tokenJSON.put(FRKY_TOKEN.toString(), "");

            tokenJSON.put(FRKY_SECRET.toString(), "");

        }
        catch (JSONException e)
        {

        }

        return tokenJSON;

    }

    /**
     * Builds the reply to a request as a profile snapshot. Optional text fields pass through
     * isNull so that null or empty values are sent as "", and the time is the current clock time.
     */
    public static JSONObject acceptRequestJSON(Messages messages)
    {
        JSONObject requestJSON = new JSONObject();

        JSONObject innerJSON = new JSONObject();

        try
        {
            innerJSON.put(FRKY_TOKEN_SECRET.toString(), tokenJSON());

            // The roles are swapped: the message's recipient becomes FRKY_USERNAME and its sender
            // becomes FRKY_TO_USERNAME, so the reply is addressed back to whoever sent the
            // request.
            innerJSON.put(FRKY_USERNAME.toString(), messages.getToUserName());

            innerJSON.put(FRKY_TO_USERNAME.toString(), messages.getFromUserName());

            innerJSON.put(FRKY_PAYLOAD.toString(), messages.getPayLoad());

            innerJSON.put(FRKY_SINGLE_CHAT.toString(),"acceptResponse");

            // For example, a null or "" status is written as "", while "Busy" is copied as is.
            if (isNull(messages.getUserstatus()))
            {
                innerJSON.put(FRKY_USER_STATUS.toString(), "");
            }
            else
            {
                innerJSON.put(FRKY_USER_STATUS.toString(), messages.getUserstatus());

            }

            if (isNull(messages.getStatusmessage()))
            {
                innerJSON.put(FRKY_USER_STATUS_MESSAGE.toString(), "");
            }
            else
            {
                innerJSON.put(FRKY_USER_STATUS_MESSAGE.toString(), messages.getStatusmessage());
            }


            // A profile picture equal to "N/A" or of length zero is sent as the literal "EMPTY"
            // instead of "".
            if(messages.getProfilePicture().equals("N/A") || messages.getProfilePicture().isEmpty())
            {
                innerJSON.put(FRKY_PROFILE_PICTURE.toString(), "EMPTY");
            }
            else
            {
                innerJSON.put(FRKY_PROFILE_PICTURE.toString(), messages.getProfilePicture());

            }


            if (isNull(messages.getFirstName()))
            {
                innerJSON.put(FRKY_FIRST_NAME.toString(), "");
            } else
            {
                innerJSON.put(FRKY_FIRST_NAME.toString(), messages.getFirstName());
            }

            if (isNull(messages.getLastName()))
            {
                innerJSON.put(FRKY_LAST_NAME.toString(), "");
            } else
            {
                innerJSON.put(FRKY_LAST_NAME.toString(), messages.getLastName());
            }

            if (isNull(messages.getEmail()))
            {
                innerJSON.put(FRKY_EMAIL_ID.toString(), "");
            } else
            {
                innerJSON.put(FRKY_EMAIL_ID.toString(), messages.getEmail());
            }

            if (isNull(messages.getCountry()))
            {
                innerJSON.put(FRKY_COUNTRY.toString(), "");
            } else
            {
                innerJSON.put(FRKY_COUNTRY.toString(), messages.getCountry());
            }

            if (isNull(messages.getBirthDate()))
            {
                innerJSON.put(FRKY_BIRTH_DATE.toString(), "");
            } else
            {
                innerJSON.put(FRKY_BIRTH_DATE.toString(), messages.getBirthDate());
            }


            if (isNull(messages.getMobileNo()))
            {
                innerJSON.put(FRKY_MOBILE_NO.toString(), "");
            } else
            {
                innerJSON.put(FRKY_MOBILE_NO.toString(), messages.getMobileNo());
            }

            // Gender skips the isNull defaulting. With Android's JSONObject, putting a null value
            // removes the key instead of storing "".
            innerJSON.put(FRKY_GENDER.toString(), messages.getGender());


            if (isNull(messages.getAboutMe()))
            {
                innerJSON.put(FRKY_ABOUT_ME.toString(), "");
            } else
            {
                innerJSON.put(FRKY_ABOUT_ME.toString(), messages.getAboutMe());
            }

            // The accept/decline status is always the fixed string "0" here, whatever the Messages
            // object holds.
            innerJSON.put(FRKY_ACCEPT_DECLINE_STATUS.toString(), "0");


            innerJSON.put(FRKY_SIGN_DATETIME.toString(),AppDate.getFormatedDate(System.currentTimeMillis()));

            requestJSON.put(FRKY_REQUEST.toString(), innerJSON);

        }
        catch (JSONException e)
        {

        }

        return requestJSON;
    }


    /**
     * Sends the user's full profile with the same defaulting rules as acceptRequestJSON, but keeps
     * the message's sender as FRKY_USERNAME. The type and payload come from the message, not from
     * fixed literals.
     */
    public static JSONObject userStatusJSON(Messages messages)
    {
        JSONObject requestJSON = new JSONObject();

        JSONObject innerJSON = new JSONObject();

        try
        {
            innerJSON.put(FRKY_TOKEN_SECRET.toString(), tokenJSON());

            // This builder uses the current clock time, not messages.getTime() as the chat
            // builders do.
            innerJSON.put(FRKY_SIGN_DATETIME.toString(), AppDate.getFormatedDate(System.currentTimeMillis()));

            innerJSON.put(FRKY_SINGLE_CHAT.toString(), messages.getMessageType());

            innerJSON.put(FRKY_USERNAME.toString(), messages.getFromUserName());

            innerJSON.put(FRKY_PAYLOAD.toString(), messages.getPayLoad());


            if(isNull(messages.getUserstatus()))
            {
                innerJSON.put(FRKY_USER_STATUS.toString(), "");
            }
            else
            {
                innerJSON.put(FRKY_USER_STATUS.toString(), messages.getUserstatus());

            }

            if(isNull(messages.getStatusmessage()))
            {
                innerJSON.put(FRKY_USER_STATUS_MESSAGE.toString(), "");
            }
            else
            {
                innerJSON.put(FRKY_USER_STATUS_MESSAGE.toString(), messages.getStatusmessage());
            }
            if(messages.getProfilePicture().equals("N/A") || messages.getProfilePicture().isEmpty())
            {
                innerJSON.put(FRKY_PROFILE_PICTURE.toString(), "EMPTY");

            }
            else
            {

                innerJSON.put(FRKY_PROFILE_PICTURE.toString(), messages.getProfilePicture());

            }
            if(isNull(messages.getFirstName()))
            {
                innerJSON.put(FRKY_FIRST_NAME.toString(), "");
            }
            else
            {
                innerJSON.put(FRKY_FIRST_NAME.toString(), messages.getFirstName());

            }

            if(isNull(messages.getLastName()))
            {
                innerJSON.put(FRKY_LAST_NAME.toString(), "");
            }
            else
            {
                innerJSON.put(FRKY_LAST_NAME.toString(), messages.getLastName());

            }

            if(isNull(messages.getEmail()))
            {
                innerJSON.put(FRKY_EMAIL_ID.toString(), "");
            }
            else
            {
                innerJSON.put(FRKY_EMAIL_ID.toString(), messages.getEmail());

            }

            if(isNull(messages.getCountry()))
            {
                innerJSON.put(FRKY_COUNTRY.toString(), "");
            }
            else
            {
                innerJSON.put(FRKY_COUNTRY.toString(), messages.getCountry());

            }

            if(isNull(messages.getBirthDate()))
            {
                innerJSON.put(FRKY_BIRTH_DATE.toString(), "");
            }
            else
            {
                innerJSON.put(FRKY_BIRTH_DATE.toString(), messages.getBirthDate());

            }



            if(isNull(messages.getMobileNo()))
            {
                innerJSON.put(FRKY_MOBILE_NO.toString(), "");
            }
            else
            {
                innerJSON.put(FRKY_MOBILE_NO.toString(), messages.getMobileNo());

            }

            innerJSON.put(FRKY_GENDER.toString(), messages.getGender());


            if(isNull(messages.getAboutMe()))
            {
                innerJSON.put(FRKY_ABOUT_ME.toString(), "");
            }
            else
            {
                innerJSON.put(FRKY_ABOUT_ME.toString(), messages.getAboutMe());

            }

            innerJSON.put(FRKY_ACCEPT_DECLINE_STATUS.toString(), "0");

            requestJSON.put(FRKY_REQUEST.toString(), innerJSON);

        }
        catch (JSONException e)
        {

            // This is the only builder whose catch block logs the exception. The caller still
            // receives the empty outer object.
            e.printStackTrace();

        }

        return requestJSON;
    }

    /**
     * TextUtils.isEmpty returns true for null or a zero-length string. A whitespace-only value
     * such as " " counts as present and is sent unchanged.
     */
    private static boolean isNull(String str)
    {
        return TextUtils.isEmpty(str);
    }
}
