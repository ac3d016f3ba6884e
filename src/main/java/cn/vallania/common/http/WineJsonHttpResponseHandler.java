package cn.vallania.common.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
 * 网络请求回调
 * Parses the response body as JSON and hands it on:
 *   object -> onSuccess(int, Header[], JSONObject) -> onSuccess(int, JSONObject)
 *   array  -> onSuccess(int, JSONArray)
 * An HTTP error, or a body that is not JSON, goes to onFailure(int, Throwable, JSONObject) with the
 * error body's JSON object, or null. That method fills errorCode and errorMsg from it:
 * {"error_code": 20119, "error": "..."} gives errorCode "20119"; without them both are null.
 * The owner is the screen (activity, fragment, context, or any object) the request belongs to:
 * isExist() tells whether it is still alive, and its Context goes with the request, so that
 * WineHttpService.stop(context, true) cancels it.
 */
public class WineJsonHttpResponseHandler extends TextHttpResponseHandler {

    public String errorCode;
    public String errorMsg;

    private Object mOwner;

    public WineJsonHttpResponseHandler(Object owner) {
        super();
        mOwner = owner;
    }

    /**
     * Activity: not finishing. Fragment: still added to its activity. Any other owner: true.
     */
    public boolean isExist() {
        if (mOwner instanceof Activity) {
            return !((Activity) mOwner).isFinishing();
        }
        if (mOwner instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) mOwner).isAdded();
        }
        if (mOwner instanceof android.app.Fragment) {
            return ((android.app.Fragment) mOwner).isAdded();
        }
        return true;
    }

    Context ownerContext() {
        if (mOwner instanceof Context) {
            return (Context) mOwner;
        }
        if (mOwner instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) mOwner).getActivity();
        }
        if (mOwner instanceof android.app.Fragment) {
            return ((android.app.Fragment) mOwner).getActivity();
        }
        return null;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Object json;
        try {
            json = new JSONTokener(responseString == null ? "" : responseString).nextValue();
        } catch (JSONException e) {
            onFailure(statusCode, e, null);
            return;
        }
        if (json instanceof JSONObject) {
            onSuccess(statusCode, headers, (JSONObject) json);
        } else if (json instanceof JSONArray) {
            onSuccess(statusCode, (JSONArray) json);
        } else {
            onFailure(statusCode, new JSONException("Unexpected response: " + responseString), null);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        JSONObject errorResponse = null;
        if (responseString != null) {
            try {
                Object json = new JSONTokener(responseString).nextValue();
                if (json instanceof JSONObject) {
                    errorResponse = (JSONObject) json;
                }
            } catch (JSONException e) {
                // not JSON: no error body
            }
        }
        onFailure(statusCode, throwable, errorResponse);
    }

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        onSuccess(statusCode, response);
    }

    public void onSuccess(int statusCode, JSONObject response) {
    }

    public void onSuccess(int statusCode, JSONArray response) {
    }

    public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
        errorCode = null;
        errorMsg = null;
        if (errorResponse != null) {
            String code = errorResponse.optString("error_code", null);
            if (code != null && code.matches("\\d+")) {
                errorCode = code;
            }
            errorMsg = errorResponse.optString("error", null);
        }
        Log.w("WineHttp", "request failed: " + statusCode + " " + getRequestURI()
                + " errorCode=" + errorCode + " errorMsg=" + errorMsg, e);
    }
}
