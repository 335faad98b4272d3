/*
 * Writes every listed file, in list order, into one zip at the given path, copying each through a
 * 2048-byte buffer. Entries keep only the text after the last '/', so two files with the same name
 * in different folders would give duplicate entry names, which ZipOutputStream rejects with an
 * exception.
 */
package com.dordero.android.idriveonline.phone;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the listed files into one zip file. Each entry takes the file's name without its folders.
 */
public class Compress {

	private static final int BUFFER = 2048;

	private ArrayList<String> files;
	private String zipFile;

	public Compress(ArrayList<String> files, String zipFile) {
		this.files = files;
		this.zipFile = zipFile;
	}

	public void zip() {
		try {
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
			byte data[] = new byte[BUFFER];
			try {
				for (int i = 0; i < files.size(); i++) {
					BufferedInputStream origin = new BufferedInputStream(new FileInputStream(files.get(i)), BUFFER);
					try {
						ZipEntry entry = new ZipEntry(files.get(i).substring(files.get(i).lastIndexOf("/") + 1));
						out.putNextEntry(entry);
						int count;
						while ((count = origin.read(data, 0, BUFFER)) != -1) {
							out.write(data, 0, count);
						}
						out.closeEntry();
					} finally {
						origin.close();
					}
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// Any I/O failure, including a missing input file, is rethrown unchecked; the partial
			// zip is closed but left on disk.
			throw new RuntimeException(e);
		}
	}
}
