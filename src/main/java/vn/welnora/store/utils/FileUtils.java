/*
 * Writes each AppDetails with Java serialization to files/apps/<id> and reads it back the same
 * way; any error is logged, and reading then yields null.
 */
package vn.welnora.store.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import vn.welnora.store.app.APKApplication;
import vn.welnora.store.models.AppDetails;

/**
 * Keeps the details of downloaded apps by package, one serialized file each in the app's files.
 */
public class FileUtils {

	private static FileUtils instance;

	public static FileUtils getInstance() {
		if (instance == null)
			instance = new FileUtils();
		return instance;
	}

	private File file(String appId) {
		File dir = new File(APKApplication.getApplication().getFilesDir(), "apps");
		// Runs on every access so both save and read find the folder; it does nothing when the
		// folder already exists.
		dir.mkdirs();
		return new File(dir, appId);
	}

	public void saveAppDetails(AppDetails app) {
		// The app id is the file name, so saving an id again replaces the earlier details.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(app.getId())))) {
			out.writeObject(app);
		} catch (Exception e) {
			APKLog.e(e);
		}
	}

	public AppDetails getAppDetails(String appId) {
		File f = file(appId);
		if (!f.exists())
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return (AppDetails) in.readObject();
		} catch (Exception e) {
			APKLog.e(e);
			return null;
		}
	}
}
