package com.sylavik.sdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The names of the friends invited so far, kept in the app's file Constant.FRIEND_NAME_FILE as
 * comma-separated text.
 */
public class FileUtil {

	/** Adds the comma-separated names to the file. */
	public static synchronized void writeNameFile(Context context, String names) {
		try {
			FileOutputStream out = context.openFileOutput(Constant.FRIEND_NAME_FILE,
					Context.MODE_APPEND);
			try {
				out.write((names + ",").getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** How many different friends were invited. */
	public static synchronized int getNameCount(Context context) {
		Set<String> names = new HashSet<String>();
		try {
			FileInputStream in = context.openFileInput(Constant.FRIEND_NAME_FILE);
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[1024];
				int n;
				while ((n = in.read(buffer)) > 0) {
					text.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			for (String name : text.toString("UTF-8").split(",")) {
				if (name.trim().length() > 0) {
					names.add(name.trim());
				}
			}
		} catch (FileNotFoundException e) {
			// nobody invited yet
		} catch (IOException e) {
			e.printStackTrace();
		}
		return names.size();
	}
}
