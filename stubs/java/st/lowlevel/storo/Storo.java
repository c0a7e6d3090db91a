// Working replacement of Storo (st.lowlevel.storo) for this project: keeps objects on disk as JSON
// (Gson), one file per key, so they survive a restart. Needs StoroBuilder...initialize() first.
package st.lowlevel.storo;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Storo {

    private static File mDirectory;
    private static final Gson mGson = new Gson();

    private Storo() {
    }

    static synchronized void init(File directory) {
        mDirectory = directory;
    }

    public static <T> Get<T> get(String key, Class<T> classOfT) {
        return new Get<>(key, classOfT);
    }

    public static <T> Put put(String key, T value) {
        return new Put(key, value);
    }

    private static File fileFor(String key) {
        if (mDirectory == null) {
            throw new IllegalStateException("Storo is not initialized (StoroBuilder...initialize())");
        }
        try {
            return new File(mDirectory, URLEncoder.encode(key, "UTF-8") + ".json");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Get<T> {
        private final String mKey;
        private final Class<T> mClass;

        Get(String key, Class<T> classOfT) {
            mKey = key;
            mClass = classOfT;
        }

        /**
         * The stored object, or null when there is none or it cannot be read.
         */
        public T execute() {
            synchronized (Storo.class) {
                File file = fileFor(mKey);
                if (!file.isFile()) return null;
                try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    return mGson.fromJson(reader, mClass);
                } catch (Exception e) {
                    return null;
                }
            }
        }
    }

    public static class Put {
        private final String mKey;
        private final Object mValue;

        Put(String key, Object value) {
            mKey = key;
            mValue = value;
        }

        /**
         * Writes the object (through a temporary file, so a failed write keeps the previous one);
         * true when it was stored.
         */
        public boolean execute() {
            synchronized (Storo.class) {
                File file = fileFor(mKey);
                File temp = new File(file.getPath() + ".tmp");
                File dir = file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) return false;
                try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
                    mGson.toJson(mValue, writer);
                } catch (Exception e) {
                    temp.delete();
                    return false;
                }
                return temp.renameTo(file);
            }
        }
    }
}
