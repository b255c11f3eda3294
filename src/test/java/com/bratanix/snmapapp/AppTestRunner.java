package com.bratanix.snmapapp;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Robolectric runner of the app's tests: starts the replacement server (stubs/stubserver) once per JVM,
 * outside the sandbox, and points the app at it through the snmap.server setting before any app
 * class is loaded. With -Dsnmap.server=... given, the app talks to that server instead.
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        if (System.getProperty("snmap.server") == null) {
            System.setProperty("snmap.server", StubServer.start());
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // the server and its state are shared with the tests, not loaded again inside the sandbox
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquirePackage("okhttp3.mockwebserver")
                .build();
    }
}
