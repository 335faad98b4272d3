/*
 * Coroutine body that starts a remote media fetch in the settings view model's coroutine scope
 * when the first remote sync has not yet completed, and otherwise does nothing. invoke builds a
 * fresh instance bound to the same view model and runs its body at once on the calling thread.
 * create does the same for the coroutine machinery. Because the sync check repeats on every run,
 * starting this after the first sync has finished is harmless.
 */
package app.settings.tasks;

import com.evlanix.photos.android.settings.viewmodels.SettingsViewModel;

import app.basevm.jobs.RemoteMediaFetchCoroutine;
import app.common.CommonData;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.logging.AppLogger;
import kotlin.Unit;
import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;

@DebugMetadata(c = "com.evlanix.photos.android.settings.viewmodels.SettingsViewModel$checkRemoteDataStatus$1", f = "SettingsViewModel.kt", l = {}, m = "invokeSuspend")
public final class CheckRemoteDataCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final SettingsViewModel viewModel;

    // Ignores p1, runs the body synchronously, and always returns Unit.
    public final Object invoke(Object p1, Object p2) {
        Continuation continuation = (Continuation) p2;
        CheckRemoteDataCoroutine coroutine = new CheckRemoteDataCoroutine(this.viewModel, continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object result) {
        // A failure result passed in is rethrown here, before the sync flag is read.
        ResultKt.throwOnFailure(result);
        if (!CommonData.INSTANCE.isFirstRemoteSyncingCompleted()) {
            // launch with DEFAULT start schedules the fetch and returns at once, so this body does
            // not wait for the fetch, and the log line follows the scheduling, not the completion.
            BuildersKt.launch(this.viewModel.getCoroutineScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new RemoteMediaFetchCoroutine(this.viewModel));
            AppLogger.INSTANCE.log("GVM : calling remote syncing");
        }

        return Unit.INSTANCE;
    }

    public CheckRemoteDataCoroutine(SettingsViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return (Continuation) new CheckRemoteDataCoroutine(this.viewModel, completion);
    }
}
