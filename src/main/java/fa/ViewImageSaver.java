package fa;

import android.graphics.Bitmap;

import com.canhub.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/** Writes the cropped image of each view as a JPEG into a folder. */
public class ViewImageSaver {
    private static final ViewImageSaver instance = new ViewImageSaver();

    public interface Callback {
        void onSaved(File file);

        void onError(Exception e);
    }

    public static ViewImageSaver getInstance() {
        return instance;
    }

    /** onSaved once per written file; onError when a view has no image or a write fails. */
    public void saveViews(List<CropImageView> views, String dirPath, Callback callback) {
        File dir = new File(dirPath);
        dir.mkdirs();
        for (CropImageView view : views) {
            Bitmap bitmap = view.getCroppedImage();
            if (bitmap == null) {
                callback.onError(new IOException("No image to save"));
                continue;
            }
            File file = new File(dir, "crop_" + System.nanoTime() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                callback.onSaved(file);
            } catch (IOException e) {
                callback.onError(e);
            }
        }
    }
}
