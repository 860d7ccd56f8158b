package com.evlerex.statusvideo.love.utility;

public class ResponseCodes {

    public static final int SOMETHING_WENT_WRONG    = 202;  /*Internal Server Error*/
    public static final int UPDATEFORCEFULLY        = 102;  /*Update-Forcefully*/
    public static final int MAINTENANCE             = 101;  /*Maintenance*/

    public static final int REGISTER_DEVICE         = 1001; /*Device Register*/
    public static final int GET_MOREAPPS            = 1002; /*more apps*/

    public static final int GET_VIDEO_LIST_FAV      = 1011; /*Fav Video List*/
    public static final int GET_VIDEO_LIST          = 1003; /*Video List*/
    public static final int GET_VIDEO_DETAILS       = 1004; /*Video Details*/
    public static final int LIKE_DISLIKE            = 1005; /*Like Dislike Video*/
    public static final int DELETE_VIDEO            = 1006; /*Delete Video*/
    public static final int SEND_FEEDBACK           = 1007; /*Send FeedBack*/
    public static final int TASK_DONE               = 1008; /*Task Done*/
    public static final int VALIDATE                = 1009; /*Validate*/



}
