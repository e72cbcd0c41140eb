/*
 * Issues three identifiers shaped "<epoch seconds>.<random token>". The lifetime token is
 * persisted in Preferences. The session token is held in memory and renewed after sessionTimeout
 * seconds. The visit token is replaced only by makeNewVisitToken.
 */
package com.cyrivex.sdk.helpers;

import java.sql.Timestamp;

public class TokenProvider {

    private String sessionToken;
    private String visitToken;
    private Preferences preferences;
    private RandomGenerator randomGenerator;
    private int sessionTimeout;

    public TokenProvider(Preferences preferences, RandomGenerator randomGenerator, int sessionTimeout) {
        sessionToken = "";
        visitToken = "";
        this.preferences = preferences;
        this.randomGenerator = randomGenerator;
        this.sessionTimeout = sessionTimeout;
    }

    public String getLifetimeToken() {

        String lifetimeToken = preferences.get("lifetimeToken");

        // An empty stored value means none exists yet, so the new token is saved and later calls
        // and instances return it.
        if (lifetimeToken.isEmpty()) {
            lifetimeToken = String.valueOf(getTimestamp().getTime()) + "." + randomGenerator.generateToken();
            preferences.save("lifetimeToken", lifetimeToken);
        }

        return lifetimeToken;
    }

    public String getSessionToken() {
        if (sessionToken.isEmpty()) {
            sessionToken = makeNewSessionToken(getTimestamp());
        } else {
            // The first ten characters are the creation second. For example, with a token created
            // at 1700000000 and a timeout of 1800, a call at 1700001801 renews it but one at
            // 1700001800 does not.
            String timestamp = sessionToken.substring(0, 10);
            Timestamp now = getTimestamp();

            if (now.getTime() - Integer.valueOf(timestamp) > sessionTimeout) {
                sessionToken = makeNewSessionToken(now);
            }
        }

        return sessionToken;
    }

    private Timestamp getTimestamp() {
        // The Timestamp holds whole seconds, so getTime returns seconds rather than milliseconds.
        return new Timestamp(System.currentTimeMillis() / 1000);
    }

    private String makeNewSessionToken(Timestamp timestamp) {
        String newToken = timestamp.getTime() + "";

        return newToken + "." + randomGenerator.generateToken();
    }

    public String makeNewVisitToken() {
        visitToken = String.valueOf(new Timestamp(System.currentTimeMillis() / 1000).getTime()) + "."
                + randomGenerator.generateToken();

        return visitToken;
    }

    public String getVisitToken() {
        return visitToken;
    }
}
