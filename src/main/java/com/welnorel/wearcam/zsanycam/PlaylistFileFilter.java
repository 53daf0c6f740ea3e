/*
 * Accepts a file by its lower-cased name, so CLIP.MOV passes as readily as clip.mov; whether the
 * file is a folder is not checked.
 */
package com.welnorel.wearcam.zsanycam;

import java.io.File;
import java.io.FileFilter;

/**
 * Passes the photos and videos that the file lists show.
 */
public class PlaylistFileFilter implements FileFilter {
	@Override
	public boolean accept(File file) {
		String name = file.getName().toLowerCase();
		return name.endsWith(".mp4") || name.endsWith(".mov") || name.endsWith(".jpg");
	}
}
