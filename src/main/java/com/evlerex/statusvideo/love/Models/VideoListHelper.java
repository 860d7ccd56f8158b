package com.evlerex.statusvideo.love.Models;

/**
 * One video of a list reply's "data" array, as Gson maps it from the server's field names.
 */
public class VideoListHelper {

    private String video_id;
    private String title;
    private String image;
    private String view_count;
    private String like;
    private String category_name;
    private String category_id;

    public String getVideoId() {
        return video_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getViewCount() {
        return view_count;
    }

    public String getLike() {
        return like;
    }

    public String getCategoryName() {
        return category_name;
    }

    public String getCategoryId() {
        return category_id;
    }
}
