/*
 * Tagged debug logger over android.util.Log, built by static factories that take the tag from a
 * string, an object's class or a Class. Its enabled flag gates every method. FileLogger sends the
 * single log(String) sink to a Log2File instead of logcat.
 */
package ru.tt.taxionline.utils;

import android.util.Log;

import java.util.Arrays;

import ru.tt.taxionline.Environment;

public class Logger {
    public static Logger getLogger(Object source, boolean toConsole) {
        assert source != null;
        String name;
        // A String source is itself the tag; any other object contributes its class's simple name.
        if (source instanceof String)
            name = (String) source;
        else
            name = source.getClass().getSimpleName();
        return new Logger(name, toConsole);
    }

    public static Logger getLogger(Object source) {
        return getLogger(source, true);
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag, true);
    }

    public static Logger getLogger(Class<?> cl, boolean toConsole) {
        assert cl != null;
        return new Logger(cl.getSimpleName(), toConsole);
    }

    public static Logger getLogger(Class<?> cl) {
        return getLogger(cl, true);
    }

    public static Logger getLogger(Object source, String logFileName) {
        return getLogger(source.getClass().getSimpleName(), true, logFileName, true);
    }

    public static Logger getLogger(String tag, boolean useLogFile, String logFileName, boolean log2file) {
        // With log2file false, the file name is ignored and useLogFile only sets the enabled flag
        // of a console logger.
        if (log2file)
            return new FileLogger(tag, useLogFile, logFileName);
        else
            return getLogger(tag, useLogFile);
    }

    private final String tag;
    protected final boolean enabled;

    public Logger(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    public void log(String message) {
        if (enabled)
            Log.d(tag, message);
    }

    public void log(String format, Object... params) {
        // Formatting runs only when enabled, so a disabled logger skips String.format.
        if (enabled)
            log(String.format(format, params));
    }

    public void logStack() {
        if (enabled)
            log(Arrays.toString(Thread.currentThread().getStackTrace()));
    }

    public void postLog(Func<Void, String> messageFactory) {
        // The factory runs only when enabled, which defers costly message building; it receives
        // null as its Void argument.
        if (enabled)
            log(messageFactory.run(null));
    }

    public static class FileLogger extends Logger {
        private final Log2File log2file;

        public FileLogger(String tag, boolean enabled, String fileName) {
            super(tag, enabled);
            log2file = new Log2File(fileName);
        }

        /**
         * The other logging methods all funnel through log(String), so formatted, stack and
         * deferred messages also go to the file and never to logcat. Writing also requires
         * Environment.enableExtendedLoggingToFile to be true.
         */
        @Override
        public void log(String message) {
            if (enabled && Environment.enableExtendedLoggingToFile) {
                log2file.log(message);
            }
        }
    }
}
