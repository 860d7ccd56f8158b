/*
 * Holds the server endpoints and request names that the networking code joins into URLs, plus an
 * MD5 helper that renders a hex digest. Each URL is a base plus a name, e.g. BASEURL +
 * GET_VIDEO_LIST gives SERVER + /rs/service/get_video_list. The fields are static but not final.
 * BASEURL and BASEURLTASKDONE are computed once when the class initialises, so assigning SERVER
 * later does not change them.
 */
package com.evlerex.statusvideo.love.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Constants {

    // Scheme, host and port of the server; the system property "statusvideo.server" overrides them.
    public static String SERVER = System.getProperty("statusvideo.server", "http://203.0.113.10");
    public static String BASEURL = SERVER + "/rs/service/";
    public static String BASEURLTASKDONE = SERVER + "/makebuck/service/";

    public static String TASK_DONE          = "taskDone";
    public static String VALIDATE           = "validateStuff";
    public static String REGISTER_DEVICE    = "add_new_device";
    public static String GET_MOREAPPS       = "getMoreApp";
    public static String GET_VIDEO_LIST     = "get_video_list";
    public static String GET_VIDEO_DETAILS  = "get_video_detail_by_id";
    public static String DELETE_VIDEO       = "delete_from_list";
    public static String LIKE_DISLIKE       = "like_dislike_video";
    public static String SEND_FEEDBACK      = "add_feedback";
    public static String GET_CATEGORY       = "get_category_list";
    public static String DOWNLOAD_VIDEO     = "download_video";

    public static String SETCATEGORY_ID="3";
    /**
     * Returns the 32-character lowercase hex form of the MD5 digest of the string's bytes in the
     * platform default charset, or an empty string if MD5 is unavailable.
     */
    public static final String md5(String data)
    {
        try {
            // Create MessageDigest instance for MD5
            MessageDigest md = MessageDigest.getInstance("MD5");
            //Add data bytes to digest
            md.update(data.getBytes());
            //Get the hash's bytes
            byte[] bytes = md.digest();
            //Convert it to hexadecimal format
            StringBuilder sb = new StringBuilder();
            for(int i=0; i< bytes.length ;i++)
            {
                // The 0xff mask widens the signed byte to 0..255, so byte -1 becomes ff rather
                // than ffffffff. The loop below pads values under 16, so 0x0a prints as 0a and
                // every byte gives exactly two characters.
                String hex=Integer.toHexString(0xff & bytes[i]);
                while(hex.length() < 2){
                    hex="0"+hex;
                }
                sb.append(hex);
            }
            //Get complete hash in hex format
            return sb.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return "";
        }
    }
}
