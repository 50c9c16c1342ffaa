/*
 * Reads bundled assets and reads, writes, checks or locates stored files, each addressed by a name
 * string.
 */
package welbedex.com.welbedex.helpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileIO {
	public InputStream readAsset(String file) throws IOException;
	public InputStream readFile(String file) throws IOException;
	public OutputStream writeFile(String file) throws IOException;
	public boolean fileExists(String file);
	public File returnFile(String file);
}
