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

    public SendRequest(Context context, Handler handler, String url, int response_code) {
        this._context = context;
        this.handler = handler;
        this.url = url;
        this.response_code = response_code;
        session=new PreferenceManager(_context);
    }


    public void callService(JSONObject params) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("_Response:::" + response.toString());


                        System.out.println("_Response:::" + response.toString());
                        Message msg = new Message();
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
            }
        })
        {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("accesstoken", session.getAccessToken());
                headers.put("pst", session.getpst());

                return headers;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(_context);
        requestQueue.add(jsonObjectRequest);
        System.out.println("_sendRequest:::" + jsonObjectRequest.toString());

    }

}
