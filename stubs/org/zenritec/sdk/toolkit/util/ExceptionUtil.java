/*
 * Stand-in for the maker's toolkit library, which can't be had here: only the members this
 * project calls.
 */
package org.zenritec.sdk.toolkit.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    public static String stackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
