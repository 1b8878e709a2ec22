/*
 * Binds a list of strings to RecyclerView rows inflated from hotjm_item, putting each string in
 * tv_name. Row taps are forwarded as positions to an optional Onitem callback set through
 * setOnitem. The list is kept by reference, so the owner must call the adapter's notify methods
 * after changing it.
 */
package com.ralrazo.iospro.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrazo.iospro.R;

import java.util.List;

/**
 * RecyclerView adapter showing one dream keyword per cell. Taps go to the Onitem listener if one
 * is set.
 */
public class HotjmAdapter extends RecyclerView.Adapter<HotjmAdapter.ViewHolder> {

    private Context context;
    /**
     * The same list object the caller passed in, not a copy; its size drives getItemCount.
     */
    private List<String> list;

    public HotjmAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hotjm_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tv_name.setText(list.get(position));
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is read at tap time, so setOnitem may be called before or after
                // rows are bound.
                if (onitem != null) {
                    // Reports the position captured at bind time.
                    onitem.itemclick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface Onitem {
        void itemclick(int position);
    }

    /**
     * Null until setOnitem is called; while null, taps are ignored.
     */
    public Onitem onitem;

    public void setOnitem(Onitem onitem) {
        this.onitem = onitem;
    }

    /**
     * Holds the two views found once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_item;
        private TextView tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
