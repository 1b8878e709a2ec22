package com.ralrazo.iospro.daysfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activityadapter.HotJieRiAdapter;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 二十四节气: the days of the current year whose LunarCalendar text names a solar term, so the
 * dates agree with the ones the calendar shows.
 */
public class JieQiFragment extends Fragment {
    private static final String[] JIEQI = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
            "立冬", "小雪", "大雪", "冬至"};
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_jieri_page, container, false);
        if (Apiutils.isNetworkConnecteds) {
            InitView(root);
        }
        return root;
    }

    public void InitView(View v) {
        // HotJieRiAdapter takes the dates as "-MM-dd" and prepends the current year itself.
        ArrayList<String> dates = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.set(year, Calendar.JANUARY, 1);
        while (calendar.get(Calendar.YEAR) == year) {
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Chars 5 on hold the festival and solar-term names of the day.
            String festival = LunarCalendar.getLunarString(year, month, day).substring(5);
            for (String jieqi : JIEQI) {
                if (festival.contains(jieqi)) {
                    dates.add(String.format("-%02d-%02d", month, day));
                    names.add(jieqi);
                    break;
                }
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        ListView jieri_listview = v.findViewById(R.id.jieri_listview);
        jieri_listview.setAdapter(new HotJieRiAdapter(dates, names, getActivity()));
    }
}
