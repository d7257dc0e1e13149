package lib.sdk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Runs file work off the main thread. */
public final class BackgroundExecutor {
    public static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }
}
