/*
 * RecyclerView adapter that lists HotIDtoolkitBean names in idtoolkit_item rows. Clicking a row's
 * container passes its bound position to the optional Onitem listener. setList swaps the list
 * reference without a notify call, so the caller must refresh the view.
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
import com.ralrazo.iospro.model.HotIDtoolkitBean;
import com.ralrazo.iospro.util.PublicUtils;

import java.util.List;

public class IDtoolkitAdapter extends RecyclerView.Adapter<IDtoolkitAdapter.ViewHolder> {

    private static final String TAG = IDtoolkitAdapter.class.getSimpleName();

    private Context context;
    private List<HotIDtoolkitBean> list;

    public IDtoolkitAdapter(Context context, List<HotIDtoolkitBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<HotIDtoolkitBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public IDtoolkitAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with the parent and attachToRoot false gives the row the parent's layout
        // params and lets RecyclerView add it.
        View view = LayoutInflater.from(context).inflate(R.layout.idtoolkit_item, viewGroup, false);
        return new IDtoolkitAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IDtoolkitAdapter.ViewHolder viewHolder, final int i) {
        String name = list.get(i).getName();

        // When PublicUtils.isEmpty reports the name as empty, tv_name is left untouched by this
        // bind.
        if (!PublicUtils.isEmpty(name)) {
            viewHolder.tv_name.setText(name);
        }

        // The listener is replaced on each bind and captures i, so the reported position is the
        // one this holder was last bound to.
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
        private TextView tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }


    @Override
    public int getItemCount() {
        // The list must be non-null before the RecyclerView queries it.
        return list.size();
    }

    /**
     * The field is public, so it can also be assigned without setOnitem.
     */
    public Onitem onitem;

    public void setOnitem(Onitem onitem) {
        this.onitem = onitem;
    }

    public interface Onitem {
        void itemclick(int position);
    }

}
