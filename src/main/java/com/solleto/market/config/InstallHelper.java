/*
 * Starts another installed package at a fixed splash activity, and builds a view intent for an APK
 * file after loosening that file's permissions with a chmod run through runCommand. runCommand
 * starts an external process and joins its error output, a newline and its standard output into
 * one string, which it prints and returns. Any failure is printed and leaves the result as an
 * empty string.
 */
package com.solleto.market.config;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class InstallHelper {

	/**
	 * Only the package varies; the activity class name is fixed, so the target package must
	 * declare that class or startActivity throws ActivityNotFoundException.
	 */
	public static void startAppByPackage(Activity ctx, String packageName) {
		Intent intent = new Intent();
		ComponentName component = new ComponentName(packageName,
				"com.solleto.client.reader.activity.SplashActivity");
		intent.setComponent(component);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static Intent createInstallIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
        String[] command = new String[3];
        command[0] = "chmod";
        // Mode 604 gives the owner read and write, no group access and read for others, so a
        // process outside this app can read the APK.
        command[1] = "604";
        command[2] = file.getAbsolutePath();
        // The command's output is ignored, so a failed chmod does not stop the intent from being
        // built.
        runCommand(command);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	
	public static String runCommand(String[] command) {
		ProcessBuilder cmd;
		String result = "";
		InputStream in = null;
		cmd = new ProcessBuilder(command);
		Process process = null;
		InputStream es = null;

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			process = cmd.start();
			es = process.getErrorStream();

			int read;
			// Error output is read to its end before standard output, so a command with no error
			// output returns text that starts with a newline.
			while ((read = es.read()) != -1)
				out.write(read);

			out.write('\n');

			in = process.getInputStream();

			while ((read = in.read()) != -1)
				out.write(read);

			// The bytes are decoded with the platform default charset.
			result = new String(out.toByteArray());

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (es != null)
					es.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The process is destroyed even after a failure.
			if (process != null)
				process.destroy();
		}
		System.out.println(result);
		return result;
	}

}
