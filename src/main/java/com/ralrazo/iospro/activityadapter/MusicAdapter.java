/*
 * Lists system ringtones by title, each labelled as a system ringtone. A row gets a check image
 * when its entry in selectedFlags is "1". getView reads the ringtone title and the flag at the
 * same position. getDateToString and getWeek are static helpers that turn seconds since the epoch
 * into a date string with lunar text, and into a weekday name. getView does not call them.
 */
package com.ralrazo.iospro.activityadapter;

import android.content.Context;
import android.media.Ringtone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.util.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Ringtone picker. selectedFlags runs parallel to list, and an entry equal to "1" marks that
 * ringtone as selected.
 */
public class MusicAdapter extends BaseAdapter {
    ArrayList<Ringtone> list;
    ArrayList<String> selectedFlags;
    Context context;

    public MusicAdapter(ArrayList<Ringtone> list, Context context, ArrayList<String> selectedFlags) {
        this.selectedFlags = selectedFlags;
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count follows list only. selectedFlags must hold at least as many entries, or
        // selectedFlags.get throws.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        // With a null list, returns a boxed 0 instead of a Ringtone.
        return list != null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated on each call, so every row gets fresh views and the lookups below repeat each
        // time.
        convertView = LayoutInflater.from(context).inflate(R.layout.music_list, null);
        ViewHolder holder = new ViewHolder();

        holder.all = convertView.findViewById(R.id.all);
        holder.music_checkbox = convertView.findViewById(R.id.music_checkbox);
        holder.music_name = convertView.findViewById(R.id.music_name);
        holder.music_file = convertView.findViewById(R.id.music_file);
        // Ringtone.getTitle needs the context to resolve the title text.
        holder.music_name.setText(list.get(position).getTitle(context));
        holder.music_file.setText("系统铃声");
        // Entries of selectedFlags must be non-null. Any value other than "1" clears the check
        // mark.
        if (selectedFlags.get(position).equals("1")) {
            holder.music_checkbox.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.yes_check));
        } else {
            // Clears any background, so unselected rows show no check image.
            holder.music_checkbox.setBackgroundDrawable(null);
        }

        convertView.setTag(holder);
        return convertView;
    }

    public static class ViewHolder {
        RelativeLayout all;
        ImageView music_checkbox;
        TextView music_name, music_file;
    }


    /**
     * Holds only the lunar text of the most recent getDateToString call.
     */
    public static String lunarDate;

    /**
     * time is in seconds, e.g. 60 becomes 60_000 ms. As a side effect it stores the lunar text in
     * the static lunarDate, which is shared across instances.
     */
    public static String getDateToString(long time) {

        Date d = new Date(time * 1000);

        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

        // Characters 0–3, 5–6 and 8–9 of the yyyy-MM-dd text are the year, month and day. parseInt
        // turns 09 into 9 before LunarCalendar receives them.
        int year = Integer.parseInt(sf.format(d).substring(0, 4));
        int month = Integer.parseInt(sf.format(d).substring(5, 7));
        int day = Integer.parseInt(sf.format(d).substring(8, 10));
        lunarDate = LunarCalendar.getLunarString(year, month, day);

        return sf.format(d);
    }

    public static String getWeek(long time) {
        String week = "";
        Calendar c = Calendar.getInstance();
        // Uses the same seconds-to-milliseconds scaling as getDateToString, so both helpers take
        // the same time value.
        c.setTime(new Date(time * 1000));
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers SUNDAY as 1 through SATURDAY as 7. The default branch covers SATURDAY,
        // the only value no case lists.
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


}
