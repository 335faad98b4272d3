package androidx.compose.runtime.saveable;

import androidx.compose.runtime.Composer;

import java.util.Arrays;

import kotlin.jvm.functions.Function0;

/**
 * Stands in for Compose's rememberSaveable (runtime-saveable is not served): remembers the value for as long
 * as the composition lives, made again when the inputs change. Nothing is saved across a re-creation.
 */
public final class RememberSaveableKt {
    private RememberSaveableKt() {
    }

    public static Object rememberSaveable(Object[] inputs, Saver<?, ?> saver, Function0<?> init, Composer composer,
            int changed) {
        composer.startReplaceableGroup(441892779);
        Object remembered = composer.rememberedValue();
        Object[] stored = remembered instanceof Object[] ? (Object[]) remembered : null;
        if (stored == null || !Arrays.equals((Object[]) stored[0], inputs)) {
            stored = new Object[] {inputs, init.invoke()};
            composer.updateRememberedValue(stored);
        }
        composer.endReplaceableGroup();
        return stored[1];
    }
}
