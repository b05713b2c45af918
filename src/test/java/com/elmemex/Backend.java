/*
 * Holds one BackendServer for the tests, started when the class is first used.
 */
package com.elmemex;

import backend.BackendServer;

/** The backend stand-in, started once in this test JVM on the port the app's server_url names. */
final class Backend {
    static final BackendServer SERVER = start();

    private static BackendServer start() {
        try {
            BackendServer server = new BackendServer();
            server.start(BackendServer.PORT);
            return server;
        } catch (java.io.IOException e) {
            // A failed start fails class initialisation, and with it any test that reads SERVER.
            throw new IllegalStateException(e);
        }
    }
}
