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

/**
 * Same body as the fetch coroutine: stores the current passcode key in resultHolder and never
 * suspends.
 */
@DebugMetadata(c = "com.evlanix.photos.android.settings.fragments.PasscodeFragment$validate$4", f = "PasscodeFragment.kt", l = {}, m = "invokeSuspend")
public final class PasscodeValidateRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Ref.ObjectRef<String> resultHolder;

    public PasscodeValidateRefreshCoroutine(Ref.ObjectRef<String> objectRef, Continuation<? super PasscodeValidateRefreshCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.resultHolder = objectRef;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // Runs a fresh copy synchronously; the result is visible only through the shared ref.
        PasscodeValidateRefreshCoroutine coroutine = new PasscodeValidateRefreshCoroutine(this.resultHolder, continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The new instance shares resultHolder, so all runs write to one ref.
        return (Continuation<Unit>) (Continuation) new PasscodeValidateRefreshCoroutine(this.resultHolder, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure passed in on resume, before any write.
        ResultKt.throwOnFailure(obj);
        Ref.ObjectRef<String> objectRef = this.resultHolder;
        SecureAuthInfo dataSource = CommonData.INSTANCE.getDataSource();
        // A null data source leaves null in the holder, overwriting any earlier value.
        objectRef.element = dataSource != null ? dataSource.passcodeKey : null;
        return Unit.INSTANCE;
    }
}
