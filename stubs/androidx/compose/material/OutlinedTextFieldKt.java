package androidx.compose.material;

import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.input.PasswordVisualTransformation;
import androidx.compose.ui.text.input.VisualTransformation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Stands in for Compose Material's OutlinedTextField (not served): an editable node with the value, the
 * change callback (while enabled), whether it masks, and the label and trailing icon as children.
 */
public final class OutlinedTextFieldKt {
    private OutlinedTextFieldKt() {
    }

    @SuppressWarnings("unchecked")
    public static void OutlinedTextField(String value, Function1<? super String, Unit> onValueChange, Modifier modifier,
            boolean enabled, boolean readOnly, TextStyle textStyle, Function2<? super Composer, ? super Integer, Unit> label,
            Function2<? super Composer, ? super Integer, Unit> placeholder,
            Function2<? super Composer, ? super Integer, Unit> leadingIcon,
            Function2<? super Composer, ? super Integer, Unit> trailingIcon, boolean isError,
            VisualTransformation visualTransformation, KeyboardOptions keyboardOptions, Object keyboardActions,
            boolean singleLine, int maxLines, int minLines, Object interactionSource, Shape shape, TextFieldColors colors,
            Composer composer, int changed, int changed1, int defaults) {
        LayoutNode.emit(composer, -1514624224, modifier, node -> {
            node.editable = true;
            node.text = value;
            node.enabled = enabled;
            // Only a PasswordVisualTransformation marks masking; Compose's field applies any
            // transformation to the shown text.
            node.masked = visualTransformation instanceof PasswordVisualTransformation;
            node.onValueChange = enabled && !readOnly ? (Function1<Object, ?>) (Function1<?, ?>) onValueChange : null;
        }, (c, ch) -> {
            // placeholder and leadingIcon are never composed here, while Compose's field shows the
            // leading icon and may show the placeholder.
            if (label != null) {
                label.invoke(c, 0);
            }
            if (trailingIcon != null) {
                trailingIcon.invoke(c, 0);
            }
            return Unit.INSTANCE;
        });
    }
}
