package ru.tt.taxionline.utils;

import org.apache.commons.io.IOUtils;

/**
 * Runs the system ping command. Blocks until it ends, so call it off the UI thread.
 */
public class PingUtils {

	private static final int PingCount = 3;

	/**
	 * Returns the command's output, or the error as text if it cannot be run.
	 */
	public static String ping(String host) {
		try {
			Process process = new ProcessBuilder("ping", "-c", String.valueOf(PingCount), host)
					.redirectErrorStream(true)
					.start();
			try {
				String output = IOUtils.toString(process.getInputStream());
				int exitCode = process.waitFor();
				return String.format("%s\nexit code: %d", output, exitCode);
			} finally {
				process.destroy();
			}
		} catch (Exception e) {
			return String.format("ping failed: %s", e);
		}
	}
}
