/*
 * RecyclerView adapter that shows CalemdarBanner.DataBean entries in the same hot_tools_item rows
 * used by HotToolsAdapter. Each bind loads the entry's img string into iv_pic with Glide and puts
 * its name in tv_name; it sets neither one when that value is empty. A click on a row passes its
 * bound position to the optional Onitem listener. setList only replaces the list reference, so the
 * caller must notify the adapter to show new data.
 */
package com.ralrazo.iospro.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrazo.iospro.R;
import com.ralrazo.iospro.model.CalemdarBanner;
import com.ralrazo.iospro.util.PublicUtils;

import java.util.List;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.ViewHolder> {

    private static final String TAG = IconAdapter.class.getSimpleName();

    private Context context;
    private List<CalemdarBanner.DataBean> list;

    public IconAdapter(Context context, List<CalemdarBanner.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<CalemdarBanner.DataBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public IconAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Reusing hot_tools_item means this layout must keep the rl_item, iv_pic and tv_name ids
        // that the ViewHolder looks up.
        View view = LayoutInflater.from(context).inflate(R.layout.hot_tools_item, viewGroup, false);
        return new IconAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IconAdapter.ViewHolder viewHolder, final int i) {
        String img = list.get(i).getImg();
        String name = list.get(i).getName();

        // Glide loads the image asynchronously and binds the request to the context's lifecycle;
        // an empty img skips the request and leaves iv_pic as it is.
        if (!PublicUtils.isEmpty(img)) {
            Glide.with(context).load(img).into(viewHolder.iv_pic);
        }
        // An empty name leaves tv_name as it is rather than clearing it.
        if (!PublicUtils.isEmpty(name)) {
            viewHolder.tv_name.setText(name);
        }

        // A new listener is attached on every bind, capturing the position i from that bind.
        viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onitem != null) {
                    onitem.itemclick(i);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_item;
        private ImageView iv_pic;
        private TextView tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }


    @Override
    public int getItemCount() {
        // The list must be set and non-null before the RecyclerView asks for its size.
        return list.size();
    }

    /**
     * The field is public, so callers can also set it directly instead of calling setOnitem.
     */
    public Onitem onitem;

    public void setOnitem(Onitem onitem) {
        this.onitem = onitem;
    }

    public interface Onitem {
        void itemclick(int position);
    }

}
