/*
 * Fills item_exit_app_list rows from a list of Back_Subclass entries, each row with a picture, an
 * app name and a tap that opens the entry's link. Rows are inflated and their views looked up once
 * in onCreateViewHolder, then onBindViewHolder rewrites them for each position as they scroll.
 */
package com.dradaza.ipljerseyphotosuit2018.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dradaza.ipljerseyphotosuit2018.R;
import com.dradaza.ipljerseyphotosuit2018.pojo.Back_Subclass;
import com.dradaza.ipljerseyphotosuit2018.utils.Util;

import java.util.List;

public class AppListBackAdapter extends RecyclerView.Adapter<AppListBackAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Kept as the same list object that was passed in; getItemCount and each bind read it
     * directly.
     */
    List<Back_Subclass> backSubclasses;
    Util util;

    public AppListBackAdapter(Activity activity, List<Back_Subclass> backSubclasses) {
        this.activity = activity;
        this.backSubclasses = backSubclasses;
        util = new Util(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(layoutInflater.inflate(R.layout.item_exit_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Back_Subclass backSubclass = backSubclasses.get(position);

        // Only a non-null, non-empty image string is loaded; anything else shows no_image, which
        // also clears a stale picture in a reused row.
        if (backSubclass.getImage() != null && !backSubclass.getImage().isEmpty()) {
            Glide.with(activity)
                    .load(backSubclass.getImage())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.iv_app);
        } else {
            Glide.with(activity)
                    .load(R.drawable.no_image)
                    .into(holder.iv_app);
        }

        holder.tv_app_name.setText(backSubclass.getAppname());

        // Replaced on each bind, so a reused row opens the link of its current entry, captured
        // through the final local.
        holder.ll_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system picks the app that handles the link's scheme through ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(backSubclass.getLink()));
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return backSubclasses.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_app_name;
        ImageView iv_app;
        LinearLayout ll_app;

        ViewHolder(View itemView) {
            super(itemView);
            tv_app_name = (TextView) itemView.findViewById(R.id.tv_app_name);
            iv_app = (ImageView) itemView.findViewById(R.id.iv_app);
            ll_app = (LinearLayout) itemView.findViewById(R.id.ll_app);
        }
    }
}
