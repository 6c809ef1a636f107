/*
 * Turns a Volley request error into the short name of its error class, and returns a fixed
 * fallback text for null or unrecognised errors.
 */
package app.rentafen.com.freakyMessenger.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class ErrorType {

	public static String getErrorMessage(VolleyError volleyError){
		String errorMessage = null;
		// In Volley, NoConnectionError is a subclass of NetworkError, so it is excluded here to
		// reach its own branch below. For example, a NoConnectionError yields "NoConnectionError",
		// not "NetworkError".
		if(volleyError instanceof NetworkError && !(volleyError instanceof NoConnectionError)){
			errorMessage = "NetworkError";
		}else if(volleyError instanceof ServerError) {
			errorMessage = "ServerError";
		}else if(volleyError instanceof AuthFailureError) {
			errorMessage = "AuthFailureError";
		}else if(volleyError instanceof ParseError) {
			errorMessage = "ParseError";
		}else if(volleyError instanceof NoConnectionError) {
			errorMessage = "NoConnectionError";
		}else if(volleyError instanceof TimeoutError) {
			errorMessage = "TimeoutError";
		}

		// Still empty only when no branch matched, which includes null input, since instanceof is
		// false for null.
		if(Utility.isEmpty(errorMessage)) {
			errorMessage = "'Unknown error";
		}

		return errorMessage;
	}

}
