/*
 * Abstract holder of a File fixed at construction, whose subclasses supply getFile().
 */
package unnamed;

import java.io.File;

public abstract class BaseFile {
    public final File file;

    public BaseFile(File file) {
        this.file = file;
    }

    public abstract File getFile();
}
