// Working replacement of Storo (st.lowlevel.storo) for this project: sets up the on-disk object
// cache. In the Application: StoroBuilder.configure(maxSize).setDefaultCacheDirectory(this).initialize();
package st.lowlevel.storo;

import android.content.Context;

import java.io.File;

public class StoroBuilder {

    private File mDirectory;

    private StoroBuilder() {
    }

    /**
     * maxSize (bytes) is accepted for the call's shape; entries here are few and never evicted.
     */
    public static StoroBuilder configure(long maxSize) {
        return new StoroBuilder();
    }

    /**
     * Entries go in the "storo" folder of the app's cache directory.
     */
    public StoroBuilder setDefaultCacheDirectory(Context context) {
        mDirectory = new File(context.getCacheDir(), "storo");
        return this;
    }

    public void initialize() {
        if (mDirectory == null) {
            throw new IllegalStateException("StoroBuilder: setDefaultCacheDirectory(Context) was not called");
        }
        Storo.init(mDirectory);
    }
}
