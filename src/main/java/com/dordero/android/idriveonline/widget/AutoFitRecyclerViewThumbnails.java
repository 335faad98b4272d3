/*
 * Lays out thumbnails in a grid whose column count follows its measured width. The constructor
 * settles one column width in pixels, and each measure pass recomputes the span count from it.
 */
package com.dordero.android.idriveonline.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The thumbnail grid of a server folder: as many columns as its width holds (android:columnWidth, 100dp
 * unless set), with its GridLayoutManager from the start.
 */
public class AutoFitRecyclerViewThumbnails extends RecyclerView {

    private GridLayoutManager manager;
    private int columnWidth;

    public AutoFitRecyclerViewThumbnails(Context context) {
        this(context, null);
    }

    public AutoFitRecyclerViewThumbnails(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitRecyclerViewThumbnails(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 100dp in pixels; at density 2.0 this is 200.
        columnWidth = (int) (100 * context.getResources().getDisplayMetrics().density);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
            columnWidth = array.getDimensionPixelSize(0, columnWidth);
            array.recycle();
        }
        // Starts with one column until onMeasure knows a real width.
        manager = new GridLayoutManager(context, 1);
        setLayoutManager(manager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Skipped before the view has a width, and when columnWidth is 0, which would make the
        // division below divide by zero.
        if (columnWidth > 0 && getMeasuredWidth() > 0) {
            // A 1080px width with 200px columns gives 5 spans; a view narrower than one column
            // still gets 1.
            manager.setSpanCount(Math.max(1, getMeasuredWidth() / columnWidth));
        }
    }
}
