/*
 * One click listener class serves two screens: kind 0 closes the sharing pager through the
 * activity's back dispatcher, and any other kind removes a view from a photo editor. The target's
 * type must match the kind, or the cast throws.
 */
package app.share;

import android.view.View;
import android.view.ViewGroup;

import app.editor.OnPhotoEditorListener;
import app.editor.ViewRemover;
import app.editor.ViewStack;
import app.graphics.PhotoEditorView;

import com.evlanix.photos.android.share.fragments.ShareViewPagerFragment;

import java.util.Objects;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

// Shared click listener; kind selects which target's action runs.
public final class ClickHandler implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public ClickHandler(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0: {
         Fragment fragment = (ShareViewPagerFragment)this.target;
         Intrinsics.checkNotNullParameter(fragment, "this$0");
         // Going through the back dispatcher lets any registered back callbacks run, just as for
         // the system back key.
         fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
         return;
      }
      default: {
         ViewRemover remover = (ViewRemover)this.target;
         Intrinsics.checkNotNullParameter(remover, "this$0");
         PhotoEditorView editor = remover.editor;
         // Without an editor, or once the view is no longer on its stack, the click does nothing,
         // so a second click is harmless.
         if (editor != null) {
            View removedView = remover.view;
            if (((ViewStack)editor.stack).contains(removedView)) {
               ((ViewGroup)editor.container).removeView(removedView);
               // The view leaves the container first, then the stack's list, then the stack
               // itself, so the count below is taken after removal.
               ViewStack stack = (ViewStack)editor.stack;
               Objects.requireNonNull(stack);
               stack.views.remove(removedView);
               ((ViewStack)editor.stack).detach(removedView);
               OnPhotoEditorListener listener = (OnPhotoEditorListener)editor.listener;
               if (listener != null) {
                  // Reports the remover's position and the number of views left on the stack.
                  listener.onViewRemoved(remover.position, ((ViewStack)editor.stack).count());
               }
            }
         }
         return;
      }
      }
   }
}
