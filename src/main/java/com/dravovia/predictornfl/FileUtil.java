package com.dravovia.predictornfl;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the files that the screens' downloads save in the app's private storage.
 */
public class FileUtil {

	/*
	 * @param: name - file name, as saved with openFileOutput(name, MODE_PRIVATE)
	 * @return: the whole text of the file, or "" while there is none
	 */
	public static String openFile(String name, Context context) {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try (InputStream input = context.openFileInput(name)) {
			byte data[] = new byte[4096];
			int count;
			while ((count = input.read(data)) != -1) {
				text.write(data, 0, count);
			}
		} catch (IOException e) {
			return "";
		}
		return new String(text.toByteArray(), StandardCharsets.UTF_8);
	}
}
