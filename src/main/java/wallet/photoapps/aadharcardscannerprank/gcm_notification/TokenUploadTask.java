/*
 * Registers a device token with a push server off the main thread. doInBackground takes the token
 * as its first argument and posts it form-encoded together with the app id from AppConfig. It
 * records the HTTP status code, then reads the response body as text and parses it into
 * jsonResult. A failure while sending ends the task early, and a failure while reading or parsing
 * is swallowed. onPostExecute receives nothing, so any result stays only in the fields.
 */
package wallet.photoapps.aadharcardscannerprank.gcm_notification;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import wallet.photoapps.aadharcardscannerprank.settings.AppConfig;

public class TokenUploadTask extends AsyncTask<String, Void, Void> {
    private String serverUrl = "http://push-server.example/service/storeGCM/app_tokens";

    InputStream responseStream;
    JSONObject jsonResult;
    int statusCode;
    Context context;

    public TokenUploadTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {

        // Only the first argument is read, so execute must be called with the token first; calling
        // it with no arguments throws here.
        String token = params[0];

        Log.i("Token", token);

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(serverUrl);

        HttpResponse response = null;
        try {

            // The body is URL-encoded as two fields, app_id and device_token.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("app_id", AppConfig.appId));
            nameValuePairs.add(new BasicNameValuePair("device_token", token));

            Log.e("prm", String.valueOf(nameValuePairs));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            response = httpclient.execute(httppost);

            // statusCode is stored but not compared with anything; the body is read whatever the
            // status.
            statusCode = response.getStatusLine().getStatusCode();

        } catch (Exception e) {
            Log.e("Fail1", e.toString());
            // Returning here skips the body-reading step, so jsonResult keeps its previous value.
            return null;
        }
        try {

            responseStream = response.getEntity().getContent();
            // The body is decoded as ISO-8859-1 with an 8-character buffer. Lines are joined
            // without separators, so a JSON body split over several lines is still parsed as one
            // string.
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
            StringBuilder builder = new StringBuilder();
            String lines = null;
            while ((lines = reader.readLine()) != null) {
                builder.append(lines);
                System.out.println(builder);
            }

            responseStream.close();
            // A body that is not a JSON object throws here; the catch below swallows it and
            // jsonResult is left unchanged.
            jsonResult = new JSONObject(builder.toString());
            Log.e("result", jsonResult.toString());

        } catch (Exception e) {
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void s) {
        super.onPostExecute(s);
    }
}
