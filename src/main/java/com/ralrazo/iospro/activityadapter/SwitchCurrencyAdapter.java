/*
 * Lists currencies in a RecyclerView and marks the one whose code equals the code passed to the
 * constructor. onBindViewHolder reads each ResultBean's name and currency and picks the selected
 * or unselected icon by comparing that currency with currencyName. It also wires the row so that a
 * tap reports the bound position to the Onitem callback registered through setOnitem.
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
import com.ralrazo.iospro.model.AllCurrenciesBean;
import com.ralrazo.iospro.util.PublicUtils;

import java.util.List;

public class SwitchCurrencyAdapter extends RecyclerView.Adapter<SwitchCurrencyAdapter.ViewHolder> {
    private static final String TAG = SwitchCurrencyAdapter.class.getSimpleName();
    private Context context;
    private List<AllCurrenciesBean.ResultBean> list;
    /**
     * Code of the currently selected currency; it is compared with each row's currency and has no
     * setter, so it stays fixed after construction.
     */
    private String currencyName;

    public SwitchCurrencyAdapter(Context context, List<AllCurrenciesBean.ResultBean> list, String currencyName) {
        this.context = context;
        this.list = list;
        this.currencyName = currencyName;
    }

    /**
     * Only swaps the backing list reference and does not notify the RecyclerView, so the caller
     * has to request a refresh before the new rows appear.
     */
    public void setList(List<AllCurrenciesBean.ResultBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_currency_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        String name = list.get(i).getName();
        final String currency = list.get(i).getCurrency();
        // Name and code are joined with no separator, so a name "Euro" with code "EUR" shows as
        // "EuroEUR".
        viewHolder.tv_name.setText(name + currency);
        // When currencyName is empty, no icon is set at all, and the row keeps whatever the layout
        // or an earlier binding put there.
        if (!PublicUtils.isEmpty(currencyName)) {
            if (currencyName.equals(currency)) {
                viewHolder.iv_select.setImageResource(R.mipmap.currency_selected);
            } else {
                viewHolder.iv_select.setImageResource(R.mipmap.currency_unselected);
            }
        }
         // The listener captures i, the position at bind time, and a tap does nothing while no
         // Onitem is registered.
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
        private ImageView iv_select;
        private TextView tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
             iv_select = itemView.findViewById(R.id.iv_select);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    public Onitem onitem;

    public void setOnitem(Onitem onitem) {
        this.onitem = onitem;
    }

    public interface Onitem {
        public void itemclick(int position);
    }
}
