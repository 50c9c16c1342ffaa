package welbedex.com.welbedex.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files live under a "WelbeDex" folder in external storage; every name passed to the methods below
 * is appended to that folder path as given.
 */
public class AndroidFileIO implements FileIO {
	AssetManager assets;
	public String externalStoragePath;

	public AndroidFileIO(Context context) {
		this.assets = context.getAssets();
		// The path ends with a separator so callers pass bare file names, e.g. "a.png" becomes
		// ".../WelbeDex/a.png".
		externalStoragePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "WelbeDex" + File.separator;
		// The folder is created on construction so later writes do not fail on a missing
		// directory.
		File file = new File(Environment.getExternalStorageDirectory(), "WelbeDex");
		if (!file.exists()){
			file.mkdirs();
		}

	}

	@Override
	public boolean fileExists(String file) {
		return new File(externalStoragePath + file).exists();

	}

	@Override
	public File returnFile(String file) {
		return new File(externalStoragePath + file);

	}

	@Override
	public InputStream readAsset(String file) throws IOException {
		return assets.open(file);
	}

	@Override
	public InputStream readFile(String file) throws IOException {
		// Reads from external storage, not from assets; use readAsset for bundled files.
		return new FileInputStream(externalStoragePath + file);
	}

	@Override
	public OutputStream writeFile(String file) throws IOException {
		// FileOutputStream replaces an existing file of the same name instead of appending.
		return new FileOutputStream(externalStoragePath + file);
	}

}
