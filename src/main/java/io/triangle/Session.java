/*
 * Holds the single process-wide session through which the application hands over its credentials.
 * Code that reads cards fetches them later with getCredentials. Each call to setCredentials
 * replaces the previous set.
 */
package io.triangle;

/**
 * The application's session with the library: its credentials and its license.
 */
public final class Session {

    private static final Session instance = new Session();

    private Credentials credentials;

    private Session() {
    }

    public static Session getInstance() {
        return instance;
    }

    /**
     * Hands the library the application's credentials. Call it before cards are read.
     */
    public void setCredentials(String applicationId, String accessKey, String secretKey) {
        // A fresh immutable holder is made each time, so anyone still holding the old Credentials
        // keeps the old values.
        credentials = new Credentials(applicationId, accessKey, secretKey);
    }

    /**
     * The credentials last handed over, or null before any.
     */
    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * A white label license is granted by the vendor alone; this library never holds one.
     */
    public boolean hasWhitelabelLicense() {
        return false;
    }

    /**
     * The application's id and its access and secret keys.
     */
    public static final class Credentials {
        public final String applicationId;
        public final String accessKey;
        public final String secretKey;

        Credentials(String applicationId, String accessKey, String secretKey) {
            this.applicationId = applicationId;
            this.accessKey = accessKey;
            this.secretKey = secretKey;
        }
    }
}
