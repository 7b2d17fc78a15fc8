package com.solvitec.ofis.activities;

import java.io.Serializable;

/**
 * Models of a location's page. LocationPhotos is one photo, as the photo viewer
 * (LocationPhotosFragment) shows it.
 */
public class TimingsModel {

    /**
     * One photo by its URL. The viewer receives a list of them as a Serializable argument.
     */
    public static class LocationPhotos implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
