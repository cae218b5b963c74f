/*
 * Maps adapter position n to cursor row n: the item count is the cursor's row count, and binding
 * moves the shared cursor before handing it to the subclass.
 */
package com.welmenex.utils;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/** A RecyclerView adapter over the rows of a cursor, one item per row. */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Cursor cursor;

    public CursorRecyclerAdapter(Cursor cursor) {
        this.cursor = cursor;
    }

    /** Binds the holder to the row the cursor stands on. */
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The subclass must read the row during its bind, since the next bind moves the cursor
        // again.
        cursor.moveToPosition(position);
        onBindViewHolder(holder, cursor);
    }

    @Override
    public int getItemCount() {
        return cursor.getCount();
    }
}
