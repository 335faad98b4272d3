/*
 * Composes two PasswordTextField instances in a ComposeView, recording each value that reaches
 * their change callbacks. fields gathers the editable layout nodes, so index 0 is the email field
 * and index 1 the password field. It is called afresh after every change to read the current
 * state. The tests invoke onValueChange directly, idle the main looper so recomposition runs, and
 * then compare both the callback values and the displayed text.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.platform.ComposeView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The text field rules that the sign-in forms rest on. */
@RunWith(RobolectricTestRunner.class)
public class TextFieldKtTest {
    /**
     * Each callback value is appended here, so index 0 is what the first change produced.
     */
    private final List<String> emails = new ArrayList<>();
    private final List<String> passwords = new ArrayList<>();

    private ComposeView showForm() {
        ComposeView view = new ComposeView(RuntimeEnvironment.getApplication());
        // The content lambda receives the composer and passes it to each field together with the
        // positional arguments the fields take.
        view.setContent((composer, changed) -> {
            // The flags LoginFragment passes: an email field, then a password field capped at the default 20.
            TextFieldKt.PasswordTextField("Email", 0L, null, true, null, false, false, 0, null, null, 0L,
                    text -> { emails.add(text); return Unit.INSTANCE; }, composer, 0, 0, 1782);
            TextFieldKt.PasswordTextField("Password", 0L, null, true, null, true, false, 0, null, null, 0L,
                    text -> { passwords.add(text); return Unit.INSTANCE; }, composer, 196608, 0, 1750);
            return Unit.INSTANCE;
        });
        return view;
    }

    private static List<LayoutNode> fields(ComposeView view) {
        List<LayoutNode> fields = new ArrayList<>();
        // The whole tree is walked and only editable nodes are kept, in the order the walk meets
        // them.
        view.getRoot().forEachNode(node -> { if (node.editable) fields.add(node); });
        return fields;
    }

    @Test
    public void emailIsTrimmedAndPasswordCutToTwentyCharacters() {
        ComposeView view = showForm();
        // The value is given with spaces on both sides, so trimming can be checked.
        fields(view).get(0).onValueChange.invoke("  me@example.com  ");
        // 26 letters are passed in; the first 20 are expected to remain.
        fields(view).get(1).onValueChange.invoke("abcdefghijklmnopqrstuvwxyz");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("me@example.com", emails.get(0));
        assertEquals("abcdefghijklmnopqrst", passwords.get(0));
        // The displayed text is trimmed too, not just the value handed to the callback.
        assertEquals("me@example.com", fields(view).get(0).text);
        assertEquals("abcdefghijklmnopqrst", fields(view).get(1).text);
    }

    @Test
    public void passwordIsMaskedUntilTheToggleIsPressed() {
        ComposeView view = showForm();
        assertFalse(fields(view).get(0).masked);
        assertTrue(fields(view).get(1).masked);
        fields(view).get(1).onValueChange.invoke("secret");
        shadowOf(Looper.getMainLooper()).idle();

        LayoutNode[] toggle = new LayoutNode[1];
        // Only nodes under the password field are searched; the last one met with a click handler
        // becomes the toggle.
        fields(view).get(1).forEachNode(node -> { if (node.onClick != null) toggle[0] = node; });
        toggle[0].onClick.invoke();
        shadowOf(Looper.getMainLooper()).idle();

        // A single press of the toggle unmasks the password.
        assertFalse(fields(view).get(1).masked);
    }
}
