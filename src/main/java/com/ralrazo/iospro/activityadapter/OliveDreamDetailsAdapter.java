/*
 * Shows result entries of a dream details response, each with a name and a content text rewritten
 * for plain display. Row taps are reported by position through Onitem. The caller replaces data
 * with setList and sets the listener with setOnitem.
 */
package com.ralrazo.iospro.activityadapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.model.OliveDreamDetailsBean;
import com.ralrazo.iospro.util.PublicUtils;

import java.util.List;

public class OliveDreamDetailsAdapter extends RecyclerView.Adapter<OliveDreamDetailsAdapter.ViewHolder> {

    private static final String TAG = OliveDreamDetailsAdapter.class.getSimpleName();
    private Context context;
    private List<OliveDreamDetailsBean.ResultBean> list;

    public OliveDreamDetailsAdapter(Context context, List<OliveDreamDetailsBean.ResultBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps the reference only. The RecyclerView redraws after the caller invokes a notify method.
     */
    public void setList(List<OliveDreamDetailsBean.ResultBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.olivedream_details_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        String name = list.get(position).getName();
        // content must be non-null, since replaceAll is called on it.
        String content = list.get(position).getContent();
        // Logs the text before rewriting, and the next log shows it after.
        Log.i(TAG, "contents------------ " + content);
        // Every <p> or </p> tag and every single whitespace character becomes a newline. For
        // example, "<p>a b</p>" becomes "\na\nb\n".
        content = content.replaceAll("(<(\\/)?p>)|\\s", "\n");
        Log.e(TAG, "content------------ " + content);
        if (!PublicUtils.isEmpty(name)) {
            holder.tv_name.setText(name);
        }
        if (!PublicUtils.isEmpty(content)) {
            holder.tv_content.setText(content);
        }
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is checked at click time. The reported position is the one captured
                // when this holder was bound.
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
        private TextView tv_name, tv_content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }

}
