// Small working replacement for the split installer's utilities, with the members this game calls:
// the application's boolean meta-data, and where a split install keeps the downloaded game data.
package com.flk.installer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class InstallerUtils {

	private static final String GAME_DATA_FILE = "game_data.apk";

	public static boolean getMetaBoolByApplicatin(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData != null && info.metaData.getBoolean(name, false);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getGameDataLocalPath(Context context) {
		return new File(context.getFilesDir(), GAME_DATA_FILE).getPath();
	}
}
