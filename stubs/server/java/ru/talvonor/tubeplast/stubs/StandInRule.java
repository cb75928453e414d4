/*
 * Stand-in test helper: a JUnit 4 rule that starts the stand-in server (StandInServer) before each
 * test and stops it afterwards, so the app's HTTP calls in a Robolectric test reach it.
 *
 *     @Rule public StandInRule standIn = new StandInRule();
 *     ... standIn.server().appServer().orders() ...
 */
package ru.talvonor.tubeplast.stubs;

import org.junit.rules.ExternalResource;

public class StandInRule extends ExternalResource {

    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start();
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public StandInServer server() {
        return server;
    }
}
