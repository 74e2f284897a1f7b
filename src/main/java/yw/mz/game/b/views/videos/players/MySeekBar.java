package yw.mz.game.b.views.videos.players;

import android.content.Context;
import android.widget.SeekBar;

/**
 * The video screen's seek bar.
 */
public class MySeekBar extends SeekBar {

    /**
     * Only the code constructor exists, so this bar cannot be inflated from XML.
     */
    public MySeekBar(Context context) {
        super(context);
    }
}
