package com.telvozo.pos.ticket;

/**
 * A picture of the kiosk (advertising or home screen): a file name under
 * images/photosPub/ or images/photosBorne/.
 */
public class PhotoDispaly {

    private int id;
    private String path;

    public PhotoDispaly() {
    }

    public PhotoDispaly(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
