/*
 * Maps each server operation to its URL and response code. Each static method builds a SendRequest
 * for one endpoint and starts it; the result arrives later on the caller's Handler. ValidateStuff
 * and TaskDone go to BASEURLTASKDONE, and the rest go to BASEURL. getVideoList and getVideoListFav
 * hit the same endpoint and differ only in response code, 1003 versus 1011, so the handler can
 * tell which list a reply belongs to.
 */
package com.evlerex.statusvideo.love.utility;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;

import org.json.JSONObject;

public class ServiceManager {

    /**
     * These are copied once at class initialisation, so later changes to the Constants fields are
     * not seen here.
     */
    private static String BASE_URL = Constants.BASEURL;
    private static String BASE_URLTaskDone = Constants.BASEURLTASKDONE;

    RequestQueue queue;
    Context _context;
    private Handler handler;
    private String url;
    private int response_code;


    public static void ValidateStuff(Context _context,Handler handler, JSONObject params) {
        // For example, this posts to SERVER + /makebuck/service/validateStuff, and the handler
        // receives what = 1009 with the reply.
        new SendRequest(_context, handler, BASE_URLTaskDone+ Constants.VALIDATE, ResponseCodes.VALIDATE).callService(params);

    }

    public static void TaskDone(Context _context,Handler handler, JSONObject params) {
        new SendRequest(_context, handler, BASE_URLTaskDone+ Constants.TASK_DONE, ResponseCodes.TASK_DONE).callService(params);

    }

    public static void RegisterDevice(Context _context,Handler handler, JSONObject params) {
        new SendRequest(_context, handler, BASE_URL+ Constants.REGISTER_DEVICE, ResponseCodes.REGISTER_DEVICE).callService(params);

    }

    public static void GetMoreApps(Context _context,Handler handler, JSONObject params) {
        new SendRequest(_context, handler, BASE_URL+ Constants.GET_MOREAPPS, ResponseCodes.GET_MOREAPPS).callService(params);

    }

    public static void getVideoList(Context _context,Handler handler, JSONObject params) {
        new SendRequest(_context, handler, BASE_URL+ Constants.GET_VIDEO_LIST, ResponseCodes.GET_VIDEO_LIST).callService(params);

    }
    public static void getVideoListFav(Context _context,Handler handler, JSONObject params) {
        // Same URL as getVideoList; only the response code differs, so any difference between the
        // two lists must come from params.
        new SendRequest(_context, handler, BASE_URL+ Constants.GET_VIDEO_LIST, ResponseCodes.GET_VIDEO_LIST_FAV).callService(params);

    }

    public static void getVideoDetails(Context _context,Handler handler, JSONObject params) {
        new SendRequest(_context, handler, BASE_URL+ Constants.GET_VIDEO_DETAILS, ResponseCodes.GET_VIDEO_DETAILS).callService(params);

    }

    public static void DeleteVideo(Context _context,Handler handler, JSONObject params) {
        new SendRequest(_context, handler, BASE_URL+ Constants.DELETE_VIDEO, ResponseCodes.DELETE_VIDEO).callService(params);

    }

    public static void SendFeedback(Context _context,Handler handler, JSONObject params) {
        // The reply arrives with what = 1007, or as an empty JSONObject if the request fails.
        new SendRequest(_context, handler, BASE_URL+Constants.SEND_FEEDBACK, ResponseCodes.SEND_FEEDBACK).callService(params);

    }
}
