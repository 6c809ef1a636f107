/*
 * Callback for request outcomes: success with request and reply, else an error message.
 */
package app.rentafen.com.freakyMessenger.delegates;

import com.android.volley.toolbox.JsonObjectRequest;

public interface IWebResponce {

    void onSucess(JsonObjectRequest jsonObjectRequest, Object responce);

    void onFail(String errorMsg);
}
