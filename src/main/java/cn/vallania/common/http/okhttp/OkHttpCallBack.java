/*
 * Turns OkHttp's Callback into two abstract hooks. For a 2xx response, the body is read fully into
 * a string, parsed as a JSON object and passed to onOkHttpResponse together with the request URL.
 * Network errors, other status codes and bodies that are not a JSON object all end in
 * onOkHttpFailure with the request.
 */
package cn.vallania.common.http.okhttp;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OkHttpCallBack implements Callback {
    public OkHttpCallBack() {
        super();
    }

    @Override
    public void onFailure(Request request, IOException e) {
        onOkHttpFailure(request);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (response.isSuccessful()) {
            BufferedReader bodyBufferedReader = new BufferedReader(response.body().charStream());
            StringBuilder bodyStringBuilder = new StringBuilder();
            String readline = "";
            try {
                // readLine drops line terminators, so the lines are joined with no separator; for
                // JSON this only removes whitespace between tokens.
                while ((readline = bodyBufferedReader.readLine()) != null) {
                    bodyStringBuilder.append(readline);
                }
            } finally {
                // Closing in finally releases the body even when reading throws. That IOException
                // then leaves onResponse and neither hook is called.
                bodyBufferedReader.close();
            }
            onOkHttpResponse(response, bodyStringBuilder.toString(), response.request().urlString());
        } else {
            // The unread body is closed so the connection is released before failure is reported.
            response.body().close();
            onOkHttpFailure(response.request());
        }
    }

    public abstract void onOkHttpResponse(Response response, JSONObject response_message, String requestUrl) throws IOException;
    public void onOkHttpResponse(Response response, String response_str, String requestUrl) throws IOException {
        JSONObject response_message = null;
        try {
            // A body that is valid JSON but not an object, such as [1,2], fails here and goes to
            // onOkHttpFailure instead of the JSON hook.
            response_message = new JSONObject(response_str);
            onOkHttpResponse(response, response_message,requestUrl);
        } catch (JSONException e) {
            onOkHttpFailure(response.request());
            e.printStackTrace();
        }
    }

    public abstract void onOkHttpFailure(Request request);
}
