/*
 * List adapter whose rows come from fragment_hllistitem and whose content depends only on row
 * position. The list sets the row count, but getView never reads its elements. Positions 0 to 11
 * get the twelve earthly branches in order, from 子 to 亥, and every position divisible by three
 * also gets the red background and the 吉 label. Each getView call inflates a new row, so no state
 * carries over between rows.
 */
package com.ralrazo.iospro.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.iospro.R;

import java.util.ArrayList;

public class HuangliAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> list;
    public HuangliAdapter(ArrayList<String> list, Context context){
        this.list=list;
        this.context=context;
    }
    @Override
    public int getCount() {
        // Only the list size matters here; the strings themselves are not used to fill rows.
        return (list!=null)?list.size():0;
    }

    @Override
    public Object getItem(int i) {
        // With a null list this returns the boxed Integer 0 rather than a string.
        return (list!=null)?list.get(i):0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The view argument is ignored and a row is inflated every time, so rows that don't match
        // the branches below keep the layout's defaults without any reset.
        view=LayoutInflater.from(context).inflate(R.layout.fragment_hllistitem,null);
        ViewHolder holder=new ViewHolder();
        holder.xiongji=view.findViewById(R.id.xiongji);
        holder.hlitem_text=view.findViewById(R.id.hlitem_text);
        holder.homeitem_text=view.findViewById(R.id.homeitem_text);
        holder.homeitem_tiem=view.findViewById(R.id.homeitem_tiem);
        holder.homeitem_type=view.findViewById(R.id.homeitem_type);
        holder.hl_list_yitext=view.findViewById(R.id.hl_list_yitext);
        holder.hl_list_jitext=view.findViewById(R.id.hl_list_jitext);
        holder.xiongji_rela=view.findViewById(R.id.xiongji_rela);
        // Positions 0, 3, 6 and 9 get the red drawable and 吉; for example position 4 has 4%3 = 1
        // and keeps the default look.
        if (i%3==0){
            holder.xiongji_rela.setBackgroundResource(R.drawable.hl_list_redse);
            holder.xiongji.setText("吉");
        }
        // Only positions 0 to 11 match a case; with a 13-row list, position 12 keeps the layout's
        // default hlitem_text but still gets 吉 because 12%3 is 0.
        switch (i){
            case 0:
                holder.hlitem_text.setText("子");//鼠
                break;
            case 1:
                holder.hlitem_text.setText("丑");//牛
                break;
            case 2:
                holder.hlitem_text.setText("寅");//虎
                break;
            case 3:
                holder.hlitem_text.setText("卯");//兔
                break;
            case 4:
                holder.hlitem_text.setText("辰");//龙
                break;
            case 5:
                holder.hlitem_text.setText("巳");//蛇
                break;
            case 6:
                holder.hlitem_text.setText("午");//马
                break;
            case 7:
                holder.hlitem_text.setText("未");//羊
                break;
            case 8:
                holder.hlitem_text.setText("申");//猴
                break;
            case 9:
                holder.hlitem_text.setText("酉");//鸡
                break;
            case 10:
                holder.hlitem_text.setText("戌");//狗
                break;
            case 11:
                holder.hlitem_text.setText("亥");//猪
                break;
        }
        view.setTag(holder);
        return view;
    }
    /**
     * Holds one row's views; getView stores it with setTag after filling it.
     */
    public static class ViewHolder{
        TextView xiongji;
        TextView hlitem_text;
        TextView homeitem_text;
        TextView homeitem_tiem;
        TextView homeitem_type;
        TextView hl_list_yitext;
        TextView hl_list_jitext;
        RelativeLayout xiongji_rela;
    }
}
