package com.drateto.function.exception;

import com.drateto.core.disklrucache.L;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes the stack trace of an uncaught exception as a "<time>.txt" file into the log folder
 * (CustomExceptionHandler uploads and deletes these files on the next start), then hands the
 * exception on to the handler that was installed before.
 */
public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler defaultHandler;
	private final String path;

	public CustomUncaughtExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler, String path) {
		this.defaultHandler = defaultHandler;
		this.path = path;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		PrintWriter printWriter = new PrintWriter(trace);
		ex.printStackTrace(printWriter);
		// Closing before toString makes sure everything printed has reached trace.
		printWriter.close();
		writeToFile(trace.toString(), System.currentTimeMillis() + ".txt");
		// The earlier handler runs only after the file is written, so the trace is on disk even if
		// that handler ends the process. Null means none was installed before.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void writeToFile(String stackTrace, String filename) {
		File dir = new File(path);
		// The result of mkdirs is ignored; if the folder is missing, FileWriter throws and the
		// error is only logged.
		dir.mkdirs();
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, filename));
			writer.write(stackTrace);
		} catch (IOException e) {
			L.e("CustomUncaughtExceptionHandler", e.toString());
		} finally {
			if (writer != null) {
				try {
					// A failed close is ignored.
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
