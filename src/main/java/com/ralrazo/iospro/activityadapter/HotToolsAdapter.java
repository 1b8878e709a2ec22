/*
 * RecyclerView adapter for HotToolsBean entries, each shown in a hot_tools_item row with a
 * drawable and a name. A click on a row's container passes that row's bound position to the Onitem
 * listener set through setOnitem; with no listener set, clicks do nothing. setList replaces the
 * list reference without notifying the RecyclerView.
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

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.model.HotToolsBean;

import java.util.List;

public class HotToolsAdapter extends RecyclerView.Adapter<HotToolsAdapter.ViewHolder> {

    private static final String TAG = HotToolsAdapter.class.getSimpleName();

    private Context context;
    private List<HotToolsBean> list;

    public HotToolsAdapter(Context context, List<HotToolsBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<HotToolsBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public HotToolsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.hot_tools_item, viewGroup, false);
        return new HotToolsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HotToolsAdapter.ViewHolder viewHolder, final int i) {
        // getPic is passed as a drawable resource id, so the bean must hold a valid resource id
        // rather than a URL.
        viewHolder.iv_pic.setImageResource(list.get(i).getPic());
        viewHolder.tv_name.setText(list.get(i).getName());
        // A new listener is attached on every bind and captures i, so a recycled holder reports
        // the position it was last bound to.
        viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets rows be clicked before any listener is registered.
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
        // The list is read without a null check, so it must be set before the RecyclerView asks
        // for the count.
        return list.size();
    }

    /**
     * The field is public, so callers can assign it directly as well as through setOnitem.
     */
    public Onitem onitem;

    public void setOnitem(Onitem onitem) {
        this.onitem = onitem;
    }

    public interface Onitem {
        void itemclick(int position);
    }

}
