/*
 * RecyclerView adapter for address lookup results shown in idtoolkit_list_item rows: each row
 * shows district plus address and a postcode. The row whose index equals mPosition is drawn
 * highlighted. A click on a row passes its bound position to the optional Onitem listener. setList
 * and setPosition only change fields, so rows already on screen show the new data or highlight
 * only once the caller notifies the adapter and they are bound again.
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
import com.ralrazo.iospro.model.HotIDtoolkitListBean;
import com.ralrazo.iospro.util.PublicUtils;

import java.util.List;

public class IDtoolkitListAdapter extends RecyclerView.Adapter<IDtoolkitListAdapter.ViewHolder> {

    private static final String TAG = IDtoolkitListAdapter.class.getSimpleName();

    /**
     * -1 matches no position, since positions start at 0, so no row is highlighted until
     * setPosition is called.
     */
    private int mPosition = -1;
    private Context context;
    private List<HotIDtoolkitListBean.ResultBean.ListBean> list;

    public IDtoolkitListAdapter(Context context, List<HotIDtoolkitListBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<HotIDtoolkitListBean.ResultBean.ListBean> list) {
        this.list = list;
    }

    /**
     * No notify call happens here; the old highlighted row keeps its background until it is
     * rebound.
     */
    public void setPosition(int position) {
        this.mPosition = position;
    }

    @NonNull
    @Override
    public IDtoolkitListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Rows are inflated with the parent but not attached, leaving the attaching to
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.idtoolkit_list_item, viewGroup, false);
        return new IDtoolkitListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IDtoolkitListAdapter.ViewHolder viewHolder, final int i) {
        String district = list.get(i).getDistrict();
        String address = list.get(i).getAddress();
        String postNumber = list.get(i).getPostNumber();
        // The two parts are joined with no separator, so "A区" and "B路" give "A区B路"; a null part
        // becomes the text "null" through string concatenation.
        viewHolder.tv_address.setText(district+address);
        // An empty postcode empties tv_postcode, so a reused row shows no other row's code.
        if (!PublicUtils.isEmpty(postNumber)) {
            viewHolder.tv_postcode.setText(postNumber);
        } else {
            viewHolder.tv_postcode.setText("");
        }

        // The listener is set again on each bind and captures the position from that bind.
        viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onitem != null) {
                    // With no listener registered, the click is ignored.
                    onitem.itemclick(i);
                }
            }
        });

        // Only the row equal to mPosition gets the f2f2f2 background. Other rows get the layout's
        // white back.
        if (mPosition == i) {
            viewHolder.rl_item.setBackgroundResource(R.color.tab_f2f2f2);
        } else {
            viewHolder.rl_item.setBackgroundResource(R.color.colorwhite);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_item;
        private TextView tv_address,tv_postcode;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_postcode = itemView.findViewById(R.id.tv_postcode);
        }
    }


    @Override
    public int getItemCount() {
        // The list is read without a null check, so a null list throws here.
        return list.size();
    }

    /**
     * The field is public, so it can be assigned directly as well as through setOnitem.
     */
    public Onitem onitem;

    public void setOnitem(Onitem onitem) {
        this.onitem = onitem;
    }

    public interface Onitem {
        void itemclick(int position);
    }

}
