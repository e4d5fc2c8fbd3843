/*
 * Holds the My Plus URL taken from the served configuration; it is set once and only read after
 * that.
 */
package com.solrenor.Models;

/**
 * The configuration the API serves.
 */
public class Configuration {

    private final String myplus_url;

    public Configuration(String myplus_url) {
        this.myplus_url = myplus_url;
    }

    public String getMyplus_url() {
        return myplus_url;
    }
}
