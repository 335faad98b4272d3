package workers;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

/** Builds one worker type with its injected dependencies; AppComponent keeps one per worker class. */
public interface WorkerCreator {
    ListenableWorker createWorker(Context context, WorkerParameters parameters);
}
