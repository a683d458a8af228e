// Stand-in for desugar's ThrowableExtension (com.google.devtools.build.android.desugar.runtime),
// written for this project from its callers.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
