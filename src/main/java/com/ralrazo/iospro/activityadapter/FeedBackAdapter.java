/*
 * RecyclerView adapter that shows each feedback entry as a right-side message bubble inflated from
 * layout_feedback. onBindViewHolder makes the right layout visible, hides the left one, and sets
 * the entry's content in a fixed tab_333333 color. setList only swaps the list reference and
 * triggers no notify call, so the caller must refresh the RecyclerView itself.
 */
package com.ralrazo.iospro.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.model.FeedBackBean;

import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter<FeedBackAdapter.ViewHolder> {
    private Context context;
    private List<FeedBackBean.DataBean.FeedbacklistBean> list;

    public FeedBackAdapter(Context context, List<FeedBackBean.DataBean.FeedbacklistBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<FeedBackBean.DataBean.FeedbacklistBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the parent's layout params
        // while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_feedback, parent, false);
        return new FeedBackAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Visibility is set on every bind because holders are recycled, so each row's state
            // comes from this method rather than from the layout.
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightMsg.setText(list.get(position).getContent());
            holder.rightMsg.setTextColor(context.getResources().getColor(R.color.tab_333333));
    }

    @Override
    public int getItemCount() {
        // The list is read without a null check, so a null list throws here.
        return list.size();
    }

    /**
     * Child views are looked up once per inflated row, so later binds only set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout leftLayout;
        private TextView leftMsg;

        private RelativeLayout rightLayout;
        private TextView rightMsg;

        private ImageView customerHead;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            leftLayout = itemView.findViewById(R.id.left_layout);
            leftMsg = itemView.findViewById(R.id.left_msg);
            rightLayout = itemView.findViewById(R.id.right_layout);
            rightMsg = itemView.findViewById(R.id.right_msg);
            customerHead = itemView.findViewById(R.id.iv_customer_head);
        }
    }

}
