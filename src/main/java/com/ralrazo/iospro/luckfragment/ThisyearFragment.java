/*
 * Builds the yearly fortune page: onCreateView inflates fragment_thisyear and fills it through
 * InitView only when the static Apiutils.isNetworkConnecteds flag is true. InitView finds the
 * views and shows the sign from the static CalendarFragment.xingzuo via selectxingzuo. It then
 * fills four text views from the year section of the static CalendarFragment.xingZuoModel. Both
 * statics come from CalendarFragment and must be set before this view is created, since none of
 * these reads checks for null.
 */
package com.ralrazo.iospro.luckfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.mainfragment.CalendarFragment;
import com.ralrazo.iospro.util.Apiutils;

public class ThisyearFragment extends Fragment implements View.OnClickListener{
    /**
     * The inflated layout; the remaining view fields are set only inside InitView, so they stay
     * null if the network flag was false at creation.
     */
    private View root;
    private RatingBar constellationtimeallratingBar;
    private RatingBar workyunqiBar;
    private RatingBar loveyunqiBar;
    private RatingBar licaiyunqiBar;
    private TextView constellationtext;
    private TextView constellationtime;
    private TextView luckynumtext;
    private TextView luckycolortext;
    private TextView todaynicetext;
    private TextView goldmantext;
    private TextView constellationmsg;
    private TextView lovetionsmsg;
    private TextView worktionsmsg;
    private TextView goldtionsmsg;
    /**
     * The image view that selectxingzuo gives a per-sign background.
     */
    private ImageView changeimg;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself, and a view that already has a parent cannot be added again.
        root = inflater.inflate(R.layout.fragment_thisyear,container,false);
        // Checked once per view creation. If false, the fields below stay null and the layout
        // shows its XML defaults until the view is created again.
        if (Apiutils.isNetworkConnecteds){
            InitView(root);
        }
        return root;

    }
    /**
     * Works on the inflated root, finding each field by id inside it; an id the layout lacks
     * leaves its field null.
     */
    public void InitView(View view){
        constellationtimeallratingBar =view.findViewById(R.id.constellationtimeallratingBar);
        workyunqiBar =view.findViewById(R.id.workyunqiBar);
        loveyunqiBar =view.findViewById(R.id.loveyunqiBar);
        licaiyunqiBar =view.findViewById(R.id.licaiyunqiBar);
        constellationtext =view.findViewById(R.id.constellationtext);
        constellationtime =view.findViewById(R.id.constellationtime);
        luckynumtext =view.findViewById(R.id.luckynumtext);
        luckycolortext =view.findViewById(R.id.luckycolortext);
        todaynicetext =view.findViewById(R.id.todaynicetext);
        goldmantext =view.findViewById(R.id.goldmantext);
        constellationmsg =view.findViewById(R.id.constellationmsg);
        lovetionsmsg=view.findViewById(R.id.lovetionsmsg);
        worktionsmsg=view.findViewById(R.id.worktionsmsg);
        goldtionsmsg=view.findViewById(R.id.goldtionsmsg);
        changeimg=view.findViewById(R.id.changeimg);
        // Follows the lookups because selectxingzuo writes changeimg, constellationtext and
        // constellationtime, which are still null before them.
        selectxingzuo(CalendarFragment.xingzuo);
        // Each chain goes through data, content, year and fodeses to one entry's des, and a null
        // anywhere throws NullPointerException. Indexes 0, 2, 4 and 3 are read, the same as on the
        // month page, so the year list needs at least five entries.
        constellationmsg.setText(CalendarFragment.xingZuoModel.getData().getContent().getYear().getFodeses().get(0).getDes());
        // Index 1 of the year list is skipped; love text comes from index 2.
        lovetionsmsg.setText(CalendarFragment.xingZuoModel.getData().getContent().getYear().getFodeses().get(2).getDes());
        // Index 4 is the highest read. A list of three or four entries fails here, once the two
        // views above are filled.
        worktionsmsg.setText(CalendarFragment.xingZuoModel.getData().getContent().getYear().getFodeses().get(4).getDes());
        // Index 3 is read after index 4, so a list that passes the work line also passes this one.
        goldtionsmsg.setText(CalendarFragment.xingZuoModel.getData().getContent().getYear().getFodeses().get(3).getDes());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
    /**
     * Sets the sign image, name and date range for xingzuo, which must not be null: a switch on a
     * null String throws NullPointerException. A name matching no case is ignored, and the three
     * views keep their layout defaults.
     */
    public void selectxingzuo(String xingzuo){
        // Matching uses exact String equality, so extra spaces or other characters in the name
        // match no case.
        switch (xingzuo){
            case "水瓶座":
                changeimg.setBackgroundResource(R.mipmap.spz);
                constellationtext.setText(R.string.shuipingzuo);
                constellationtime.setText(R.string.shuipingtime1);
                break;
            case "双鱼座":
                changeimg.setBackgroundResource(R.mipmap.syz);
                constellationtext.setText(R.string.shuangyuzuo);
                constellationtime.setText(R.string.shuangyutime1);
                break;
            case "白羊座":
                changeimg.setBackgroundResource(R.mipmap.byz);
                constellationtext.setText(R.string.baiyangzuo);
                constellationtime.setText(R.string.baiyangtime1);
                break;
            case "双子座":
                changeimg.setBackgroundResource(R.mipmap.sziz);
                constellationtext.setText(R.string.shuangzizuo);
                constellationtime.setText(R.string.shuangzitime1);
                break;
            case "金牛座":
                changeimg.setBackgroundResource(R.mipmap.jnz);
                constellationtext.setText(R.string.jinniuzuo);
                constellationtime.setText(R.string.jinniutime1);
                break;
            case "巨蟹座":
                changeimg.setBackgroundResource(R.mipmap.jxz);
                constellationtext.setText(R.string.juxiezuo);
                constellationtime.setText(R.string.juxietime1);
                break;
            case "狮子座":
                changeimg.setBackgroundResource(R.mipmap.szz);
                constellationtext.setText(R.string.shizizuo);
                constellationtime.setText(R.string.shizitime1);
                break;
            case "处女座":
                changeimg.setBackgroundResource(R.mipmap.cnz);
                constellationtext.setText(R.string.chunvzuo);
                constellationtime.setText(R.string.chunvtime1);
                break;
            case "天秤座":
                changeimg.setBackgroundResource(R.mipmap.tcz);
                constellationtext.setText(R.string.tianchengzuo);
                constellationtime.setText(R.string.tianchengtime1);
                break;
            case "天蝎座":
                // The date range is set before the name in this case alone; the order changes
                // nothing because each call writes a separate view.
                changeimg.setBackgroundResource(R.mipmap.txz);
                constellationtime.setText(R.string.tianxietime1);
                constellationtext.setText(R.string.tianxiezuo);
                break;
            case "射手座":
                changeimg.setBackgroundResource(R.mipmap.ssz);
                constellationtext.setText(R.string.sheshouzuo);
                constellationtime.setText(R.string.sheshoutime1);
                break;
            case "摩羯座":
                changeimg.setBackgroundResource(R.mipmap.mjz);
                constellationtext.setText(R.string.mojiezuo);
                constellationtime.setText(R.string.mojietime1);
                break;
        }
    }

}
