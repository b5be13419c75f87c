/*
 * Feeds a RecyclerView with suggested-app entries, where each SuggestedAppItem gives a name and an
 * icon address. onCreateViewHolder inflates the row layout and MyViewHolder caches its title and
 * icon views. onBindViewHolder sets the name and hands the icon address to Picasso.
 */
package org.evvivia.bulbulwallpapers.myappadapters.NavDrawerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import org.evvivia.bulbulwallpapers.R;
import org.evvivia.bulbulwallpapers.myappmodels.NavItems.SuggestedAppItem;

public class RemoteNavAdapter extends RecyclerView.Adapter<RemoteNavAdapter.MyViewHolder>{

    List<SuggestedAppItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;


    public RemoteNavAdapter(Context context, List<SuggestedAppItem> data)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.ylg_oclhpc_tepx_dfrrpdepo_laa,parent,false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SuggestedAppItem current = data.get(position);
        holder.title.setText(current.appName);

        // Picasso fetches and decodes the icon off the main thread and sets it into the view when
        // done. Holders are reused while scrolling, and binding a new load to the same ImageView
        // replaces the earlier pending one, so a stale icon does not land in the wrong row.
        Picasso.with(context)
                .load(current.appIconAddress)
                .into(holder.iconImageView);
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
