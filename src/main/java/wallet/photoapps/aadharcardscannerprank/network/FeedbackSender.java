/*
 * Posts a user's rating and feedback text to the backend feedback endpoint as query parameters
 * using Volley. The call is fire-and-forget: the response is only logged and errors are ignored.
 */
package wallet.photoapps.aadharcardscannerprank.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;

import wallet.photoapps.aadharcardscannerprank.settings.AppConfig;

public class FeedbackSender {

    public void sendFeedback(String feedbackRates, String feedbackDesc, Context context) {
        String feedbackUrl = null;

        try {
            // Only feedbackDesc is URL-encoded as UTF-8; the rating and app id are appended as-is.
            // For example, rating "4" and text "good app" give
            // ?feedback_rates=4&feedback_desc=good+app&app_id=260.
            feedbackUrl = "?feedback_rates=" + feedbackRates + "&feedback_desc=" + URLEncoder.encode(feedbackDesc, "UTF-8") + "&app_id=" + AppConfig.appId;
            String url = "http://backend.example/exit/feedback" + feedbackUrl;
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            Log.e("url registration", " " + url);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("response", " " + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // 30-second timeout, one retry, and backoff multiplier 1.0, so the retry also waits 30
            // seconds.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1.0f);
            stringRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            // Encoding or queueing failures only print a stack trace; the caller is not told.
            e.printStackTrace();

        }

    }

}
