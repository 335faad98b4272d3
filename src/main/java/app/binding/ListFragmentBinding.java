package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Base for a list screen. It holds the root layout, list, pull-to-refresh layout, empty-state
 * text, progress container and title, each assigned once.
 */
public abstract class ListFragmentBinding extends x3.j_2 {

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


    /**
     * Parameter order differs from field order. Subclasses must pass views in the order shown
     * here.
     */
    public ListFragmentBinding(Object obj, View view, ConstraintLayout rootLayout, AppCompatTextView emptyText, FrameLayout progressContainer, RecyclerView recyclerView, AppCompatTextView titleText, SwipeRefreshLayout refreshLayout) {

        super(obj, view, 0);
        this.mRootLayout = rootLayout;
        this.mEmptyText = emptyText;
        this.mProgressContainer = progressContainer;
        this.mRecyclerView = recyclerView;
        this.mTitleText = titleText;
        this.mRefreshLayout = refreshLayout;
    }

}
