/*
 * Shows TodayInHistoryBean entries in a RecyclerView, one row per DataBean with a picture, a year
 * and a title. onBindViewHolder loads the picture through Glide, writes the year with the 年 suffix
 * and overwrites empty fields so that recycled rows don't keep an earlier entry's content. A row
 * tap passes its bound position to the Onitem callback set through setOnitem.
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
import com.ralrazo.iospro.model.TodayInHistoryBean;
import com.ralrazo.iospro.util.PublicUtils;

import java.util.List;

public class TodayInHistoryAdapter extends RecyclerView.Adapter<TodayInHistoryAdapter.ViewHolder> {
    private static final String TAG = TodayInHistoryAdapter.class.getSimpleName();
    private Context context;
    private List<TodayInHistoryBean.DataBean> list;

    public TodayInHistoryAdapter(Context context, List<TodayInHistoryBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView; the caller must trigger the
     * refresh itself.
     */
    public void setList(List<TodayInHistoryBean.DataBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.today_in_history_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        String pic = list.get(i).getPic();
        int year = list.get(i).getYear();
        String title = list.get(i).getTitle();
        // The image is requested from Glide only when a picture URL is present; otherwise a
        // reused row's image is cleared.
        if (!PublicUtils.isEmpty(pic)) {
            Glide.with(context).load(pic).into(viewHolder.iv_pic);
        } else {
            Glide.with(context).clear(viewHolder.iv_pic);
        }
        // The int year is concatenated with 年, so 1949 becomes "1949年" and an unset year of 0
        // shows as "0年".
        viewHolder.tv_year.setText(year + "年");
        // An empty or null title is written as an empty string rather than skipped, so a recycled
        // row never keeps the previous title.
        if (!PublicUtils.isEmpty(title)) {
            viewHolder.tv_title.setText(title);
        } else {
            viewHolder.tv_title.setText("");
        }
        // A new listener is attached on every bind and captures i, the position at bind time; taps
        // are ignored until an Onitem is registered.
        viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onitem != null) {
                    onitem.itemclick(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_item;
        private ImageView iv_pic;
        private TextView tv_year;
        private TextView tv_title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_year = itemView.findViewById(R.id.tv_year);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }

    public Onitem onitem;

    /**
     * Passing null turns click forwarding off, because each tap checks onitem for null before
     * calling it.
     */
    public void setOnitem(Onitem onitem) {
        this.onitem = onitem;
    }

    public interface Onitem {
        public void itemclick(int position);
    }
}
