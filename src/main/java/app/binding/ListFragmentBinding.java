/*
 * Holds the views of the fragment_shared_files layout: a root ConstraintLayout, a RecyclerView
 * inside a SwipeRefreshLayout, an empty-state text, a title text and a progress container. All are
 * final fields set once by the constructor, and inflate builds the binding through
 * ViewDataBinding.inflateInternal.
 */
package app.binding;

import com.evlanix.photos.android.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class ListFragmentBinding extends ViewDataBinding {

    public static final int sDefaultIndex;

    static {
        sDefaultIndex = 0;
    }


    public final ConstraintLayout mRootLayout;

    public final RecyclerView mRecyclerView;

    public final SwipeRefreshLayout mRefreshLayout;

    public final AppCompatTextView mEmptyText;

    public final FrameLayout mProgressContainer;

    public final AppCompatTextView mTitleText;


    public ListFragmentBinding(Object obj, View view, ConstraintLayout rootLayout, AppCompatTextView emptyText, FrameLayout progressContainer, RecyclerView recyclerView, AppCompatTextView titleText, SwipeRefreshLayout refreshLayout) {

        // The third argument, 0, reserves no observed-field slots, so this binding observes no
        // LiveData.
        super(obj, view, 0);
        this.mRootLayout = rootLayout;
        this.mEmptyText = emptyText;
        this.mProgressContainer = progressContainer;
        this.mRecyclerView = recyclerView;
        this.mTitleText = titleText;
        this.mRefreshLayout = refreshLayout;
    }

    public static ListFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Passes no binding component; attachToRoot keeps LayoutInflater's meaning and adds the
        // inflated view to root when true.
        return inflateInternal(inflater, R.layout.fragment_shared_files, root, attachToRoot, null);
    }
}
