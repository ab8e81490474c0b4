/*
 * Process-wide enum singleton that maps absolute file paths to CacheFileInfo, so a writer and its
 * readers share one file's completion state. Adding the same path again replaces the earlier
 * entry.
 */
package ru.prinotix.ads;

import java.io.File;
import java.util.HashMap;

/**
 * Класс, хранящий список закэшированных файлов, завершенных и нет
 */
enum CacheList {

	INSTANCE;

	public static CacheList getInstance() {
		return INSTANCE;
	}

	private HashMap<String, CacheFileInfo> files = new HashMap<String, CacheFileInfo>();

	public CacheFileInfo getFileInfo(String key) {
		return files.get(key);
	}

	public CacheFileInfo getFileInfo(File file) {
		return files.get(file.getAbsolutePath());
	}

	public void addFileInfo(CacheFileInfo fileInfo) {
		files.put(fileInfo.getFile().getAbsolutePath(), fileInfo);
	}
}
