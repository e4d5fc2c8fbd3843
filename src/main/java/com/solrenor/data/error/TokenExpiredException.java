package com.solrenor.data.error;

/**
 * The API knows the user and password, but the account's token has expired.
 */
public class TokenExpiredException extends Exception {

    public TokenExpiredException(String user) {
        super("Token expired for " + user);
    }
}
