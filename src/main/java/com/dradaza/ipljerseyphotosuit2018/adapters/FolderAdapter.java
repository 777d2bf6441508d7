/*
 * Shows image files from disk in item_folder rows, one per entry of the filename array. The
 * filepath and filename arrays run in parallel, with one position indexing both, so filepath must
 * be at least as long as filename.
 */
package com.dradaza.ipljerseyphotosuit2018.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.dradaza.ipljerseyphotosuit2018.R;

import java.io.File;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {

    private Context context;
    private String[] filepath;
    private String[] filename;


    public FolderAdapter(Context context, String[] filepath, String[] filename) {
        this.context = context;
        this.filepath = filepath;
        this.filename = filename;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(layoutInflater.inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Emptiness is judged on filename, but the picture itself is loaded from filepath at the
        // same index.
        if (filename[position] != null && !filename[position].isEmpty()) {
            Log.v("File path" + position, filepath[position]);
            Glide.with(context)
                    .load(new File(filepath[position]))
                    .apply(new RequestOptions().signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))))
                    .into(holder.iv_image);
        } else {
            Glide.with(context)
                    .load(R.drawable.no_image)
                    .into(holder.iv_image);
        }
    }

    @Override
    public int getItemCount() {
        // Row count comes from filename alone.
        return filename.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;

        ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
