package com.solrenor.Models;

/**
 * Settings that don't come with the fetched configuration.
 */
public class Config {

    /**
     * The API's base URL, ending in "/": the system property solrenor.api, else this machine.
     */
    public String getApiUrl() {
        return System.getProperty("solrenor.api", "http://localhost:8080/");
    }

    public String getResetMyPasswordUrl() {
        return getApiUrl() + "reset-password";
    }
}
