/*
 * Makes a random 32-hex-character token from a UUID without its dashes.
 */
package com.cyrivex.sdk.helpers;

import java.util.UUID;

public class RandomGenerator {
    public String generateToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
