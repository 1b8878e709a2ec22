/*
 * Backs an adapter-based list of BWLModel.data memo items, inflating a fresh bwllist row on every
 * getView call. Items whose type is "1" show their content plus the remind time as date, lunar
 * date and weekday; other items hide the row's all container but still count as rows.
 * getDateToString also writes the static lunarDate as a side effect, and getView reads that field
 * right after the call, so the two must stay in that order.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BeiWangLuAdapter extends BaseAdapter{

    ArrayList<BWLModel.data> list;
    Context context;
    public BeiWangLuAdapter(ArrayList<BWLModel.data> list,Context context){
        this.list=list;
        this.context=context;
    }
    @Override
    public int getCount() {
        // A null list gives an empty list view rather than an error.
        return (list!=null)?list.size():0;
    }

    @Override
    public Object getItem(int i) {
        // With a null list this returns the boxed Integer 0 instead of a list element.
        return (list!=null)?list.get(i):0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The passed-in view is never reused: every call inflates a new row, so the holder stored
        // by setTag is not read back here.
        view= LayoutInflater.from(context).inflate(R.layout.bwllist,null);
        ViewHolder holder=new ViewHolder();
        holder.all=view.findViewById(R.id.all);
        holder.bwl_list_msg= view.findViewById(R.id.bwl_list_msg);
        holder.bwl_list_msg_time=view.findViewById(R.id.bwl_list_msg_time);
        holder.bwl_list_time=view.findViewById(R.id.bwl_list_time);
        // getType is compared with the literal "1"; any other value, such as "0" or "2", leaves
        // the row in getCount but hides its content.
        if (list.get(i).getType().equals("1")){
            holder.bwl_list_msg.setText(list.get(i).getMemcontent());
            // remindtime is a string of seconds; a non-numeric value makes Long.valueOf throw
            // NumberFormatException.
            long remindTime=Long.valueOf(list.get(i).getRemindtime());
            String date=getDateToString(remindTime);
            // lunarDate holds the value set by the getDateToString call just above, so the lunar
            // text matches this row's date.
            holder.bwl_list_msg_time.setText(date+" "+lunarDate+" "+getWeek(remindTime));
        }else{
            holder.all.setVisibility(View.GONE);
        }
        view.setTag(holder);
        return view;
    }

    //最近一次getDateToString转换得到的农历日期
    public static String lunarDate;
    //将秒级时间戳转为yyyy-MM-dd日期，同时记录对应的农历日期
    public static String getDateToString(long time) {
        // The timestamp is in seconds, so it is scaled to milliseconds; for example 86400 becomes
        // 86400000, one day after the epoch.
        Date d = new Date(time*1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd") ;
        // The yyyy-MM-dd text is cut at fixed offsets, so "1970-01-02" yields year 1970, month 1
        // and day 2 for LunarCalendar; the field is static, so the last caller's result wins.
        lunarDate= LunarCalendar.getLunarString(Integer.parseInt(sdf.format(d).substring(0,4)),Integer.parseInt(sdf.format(d).substring(5,7)),Integer.parseInt(sdf.format(d).substring(8,10)));
        return sdf.format(d) ;
    }

    //根据秒级时间戳返回星期几
    public static String getWeek(long time){
        Date d = new Date(time*1000);
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四","周五","周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int dw =cal.get(Calendar.DAY_OF_WEEK);//星期
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so dw-1 indexes weekDays; 86400
        // seconds is a Friday in UTC, giving 7-2 = 5 → 周五.
        return weekDays[dw-1];
    }
    public static class ViewHolder{
        RelativeLayout all;
        TextView bwl_list_msg;
        TextView bwl_list_msg_time;
        TextView bwl_list_time;
    }


}
