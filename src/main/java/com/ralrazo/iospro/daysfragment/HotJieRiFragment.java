/*
 * Lists popular fixed-date festivals by handing two parallel arrays to HotJieRiAdapter. The list
 * is filled only when Apiutils.isNetworkConnecteds was true when the view was created; otherwise
 * the page stays empty.
 */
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

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 热门节日: popular festivals that fall on a fixed Gregorian date, in calendar order.
 */
public class HotJieRiFragment extends Fragment {
    // Dates as "-MM-dd"; HotJieRiAdapter prepends the current year.
    private static final String[] DATES = {"-01-01", "-02-14", "-03-08", "-03-12", "-04-01", "-05-01",
            "-05-04", "-06-01", "-07-01", "-08-01", "-09-10", "-10-01", "-12-24", "-12-25"};
    /**
     * Parallel to DATES: index i names the date at DATES[i], e.g. index 3 pairs "-03-12" with 植树节,
     * so both arrays must keep the same length and order.
     */
    private static final String[] NAMES = {"元旦", "情人节", "妇女节", "植树节", "愚人节", "劳动节",
            "青年节", "儿童节", "建党节", "建军节", "教师节", "国庆节", "平安夜", "圣诞节"};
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
        ListView jieri_listview = v.findViewById(R.id.jieri_listview);
        // Arrays.asList is backed by the static array, so each is copied into a new ArrayList
        // before it reaches the adapter.
        jieri_listview.setAdapter(new HotJieRiAdapter(new ArrayList<>(Arrays.asList(DATES)),
                new ArrayList<>(Arrays.asList(NAMES)), getActivity()));
    }
}
