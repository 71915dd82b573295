package com.calsalio.test;

import com.calsalio.cloud.Cloud;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the cloud stand-in: the stand-in is up, and the app's settings point at it,
 * before Robolectric creates the app. Its classes (com.calsalio.cloud), and the Gson types it
 * hands out, are loaded outside Robolectric's sandbox and shared by every test, so a test sees the
 * stand-in's state. Robolectric tells sandboxes apart by the classes not acquired, not the packages:
 * Cloud is named too, so that a plain RobolectricTestRunner's sandbox, which loads the stand-in inside it,
 * is never reused here.
 */
public class CloudTestRunner extends RobolectricTestRunner {

    public CloudTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Started in the constructor, which runs before any sandbox or application is created for
        // this class's tests.
        Cloud.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Built on the default configuration, so only these three entries change what the sandbox
        // loads itself.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(Cloud.class.getName()).doNotAcquirePackage("com.calsalio.cloud")
                .doNotAcquirePackage("com.google.gson").build();
    }
}
