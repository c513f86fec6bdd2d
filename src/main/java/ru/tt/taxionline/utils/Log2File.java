/*
 * Writes timestamped lines to a file under external storage through java.util.logging. The
 * constructor takes the JUL logger named after the file and reuses a FileHandler already attached
 * to it. Otherwise it creates the log directory and attaches a new rotating handler. If that setup
 * fails, log does nothing.
 */
package ru.tt.taxionline.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class Log2File {
    private final java.util.logging.Logger logger;
    private FileHandler handler;
    private static final int MAX_FILE_SIZE = 1024 * 512;
    private final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
    private String fileName;
    private boolean initialized = false;

    public Log2File(String logName) {
        logger = java.util.logging.Logger.getLogger(logName);
        fileName = getFullFileName(logName);
        initFileHandler();
    }

    private void initFileHandler() {
        // Logger.getLogger returns the same logger for the same name, so a second Log2File for one
        // file reuses its handler instead of opening the file again.
        handler = findFileHandler(logger);

        if (handler != null) {
            initialized = true;
            return;
        }

        try {
            initLogDirectory();
            // Rotates between two files of at most 512 KiB each, and appends to existing content
            // instead of truncating it.
            handler = new FileHandler(fileName, MAX_FILE_SIZE, 2, true);

            // create a text formatter
            MyFormatter formatter = new MyFormatter();
            handler.setFormatter(formatter);
            logger.addHandler(handler);
            // FINE is below the default INFO threshold; without this, the FINE records written by
            // log would be dropped.
            logger.setLevel(Level.FINE);

            initialized = true;
        } catch (IOException e) {
            e.printStackTrace();
            initialized = false;
        }
    }

    private static FileHandler findFileHandler(java.util.logging.Logger logger) {
        Handler[] handlers = logger.getHandlers();
        for (Handler h : handlers) {
            if (h instanceof FileHandler) {
                return (FileHandler) h;
            }
        }
        return null;
    }

    private void initLogDirectory() {
        File dir = new File(getLogDirectory());
        if (!dir.exists())
            dir.mkdirs();
    }

    public void log(String msg) {
        if (initialized) {
            logger.log(Level.FINE, msg);
            // Flushed after every message so the file stays current.
            handler.flush();
        }
    }

    private static String getFullFileName(String logFileName) {
		// For example "gps.log" becomes <external storage>/taxionline_logs/gps.log. The same name
		// also serves as the JUL logger name.
		return getLogDirectory() + logFileName;
	}

    private static String getLogDirectory() {
        return Environment.getExternalStorageDirectory() + "/taxionline_logs/";
    }

    private static class MyFormatter extends Formatter {
        private DateFormat dateFormat = new SimpleDateFormat("M-dd HH:mm:ss.SSS");

        // Format the given LogRecord.
        @Override
        public String format(LogRecord record) {
            // One line per record, with no level: month unpadded, day, time with milliseconds,
            // then the message, e.g. "3-05 14:02:07.123 started".
            return String.format("%s %s\n", dateFormat.format(new Date(record.getMillis())), record.getMessage());
        }
    }
}
