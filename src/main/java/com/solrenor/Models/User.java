package com.solrenor.Models;

/**
 * The signed-in user; its token is added to the section's web pages.
 */
public class User {

    private final String token;

    public User(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
