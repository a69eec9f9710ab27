package com.ixriria.Views;

import android.content.Context;

/**
 * The divider between the list's rows, drawn by the RecyclerView library's own decoration.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
