/*
 * Binds holiday entries into list rows, each showing the name, its date string and the days
 * remaining until that date. getView compares each entry with the one before it to hide repeated
 * names. It then calls dateDiff against today's yyyy-MM-dd date to choose between a day count and
 * the expired label.
 */
package com.ralrazo.iospro.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.model.CalendarModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class JieRiAdapter extends BaseAdapter {
    ArrayList<CalendarModel.data> list;
    Context context;

    public JieRiAdapter(ArrayList<CalendarModel.data> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        // Gives a boxed Integer 0 instead of an entry when the list is null.
        return list != null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    ArrayList<String> name = new ArrayList<String>();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflated anew for every position. convertView is overwritten, so no row view is reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.jieri_list, null);
        ViewHolder holder = new ViewHolder();
        holder.all = convertView.findViewById(R.id.all);
        holder.week = convertView.findViewById(R.id.week);
        holder.bwl_list_msg = convertView.findViewById(R.id.bwl_list_msg);
        holder.bwl_list_msg_time = convertView.findViewById(R.id.bwl_list_msg_time);


        holder.bwl_list_time = convertView.findViewById(R.id.bwl_list_time);






        // Only adjacent entries are compared, so a repeated name hides the later row only when
        // both sit next to each other in list. getName must be non-null.
        if (position != 0) {
            String currentName = list.get(position).getName();
            String previousName = list.get(position - 1).getName();
            if (currentName.equals(previousName)) {
                holder.all.setVisibility(View.GONE);
            }
        }
        holder.bwl_list_msg.setText(list.get(position).getName());

        // getDate must already be a yyyy-MM-dd string, since dateDiff parses it with that pattern.
        holder.bwl_list_msg_time.setText(list.get(position).getDate());
       
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String today = sdf.format(curDate);
        // dateDiff returns 0 for past or unparsable dates, so those show the expired label.
        // Today's date returns 1 and shows one day.
        if (dateDiff(today, list.get(position).getDate()) > 0) {
            holder.week.setText(dateDiff(today, list.get(position).getDate()) + "天");
        } else {
            holder.week.setText("已过期");

        }

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * A date three days ahead gives diff 259,200,000 ms and returns 3. The same day returns 1, and
     * an earlier date returns 0.
     */
    public long dateDiff(String startTime, String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long days = 0;
        try {
            long diff = sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime();

            days = diff / (1000 * 60 * 60 * 24);
            if (days >= 1) {
                return days;
            } else {
                if (days == 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only reached when either string fails to parse.
        return 0;
    }

    public static class ViewHolder {
        LinearLayout all;
        TextView bwl_list_msg, bwl_list_msg_time, bwl_list_time, week;
    }
}
