package com.evlerex.statusvideo.love.Models;

/**
 * A row of the "popular" list: the same item as VideoListHelper.
 */
public class VideoListPopularHelper extends VideoListHelper {
}
