/*
 * Suspend lambda with the same body as PasscodeValidateFetchCoroutine. It reads CommonData's
 * passcode key, or null when no data source exists, into a shared ObjectRef. create and invoke
 * each make a new instance over the same holder, and invokeSuspend completes in one step.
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

@DebugMetadata(c = "com.evlanix.photos.android.settings.fragments.PasscodeFragment$validate$4", f = "PasscodeFragment.kt", l = {}, m = "invokeSuspend")
public final class PasscodeValidateRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Written by invokeSuspend and read by whoever created it. Copies made by create and invoke
    // share this reference, so the write is visible to the caller.
    public final Ref.ObjectRef<String> resultHolder;

    public PasscodeValidateRefreshCoroutine(Ref.ObjectRef<String> resultHolder, Continuation<? super PasscodeValidateRefreshCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.resultHolder = resultHolder;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) completion;
        // invoke ignores the CoroutineScope argument, and the new instance gets only the
        // continuation.
        PasscodeValidateRefreshCoroutine coroutine = new PasscodeValidateRefreshCoroutine(this.resultHolder, continuation);
        coroutine.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PasscodeValidateRefreshCoroutine(this.resultHolder, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure passed in as the resume value is rethrown here, so no stale key is written.
        ResultKt.throwOnFailure(obj);
        SecureAuthInfo dataSource = CommonData.INSTANCE.getDataSource();
        // Null source, null key. The holder is overwritten on every run, including with null.
        this.resultHolder.element = dataSource != null ? dataSource.passcodeKey : null;
        return Unit.INSTANCE;
    }
}
