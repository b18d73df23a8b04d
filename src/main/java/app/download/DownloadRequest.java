/*
 * A final DownloadBase subtype whose constructor forwards all three arguments unchanged.
 */
package app.download;

import com.ironsource.rh;

import java.io.File;

public final class DownloadRequest extends DownloadBase {

    public DownloadRequest(rh url, File storePath, String storeName) {
        super(url, storePath, storeName);
    }

}
