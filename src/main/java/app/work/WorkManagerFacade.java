/*
 * Abstract entry point whose static methods pass straight to DefaultWorkManager for setup and for
 * the instance; enqueueing one request wraps it in a one-element list for enqueueAll.
 */
package app.work;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import app.work.impl.DefaultWorkManager;

public abstract class WorkManagerFacade {
    protected WorkManagerFacade() {
    }

    public static WorkManagerFacade getInstance(Context context) {
        return DefaultWorkManager.getInstance(context);
    }

    public static void initialize(Context context, androidx.work.b_2 configuration) {
        DefaultWorkManager.initialize(context, configuration);
    }

    public final WorkOperation enqueue(androidx.work.i_2 request) {
        // singletonList is immutable, so enqueueAll cannot change this list.
        return enqueueAll(Collections.singletonList(request));
    }

    public abstract WorkOperation enqueueAll(List<? extends androidx.work.i_2> requests);

    public abstract WorkOperation cancelUniqueWork(String uniqueWorkName);
}
