/*
 * A serializable photo record: construction assigns it a random UUID id. It holds an optional file
 * Uri, and getImageBytes reads that file's content, or returns null when no path is set.
 */
package ru.tt.taxionline.services.photoreport;

import android.net.Uri;

import java.io.Serializable;
import java.util.UUID;

import ru.tt.taxionline.utils.FileUtils;

public class Photo implements Serializable {

	private static final long serialVersionUID = -2398148413805682274L;

	private String id;

	public String getId() {
		return id;
	}

	private Uri imagePath;

	public void setImagePath(Uri path) {
		imagePath = path;
	}

	public Uri getImagePath() {
		return imagePath;
	}

	public byte[] getImageBytes() {
		return imagePath == null ? null : FileUtils.getBytesFromFile(imagePath.getPath());
	}

	public Photo() {
		id = UUID.randomUUID().toString();
	}

}
