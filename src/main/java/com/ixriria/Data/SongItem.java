package com.ixriria.Data;

/**
 * One song bundled in the app's assets: its title and the asset path it plays from.
 */
public class SongItem {
    private final String title;
    private final String path;

    public SongItem(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
