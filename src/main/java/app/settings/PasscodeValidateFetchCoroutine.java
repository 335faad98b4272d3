/*
 * Suspend lambda that copies the passcode key from the shared CommonData data source into an
 * ObjectRef owned by the caller. The value is null when no data source is set. create and invoke
 * each build a fresh instance bound to the same holder. invokeSuspend does the read and finishes
 * without suspending.
 */
package app.settings;

import app.keystore.SecureAuthInfo;
import app.common.CommonData;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.evlanix.photos.android.settings.fragments.PasscodeFragment$validate$1", f = "PasscodeFragment.kt", l = {}, m = "invokeSuspend")
public final class PasscodeValidateFetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // The caller owns this holder and reads its element once the coroutine completes. Every copy
    // built by create and invoke writes to this same holder.
    public final Ref.ObjectRef<String> resultHolder;

    public PasscodeValidateFetchCoroutine(Ref.ObjectRef<String> resultHolder, Continuation<? super PasscodeValidateFetchCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.resultHolder = resultHolder;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) completion;
        PasscodeValidateFetchCoroutine coroutine = new PasscodeValidateFetchCoroutine(this.resultHolder, continuation);
        // The copy's body runs directly and Unit is returned, since the body has no suspension
        // point.
        coroutine.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PasscodeValidateFetchCoroutine(this.resultHolder, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the coroutine was resumed with a failed Result, this rethrows it before the holder is
        // touched.
        ResultKt.throwOnFailure(obj);
        SecureAuthInfo dataSource = CommonData.INSTANCE.getDataSource();
        // A missing data source stores null rather than throwing, so the caller must handle a null
        // key.
        this.resultHolder.element = dataSource != null ? dataSource.passcodeKey : null;
        return Unit.INSTANCE;
    }
}
