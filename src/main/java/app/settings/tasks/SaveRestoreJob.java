package app.settings.tasks;

import com.evlanix.photos.android.settings.viewmodels.SettingsViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Stores that a restore of all files is under way when it starts, the flag the settings and
 * gallery restore rows show.
 */
public final class SaveRestoreJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean restoring;
    public final SettingsViewModel viewModel;
    public int label;

    public SaveRestoreJob(boolean restoring, SettingsViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.restoring = restoring;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SaveRestoreJob(restoring, viewModel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SaveRestoreJob) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // The repository keeps the flag set only (markOnboardingDone is the flag the view
                // models read as "restore all selected"); a cancel leaves it as it is.
                if (!restoring) {
                    return Unit.INSTANCE;
                }
                label = 1;
                if (viewModel.userRepository.markOnboardingDone(this) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
