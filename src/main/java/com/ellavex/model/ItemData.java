/*
 * Holds a text and an image address, fixed by the constructor since there are no setters.
 */
package com.ellavex.model;

import java.io.Serializable;

/** A spinner row: its text and the address of its image. */
public class ItemData implements Serializable {

    private String text;
    private String imageurl;

    public ItemData(String text, String imageurl) {
        this.text = text;
        this.imageurl = imageurl;
    }

    public String getText() {
        return text;
    }

    public String getImageurl() {
        return imageurl;
    }
}
