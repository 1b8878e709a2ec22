/*
 * Shows a list of pictures from HotjmBean entries, loading each one with Glide, and reports taps
 * through the Onitem callback with the bound position. The owner swaps data with setList and
 * registers a listener with setOnitem.
 */
package com.ralrazo.iospro.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrazo.iospro.R;
import com.ralrazo.iospro.model.HotjmBean;

import java.util.List;

public class JmfeileiAdapter extends RecyclerView.Adapter<JmfeileiAdapter.ViewHolder> {

    private static final String TAG = JmfeileiAdapter.class.getSimpleName();
    private Context context;
    private List<HotjmBean> list;

    public JmfeileiAdapter(Context context, List<HotjmBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only replaces the reference. The RecyclerView shows the new data after the caller invokes a
     * notify method such as notifyDataSetChanged.
     */
    public void setList(List<HotjmBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.jm_fenlei_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Glide ties the request to context and loads getPic's value into iv_pic, replacing what a
        // recycled holder showed before.
        Glide.with(context).load(list.get(position).getPic()).into(holder.iv_pic);
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after binding still receives
                // clicks. position is the value captured when this holder was last bound.
                if (onitem != null) {
                    onitem.itemclick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // list must be non-null, since size is called on it directly.
        return list.size();
    }


    public interface Onitem {
        void itemclick(int position);
    }

    public Onitem onitem;

    public void setOnitem(Onitem onitem) {
        this.onitem = onitem;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_item;
        private ImageView iv_pic;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            iv_pic = itemView.findViewById(R.id.iv_pic);
        }
    }

}
