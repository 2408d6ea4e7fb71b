// Stand-in for ImageSelector's Image entry (library not served): one image given to the preview screen.
package com.donkingliang.imageselector.entry;

import java.io.Serializable;

public class Image implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String path;
    private final long time;
    private final String name;

    public Image(String path, long time, String name) {
        this.path = path;
        this.time = time;
        this.name = name;
    }

    public String getPath() {
        return path;
    }
}
