/*
 * DualFileStore subclass that only forwards its three constructor arguments.
 */
package app.storage;

import java.io.File;

public final class PrimaryFileStore extends DualFileStore {
    public PrimaryFileStore(File file, File file2, String str) {
        super(file, file2, str);
    }

}
