/*
 * Sends one JSON request to a URL through a shared Volley queue and reports the outcome to a
 * Handler. The report is a Message whose what is the response code given at construction and whose
 * obj is a JSONObject. A success delivers the server's reply; a failure delivers an empty
 * JSONObject, so the handler tells the two apart by content, not by what. Each request carries
 * accesstoken and pst headers, read from PreferenceManager when Volley asks for the headers.
 */
package com.evlerex.statusvideo.love.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendRequest extends AppCompatActivity {

    Context _context;
    String url;
    private Handler handler;
    RequestQueue queue;
    private PreferenceManager session;
    private int response_code;
    private static RequestQueue requestQueue;

    /**
     * One instance serves one call, and ServiceManager builds a new one per endpoint call to pair
     * the URL with its response code.
     */
    public SendRequest(Context context, Handler handler, String url, int response_code) {
        this._context = context;
        this.handler = handler;
        this.url = url;
        this.response_code = response_code;
        session=new PreferenceManager(_context);
    }


    public void callService(JSONObject params) {

        // With a non-null params object, Volley sends it as the body of a POST; with null it sends
        // a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("_Response:::" + response.toString());


                        System.out.println("_Response:::" + response.toString());
                        Message msg = new Message();
                        // Setting what to the response code lets one Handler serve several
                        // requests and switch on it. With a null handler the reply is simply
                        // dropped.
                        msg.what = response_code;
                        msg.obj = response;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("_Response:::" + error.toString());
                // The caller still hears back, with a reply that holds no flag, so that it can close
                // its loader.
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(response_code, new JSONObject()));
                }
            }
        })
        {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                // Values come from the USER_DETAILS preferences at send time; unset ones go out as
                // empty strings.
                headers.put("accesstoken", session.getAccessToken());
                headers.put("pst", session.getpst());

                return headers;
            }
        };

        getRequestQueue(_context).add(jsonObjectRequest);
        System.out.println("_sendRequest:::" + jsonObjectRequest.toString());

    }

    /**
     * The app's one request queue. Each queue starts dispatcher threads that run until it is
     * stopped, so a queue per request would pile them up.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The queue is built on the application context because the static field keeps it for
            // the whole process, so it holds no activity alive.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

}
