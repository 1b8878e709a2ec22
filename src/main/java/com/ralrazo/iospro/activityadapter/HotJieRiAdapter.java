package com.ralrazo.iospro.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.iospro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holiday list. dates holds the date part and names holds the name at the same index, so names
 * must be at least as long as dates.
 */
public class HotJieRiAdapter extends BaseAdapter {
    ArrayList<String> dates;
    ArrayList<String> names;
    Context context;

    public HotJieRiAdapter(ArrayList<String> dates, ArrayList<String> names, Context context) {
        this.dates = dates;
        this.names = names;
        this.context = context;
    }

    @Override
    public int getCount() {
        return (dates != null) ? dates.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return (dates != null) ? dates.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.jieri_list, null);
        ViewHolder holder = new ViewHolder();
        holder.all = view.findViewById(R.id.all);
        holder.week = view.findViewById(R.id.week);
        holder.bwl_list_msg = view.findViewById(R.id.bwl_list_msg);
        holder.bwl_list_msg_time = view.findViewById(R.id.bwl_list_msg_time);
        holder.bwl_list_time = view.findViewById(R.id.bwl_list_time);
        // The row count comes from dates, and names is read with the same index.
        holder.bwl_list_msg.setText(names.get(i));
        holder.bwl_list_msg_time.setText(dates.get(i));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormatYear = new SimpleDateFormat("yyyy");
        String today = simpleDateFormat.format(new Date());
        // Entries in dates must read like -MM-dd so that the current year plus the entry parses as
        // yyyy-MM-dd. Otherwise dateDiff returns 0 and the row shows 已过期.
        String holidayDate = simpleDateFormatYear.format(new Date()) + dates.get(i);
        // Today counts as 1, so a holiday falling today shows 1天, not 已过期.
        if (dateDiff(today, holidayDate) > 0) {
            holder.week.setText(dateDiff(today, holidayDate) + "天");
        } else {
            holder.week.setText("已过期");
        }
        view.setTag(holder);
        return view;
    }

    /**
     * 计算两个yyyy-MM-dd日期相差的天数，同一天返回1，date2早于date1或解析失败返回0
     */
    public long dateDiff(String date1, String date2) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long end_time = dateFormat.parse(date2).getTime();
            long start_time = dateFormat.parse(date1).getTime();
            long diff = end_time - start_time;
            // 1000*60*60*24 = 86,400,000 ms, which still fits an int. Both dates are parsed at
            // midnight, so a diff of 172,800,000 ms gives 2 days.
            long day = diff / (1000 * 60 * 60 * 24);
            if (day >= 1)
                return day;
            if (day == 0)
                return 1;
            else
                return 0;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static class ViewHolder {
        LinearLayout all;
        TextView week;
        TextView bwl_list_msg;
        TextView bwl_list_msg_time;
        TextView bwl_list_time;
    }
}
