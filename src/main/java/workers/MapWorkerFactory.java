package workers;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import java.util.Map;

import javax.inject.Provider;

/**
 * The WorkerFactory that the application hands to WorkManager: looks up the creator registered
 * under the worker's class name. An unknown name returns null, so WorkManager falls back to its
 * default reflective factory.
 */
public final class MapWorkerFactory extends WorkerFactory {
    private final Map<String, ? extends Provider<?>> creators;

    public MapWorkerFactory(Map<String, ? extends Provider<?>> creators) {
        this.creators = creators;
    }

    @Override
    public ListenableWorker createWorker(Context appContext, String workerClassName,
            WorkerParameters workerParameters) {
        Provider<?> provider = creators.get(workerClassName);
        if (provider == null) {
            return null;
        }
        return ((WorkerCreator) provider.get()).createWorker(appContext, workerParameters);
    }
}
