/*
 * Lists a directory's entries, filtered by read access and an optional file extension, in a
 * case-insensitive sorted list. The constructor lowercases the extension first and falls back to
 * external storage when the given directory does not exist, then loads it. Directories always pass
 * the filter alongside matching files, and a ".." entry is added whenever the directory has a
 * parent. Listeners are kept in a list that addListener appends to.
 */
package com.ixsavex.itendry.view;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileBrowser {

	public interface Listener {

	}

	private String extension;
	private boolean directoriesOnly;
	private ListenerList<Listener> listeners = new ListenerList<>();

	@SuppressWarnings("deprecation")
	public FileBrowser(final Activity activity, File directory, String extension) {
		new ListenerList<Listener>();
		setExtension(extension);
		// The fallback directory is not checked; loadDirectory tolerates a missing one and yields
		// an empty list.
		if (!directory.exists())
			directory = Environment.getExternalStorageDirectory();
		loadDirectory(directory);
	}

	private void loadDirectory(File directory) {
		final List<String> items = new ArrayList<String>();

		// A directory that still does not exist skips the listing, and then not even ".." is
		// added.
		if (directory.exists()) {
			if (directory.getParentFile() != null)
				items.add("..");

			String[] files = directory.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					File file = new File(dir, filename);
					// Unreadable entries are dropped before the extension test, even if they are
					// directories.
					if (!file.canRead()) {
						return false;
					} else if (directoriesOnly) {
						return file.isDirectory();
					} else {
						// Both sides are lowercase, so extension ".TXT" becomes ".txt" and matches
						// "Song.Txt"; a null extension accepts every readable entry.
						return (extension == null || filename.toLowerCase().endsWith(extension)) || file.isDirectory();
					}
				}
			});

			// File.list returns null on an I/O error or when the path is not a directory, so this
			// guard keeps the loop from failing.
			if (files != null)
				for (String file : files)
					items.add(file);
		}

		// ".." usually sorts near the top, because '.' comes before letters and digits.
		Collections.sort(items, new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				return lhs.compareToIgnoreCase(rhs);
			}
		});

		String[] arr = items.toArray(new String[0]);
	}

	/**
	 * Lowercasing here lets the filter compare against lowercased filenames; null stays null and
	 * means no filtering.
	 */
	private void setExtension(String extension) {
		if (extension != null)
			extension = extension.toLowerCase();
		this.extension = extension;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

}
