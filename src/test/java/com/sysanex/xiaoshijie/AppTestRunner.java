package com.sysanex.xiaoshijie;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Loads data.KeyManager once, outside every Robolectric sandbox: a JNI library binds to one
 * class loader only, and each sandbox has its own. The stub server (TestServer) also lives
 * outside, so that every sandbox talks to the one server that the settings point at.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        TestServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.sysanex.xiaoshijie.data.KeyManager")
                .doNotAcquireClass("com.sysanex.xiaoshijie.TestServer")
                .doNotAcquirePackage("stub.server")
                .build();
    }
}
