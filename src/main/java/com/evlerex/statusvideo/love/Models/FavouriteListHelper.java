package com.evlerex.statusvideo.love.Models;

/**
 * A row of the "liked" list: the same item as VideoListHelper.
 */
public class FavouriteListHelper extends VideoListHelper {
}
