package com.talvalia;

import cn.jzvd.JZDataSource;

/** What the video screen hands the player: the URL, the title, and one slot for the chosen speed. */
public class PlaybackParams extends JZDataSource {
    public PlaybackParams(String url, String title) {
        super(url, title);
        objects = new Object[1];
    }
}
