package com.sysanex.xiaoshijie;

import java.lang.reflect.Method;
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

    /** Answers still on their way reach the test that asked for them, not the next one. */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            Class.forName(Ui.class.getName(), true, bootstrappedMethod.getDeclaringClass().getClassLoader())
                    .getMethod("settle").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            super.afterTest(method, bootstrappedMethod);
        }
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
