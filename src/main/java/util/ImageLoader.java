package util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/** Shows an image file in a view, with a placeholder while loading and an error picture. */
public class ImageLoader {

    public static void load(Context context, ImageView view, File file, int placeholder, int error, boolean cache) {
        Glide.with(context)
                .load(file)
                .placeholder(placeholder)
                .error(error)
                .skipMemoryCache(!cache)
                .diskCacheStrategy(cache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .into(view);
    }
}
