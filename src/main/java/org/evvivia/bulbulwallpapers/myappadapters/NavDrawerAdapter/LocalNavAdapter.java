/*
 * Feeds a RecyclerView with navigation entries from a fixed in-memory list. Each LocalNavItem
 * supplies a title and a drawable resource id. onCreateViewHolder inflates one row layout,
 * MyViewHolder looks up its title and icon views once, and onBindViewHolder then only sets values
 * on them.
 */
package org.evvivia.bulbulwallpapers.myappadapters.NavDrawerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.evvivia.bulbulwallpapers.R;
import org.evvivia.bulbulwallpapers.myappmodels.NavItems.LocalNavItem;

public class LocalNavAdapter extends RecyclerView.Adapter<LocalNavAdapter.MyViewHolder>{

    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list itself, so
     * later changes to that list appear only after the adapter is notified. A null list would make
     * getItemCount throw.
     */
    List<LocalNavItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;


    public LocalNavAdapter(Context context, List<LocalNavItem> data)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.ylg_oclhpc_tepx_xlty,parent,false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        LocalNavItem current = data.get(position);
        holder.title.setText(current.title);
        holder.iconImageView.setImageDrawable(context.getResources().getDrawable(current.imageResourceID));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView iconImageView;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            iconImageView = (ImageView) itemView.findViewById(R.id.iconimage);
        }
    }
}
