package storage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads and writes whole UTF-8 text files, reporting the outcome to a callback. */
public class FileStore {

    /** ok, and the text read or the error message. */
    public interface Callback {
        void onDone(boolean ok, String result);
    }

    public static void readText(File file, Callback callback) {
        try {
            callback.onDone(true, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            callback.onDone(false, e.getMessage());
        }
    }

    public static void writeText(File file, String text, Callback callback) {
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            callback.onDone(true, "");
        } catch (IOException | RuntimeException e) {
            callback.onDone(false, e.getMessage());
        }
    }
}
