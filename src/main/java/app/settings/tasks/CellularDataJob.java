/*
 * A two-argument suspend lambda whose body passes enable to the view model's
 * userRepository.setBiometricEnabled and then returns Unit. invoke builds a fresh copy through
 * create and runs it. label records how far the body has got, so a resumed call continues after
 * the suspending store call.
 */
package app.settings.tasks;

import com.evlanix.photos.android.settings.viewmodels.SettingsViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Turns backup over mobile data on (enable) or off: with it off, uploads wait for Wi-Fi. The flag
 * is the one CommonData.useCellularData reads.
 */
public final class CellularDataJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enable;
    public final SettingsViewModel viewModel;
    public int label;

    public CellularDataJob(SettingsViewModel viewModel, boolean enable, Continuation continuation) {
        super(2, continuation);
        this.enable = enable;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CellularDataJob(viewModel, enable, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The scope argument is not used, and each invoke starts a new copy at label 0.
        return ((CellularDataJob) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // label is set before the call so that, if the call suspends, the resume enters
                // case 1 and only rethrows a failed result.
                label = 1;
                if (viewModel.userRepository.setBiometricEnabled(enable, this) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                // Any other label means the body was resumed without having been started, and that
                // is rejected.
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
