/*
 * Holds one image address, fixed at construction; the class is not Serializable, so it cannot
 * travel as a Serializable extra.
 */
package com.ellavex.model;

/** A banner the home shows: the address of its image. */
public class BannerBean {

    private final String bannerurl;

    public BannerBean(String bannerurl) {
        this.bannerurl = bannerurl;
    }

    public String getBannerurl() {
        return bannerurl;
    }
}
