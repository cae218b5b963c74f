/*
 * Binds a cursor of program rows to RecyclerView items. The constructor looks up the program_name,
 * length and start_time column indexes once and loads three label strings, and onBindViewHolder
 * formats each row into name, time and length text. Each ProgramViewHolder forwards clicks to the
 * shared OnProgramClickListener with its adapter position, which the listener can use to move the
 * cursor to that row.
 */
package com.welmenex.irib.channel;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmenex.irib.AppUtils;
import com.welmenex.irib.R;
import com.welmenex.utils.CursorRecyclerAdapter;

public final class ProgramAdapter extends CursorRecyclerAdapter {
    String hourText;
    String minuteText;
    String minutePlaceholder;
    private LayoutInflater inflater;
    private int nameColumn;
    private int lengthColumn;
    private int startTimeColumn;
    private OnProgramClickListener listener;

    public ProgramAdapter(Context context, Cursor cursor, OnProgramClickListener listener) {
        super(cursor);
        this.inflater = LayoutInflater.from(context);
        // The indexes are looked up once, so the cursor must be non-null here and every row it
        // binds must keep these columns; getColumnIndex returns -1 for a column that is missing.
        this.nameColumn = cursor.getColumnIndex("program_name");
        this.lengthColumn = cursor.getColumnIndex("length");
        this.startTimeColumn = cursor.getColumnIndex("start_time");
        this.hourText = context.getString(R.string.program_hour_text);
        this.minuteText = context.getString(R.string.program_minute_text);
        this.minutePlaceholder = context.getString(R.string.program_minute_placeholder);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.program_info, parent, false);
        return new ProgramViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        ProgramViewHolder viewHolder = (ProgramViewHolder) holder;
        viewHolder.nameView.setText(cursor.getString(nameColumn));
        // Time reads as the hour label, a space, then the start time; a null start time falls back
        // to the minute placeholder string.
        viewHolder.timeView.setText(hourText + " " + AppUtils.orDefault(cursor.getString(startTimeColumn), minutePlaceholder));
        // Length reads as the value, a space, then the minute label, with the same placeholder
        // fallback for null.
        viewHolder.lengthView.setText(
                (AppUtils.orDefault(cursor.getString(lengthColumn), minutePlaceholder) + " " + minuteText)
        );
    }

    public interface OnProgramClickListener {
        void onProgramClick(int position);
    }

    public static final class ProgramViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public OnProgramClickListener listener;
        TextView nameView;
        TextView lengthView;
        TextView timeView;

        public ProgramViewHolder(View v, OnProgramClickListener listener) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.program_info_name);
            lengthView = (TextView) v.findViewById(R.id.program_info_length);
            timeView = (TextView) v.findViewById(R.id.program_info_time);
            this.listener = listener;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the list is changing;
            // it is passed on unchanged.
            listener.onProgramClick(getAdapterPosition());
        }
    }
}
