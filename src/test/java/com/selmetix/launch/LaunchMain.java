package com.selmetix.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Runs {@link AppLauncher} in Robolectric's sandbox from a plain main(); exits when it ends. */
public final class LaunchMain {
    public static void main(String[] args) {
        // Runs the launcher through JUnit, so the Robolectric runner sets up its sandbox. The exit
        // code is 0 only on success.
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
