/*
 * Binds memo entries into anniversary rows. Only entries of type "3" are shown, and every other
 * row is hidden. For each shown row, getView turns the stored remind time, in seconds, into a date
 * string through getDateToString. That call also fills the static year, month, day and lunarDate
 * fields, which getView reads right after it. getWeek adds the weekday and dateDiff adds the day
 * count from today. The first type-3 entry in the list also gets the countdown text, using the
 * hour remainder that dateDiff leaves in the hour field.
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
import com.ralrazo.iospro.model.BWLModel;
import com.ralrazo.iospro.util.LunarCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class JiNianRiAdapter extends BaseAdapter {
    /**
     * Backing entries. A null list makes getCount report zero rows, so getView is then never asked
     * for a row.
     */
    ArrayList<BWLModel.data> list;
    Context context;

    public JiNianRiAdapter(ArrayList<BWLModel.data> list, Context context) {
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
        // With a null list this returns the boxed Integer 0 instead of an entry.
        return list != null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Counts the type-"3" rows up to the bound position, so only the first such row fills the
     * countdown header, at every binding.
     */
    int sameTypeCount = 0;
    // Hours part of the last difference computed by dateDiff
    long hour = 0L;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so convertView is never reused and every child view
        // below is looked up again each time.
        convertView = LayoutInflater.from(context).inflate(R.layout.srblist, null);
        ViewHolder holder = new ViewHolder();
        holder.list_time_rela = convertView.findViewById(R.id.list_time_rela);
        holder.all = convertView.findViewById(R.id.all);
        holder.bwl_list_msg = convertView.findViewById(R.id.bwl_list_msg);
        holder.bwl_list_msg_time = convertView.findViewById(R.id.bwl_list_msg_time);
        holder.bwl_list_time = convertView.findViewById(R.id.bwl_list_time);


        holder.bwl_list_time_text = convertView.findViewById(R.id.bwl_list_time_text);


        holder.srb_list_msg = convertView.findViewById(R.id.srb_list_msg);
        holder.srb_list_msg_time = convertView.findViewById(R.id.srb_list_msg_time);


        holder.bwl_list_day = convertView.findViewById(R.id.bwl_list_day);
        holder.bwl_list_hour = convertView.findViewById(R.id.bwl_list_hour);

        // getType must be non-null for every entry, since equals is called on it. Rows of any
        // other type keep their position but collapse through all.
        if (!list.get(position).getType().equals("3")) {
            holder.all.setVisibility(View.GONE);
        } else {
            sameTypeCount = 0;
            // Counts type-3 entries from 0 through position, so each binding costs work in
            // proportion to position. A count of 1 means this is the earliest type-3 entry.
            for (int i = 0; i <= position; i++) {
                if (list.get(i).getType().equals("3")) sameTypeCount++;
            }
            if (sameTypeCount == 1) {
                holder.list_time_rela.setVisibility(View.GONE);
                // Remindtime must be a decimal string of seconds, or Long.valueOf throws. This
                // call also sets the static year, month, day and lunarDate.
                String remindDate = getDateToString(Long.valueOf(list.get(position).getRemindtime()));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String today = sdf.format(curDate);
                // Following dateDiff's mapping, a remind date on today shows 1 and a past one
                // shows 0.
                holder.bwl_list_day.setText("" + dateDiff(today, remindDate));
                // hour was set by the dateDiff call on the previous line, so the two calls must
                // stay in this order.
                holder.bwl_list_hour.setText("" + hour);

                holder.bwl_list_time.setText("距离" + list.get(position).getCommem() + "的纪念日还有");
            }
            holder.bwl_list_msg.setText(list.get(position).getCommem());

            // The remind time is parsed again here because the earlier parse only runs for the
            // first type-3 entry.
            long remindTime = Long.valueOf(list.get(position).getRemindtime());
            String remindDate = getDateToString(remindTime);
            // day and month come from the getDateToString call just above. Reordering would show
            // the previous entry's day and month.
            holder.srb_list_msg.setText(day + "");
            holder.srb_list_msg_time.setText(month + "月");


            // lunarDate is the static set by getDateToString(remindTime) above, joined with the
            // weekday of the same seconds value.
            holder.bwl_list_msg_time.setText(remindDate + " " + lunarDate + " " + getWeek(remindTime));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String today = sdf.format(curDate);
            // dateDiff returns 0 only for a date before today or an unparsable string. Today's
            // date returns 1, so it shows as one day.
            if (dateDiff(today, remindDate) == 0) {
                holder.bwl_list_time_text.setText("已过期");
                holder.bwl_list_time_text.setTextColor(context.getResources().getColor(R.color.title_color));
            } else {
                holder.bwl_list_time_text.setText(dateDiff(today, remindDate) + "天");
            }
        }
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Shared by all instances and overwritten by each getDateToString call, so they only ever hold
     * the most recently formatted date.
     */
    public static int year;
    public static int month;
    public static int day;
    public static String lunarDate;

    public static String getDateToString(long time) {

        // time is in seconds, and multiplying by 1000 gives milliseconds. For example, 86400
        // becomes 86,400,000 ms, one day after the epoch.
        Date d = new Date(time * 1000);

        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

        // The formatted text is yyyy-MM-dd, so characters 0–3 are the year, 5–6 the month and 8–9
        // the day. parseInt drops a leading zero, turning month 05 into 5.
        year = Integer.parseInt(sf.format(d).substring(0, 4));
        month = Integer.parseInt(sf.format(d).substring(5, 7));
        day = Integer.parseInt(sf.format(d).substring(8, 10));
        lunarDate = LunarCalendar.getLunarString(year, month, day);

        return sf.format(d);
    }

    public static String getWeek(long time) {
        String week = "";
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time * 1000));
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7) in the default time zone. The default
        // branch covers SATURDAY, the only value left.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                week += "周日";
                break;
            case Calendar.MONDAY:
                week += "周一";
                break;
            case Calendar.TUESDAY:
                week += "周二";
                break;
            case Calendar.WEDNESDAY:
                week += "周三";
                break;
            case Calendar.THURSDAY:
                week += "周四";
                break;
            case Calendar.FRIDAY:
                week += "周五";
                break;
            default:
                week += "周六";
                break;
        }

        return week;
    }

    /**
     * Both strings must be yyyy-MM-dd. Each parses to local midnight, and endTime minus startTime
     * gives the difference.
     */
    public long dateDiff(String startTime, String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long days = 0;
        try {
            long diff = sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime();
            // Integer division truncates toward zero. Two days ahead gives diff 172,800,000 and
            // days 2, while one day back gives -1.
            days = diff / (1000 * 60 * 60 * 24);

            // The hours left after removing whole days, stored in the field for getView. It is 0
            // whenever diff is an exact multiple of a day.
            hour = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            // Maps the count for display: 1 or more returns days, the same day returns 1, and any
            // earlier date returns 0.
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
        // Reached only after a ParseException, so unparsable input also yields 0.
        return 0;
    }

    /**
     * Holds the row's views. It is built fresh in each getView call and attached as the row's tag.
     */
    public static class ViewHolder {
        RelativeLayout all, list_time_rela;
        TextView bwl_list_msg, bwl_list_msg_time, bwl_list_time, bwl_list_time_text, srb_list_msg, srb_list_msg_time, bwl_list_day, bwl_list_hour;
    }
}
