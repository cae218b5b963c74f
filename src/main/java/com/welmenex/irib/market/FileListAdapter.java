/*
 * Adapter for a list view over a product's files: the list's order is the row order, and the
 * position doubles as the item id.
 */
package com.welmenex.irib.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmenex.irib.R;
import com.welmenex.irib.market.model.ProductFile;

import java.util.List;

/** Lists a product's files, one row each with its quality and size. */
public class FileListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ProductFile> files;

    public FileListAdapter(Context context, List<ProductFile> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public ProductFile getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows skip inflating, and simple_list_item_1 is a single TextView, so the row is
        // the text view itself.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        ProductFile file = getItem(position);
        // The row text fills the product_file_item format with the file's quality number and its
        // size text.
        row.setText(context.getString(R.string.product_file_item, file.getQuality(), file.getSize()));
        return row;
    }
}
