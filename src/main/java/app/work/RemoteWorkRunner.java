/*
 * Declares one call that runs a work spec by its UUID.
 */
package app.work;

import android.content.Context;

import java.util.UUID;

public interface RemoteWorkRunner {
    com.google.common.util.concurrent.c_2<Void> runWork(Context context, UUID workSpecId, androidx.work.c_2 params);
}
