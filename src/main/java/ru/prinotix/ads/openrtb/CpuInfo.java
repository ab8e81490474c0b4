/*
 * Reads the maximum frequency of the first CPU core once and caches it, and reports how many
 * processors the runtime can use. The frequency is read by running cat on a sysfs file and parsing
 * its trimmed text as a long.
 */
package ru.prinotix.ads.openrtb;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import ru.prinotix.ads.AdsLog;

class CpuInfo {

	/**
	 * -1 means not yet read. After the first call it holds either the parsed value or 0 on
	 * failure, so a failure is never retried.
	 */
	private static long cpuSpeed = -1;

	private CpuInfo() {

	}

	/**
	 * The text is decoded as UTF-8. The stream is closed in every case, and a read error is
	 * rethrown unchecked, which getCpuSpeedHz catches.
	 */
	private static String streamToString(InputStream in) {
		Writer writer = new StringWriter();
		char[] buffer = new char[8192];
		Reader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		return writer.toString();
	}

	public static long getCpuSpeedHz() {

		// The value is cached without any synchronization, so concurrent first calls can each
		// start the process.
		if (cpuSpeed == -1) {
			try {
				ProcessBuilder cmd;
				String cpuSpeedStr;

				String[] args = { "/system/bin/cat",
						"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
				cmd = new ProcessBuilder(args);

				java.lang.Process process = cmd.start();
				InputStream in = process.getInputStream();
				cpuSpeedStr = streamToString(in).trim();
				cpuSpeed = Long.parseLong(cpuSpeedStr);
			} catch (Exception ex) {
				AdsLog.w("Cannot determine cpu max freq", ex);
				cpuSpeed = 0;
			}
		}
		return cpuSpeed;
	}

	public static int getCoresCount() {
		return Runtime.getRuntime().availableProcessors();
	}

}
