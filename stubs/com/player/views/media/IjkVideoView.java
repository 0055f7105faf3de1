// Stand-in for the host app's video view; the live-TV host can't be had.
package com.player.views.media;

import android.content.Context;
import android.view.View;

public class IjkVideoView extends View {
    public IjkVideoView(Context context) {
        super(context);
    }
}
