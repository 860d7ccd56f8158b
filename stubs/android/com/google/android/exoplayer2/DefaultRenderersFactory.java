/*
 * Stand-in for ExoPlayer (not served here): only the members VideoDetailActivity uses. It decodes
 * and renders nothing.
 */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
