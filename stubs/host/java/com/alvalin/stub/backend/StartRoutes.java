package com.alvalin.stub.backend;

/**
 * Backend stand-in routes of the start: registration and the version check.
 */
final class StartRoutes {

    private StartRoutes() {
    }

    static void register(BackendServer server) {
    }
}
