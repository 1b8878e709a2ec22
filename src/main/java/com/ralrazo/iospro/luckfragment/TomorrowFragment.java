/*
 * Shows the next day's reading for the chosen sign, using the same flow as the today screen but
 * reading the tomorrow section of the shared static CalendarFragment.xingZuoModel. onCreateView
 * inflates the tomorrow layout and fills it through InitView only when
 * Apiutils.isNetworkConnecteds is true. InitView copies labels and scaled ratings from the model,
 * then passes CalendarFragment.xingzuo to selectxingzuo, which sets the sign's picture, name and
 * date range. Both static values must be set before the view is created.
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

public class TomorrowFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the inflated layout that InitView searches for widgets.
     */
    private View root;

    /**
     * Ratings for these bars come from fonums entries 0 to 3, divided down in InitView.
     */
    private RatingBar constellationtimeallratingBar;
    private RatingBar workyunqiBar;
    private RatingBar loveyunqiBar;
    private RatingBar licaiyunqiBar;

    private TextView constellationtext;
    private TextView constellationtime;
    private TextView luckynumtext;
    private TextView luckycolortext;
    private TextView goldmantext;
    private TextView constellationmsg;
    private TextView lovetionsmsg;
    private TextView worktionsmsg;
    private TextView goldtionsmsg;

    /**
     * Its background is replaced with the sign's picture by selectxingzuo.
     */
    private ImageView changeimg;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the returned view is added to container by the Fragment
        // framework.
        root = inflater.inflate(R.layout.fragment_tomorrow, container, false);
        // If the flag is false, nothing is bound or filled and the fields remain null. Calling
        // selectxingzuo afterwards would then fail with NullPointerException.
        if (Apiutils.isNetworkConnecteds) {
            InitView(root);
        }
        return root;
    }


    /**
     * Binds the fields first, then reads the model, then calls selectxingzuo; that order is
     * required because selectxingzuo uses the bound fields. No null checks guard the getter chain.
     * Index 7 of fonums and index 0 of fodeses are read, so shorter lists throw
     * IndexOutOfBoundsException.
     */
    public void InitView(View view) {

        constellationtimeallratingBar = view.findViewById(R.id.constellationtimeallratingBar);
        workyunqiBar = view.findViewById(R.id.workyunqiBar);
        loveyunqiBar = view.findViewById(R.id.loveyunqiBar);
        licaiyunqiBar = view.findViewById(R.id.licaiyunqiBar);
        constellationtext = view.findViewById(R.id.constellationtext);
        constellationtime = view.findViewById(R.id.constellationtime);
        luckynumtext = view.findViewById(R.id.luckynumtext);
        luckycolortext = view.findViewById(R.id.luckycolortext);
        goldmantext = view.findViewById(R.id.goldmantext);
        constellationmsg = view.findViewById(R.id.constellationmsg);
        lovetionsmsg = view.findViewById(R.id.lovetionsmsg);
        worktionsmsg = view.findViewById(R.id.worktionsmsg);
        goldtionsmsg = view.findViewById(R.id.goldtionsmsg);
        changeimg = view.findViewById(R.id.changeimg);


        // Entries 6, 7 and 5 are used as display strings only.
        luckycolortext.setText(CalendarFragment.xingZuoModel.getData().getContent().getTomorrow().getFonums().get(6).getDes());
        goldmantext.setText(CalendarFragment.xingZuoModel.getData().getContent().getTomorrow().getFonums().get(7).getDes());
        luckynumtext.setText(CalendarFragment.xingZuoModel.getData().getContent().getTomorrow().getFonums().get(5).getDes());
        // The des string is parsed and divided by 2 and then by 10. For example, "60" yields 60 /
        // 2 = 30, then 30 / 10 = 3.0. Text that is not a number throws NumberFormatException from
        // Float.parseFloat.
        final float alltionsbar = (Float.parseFloat(CalendarFragment.xingZuoModel.getData().getContent().getTomorrow().getFonums().get(0).getDes()) / 2) / 10;
        final float lovetionsbar = (Float.parseFloat(CalendarFragment.xingZuoModel.getData().getContent().getTomorrow().getFonums().get(2).getDes()) / 2) / 10;
        final float worktionsbar = (Float.parseFloat(CalendarFragment.xingZuoModel.getData().getContent().getTomorrow().getFonums().get(1).getDes()) / 2) / 10;
        final float goldtionsbar = (Float.parseFloat(CalendarFragment.xingZuoModel.getData().getContent().getTomorrow().getFonums().get(3).getDes()) / 2) / 10;


        // The mapping crosses: entry 0 goes to the overall bar, 2 to love, 1 to work and 3 to
        // licai.
        constellationtimeallratingBar.setRating(alltionsbar);
        loveyunqiBar.setRating(lovetionsbar);
        workyunqiBar.setRating(worktionsbar);
        licaiyunqiBar.setRating(goldtionsbar);

        // Displays the first fodeses description as the main message.
        constellationmsg.setText(CalendarFragment.xingZuoModel.getData().getContent().getTomorrow().getFodeses().get(0).getDes());

        // Runs after the data fields are filled and sets the sign-specific picture and texts.
        selectxingzuo(CalendarFragment.xingzuo);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Compares the whole string with each of the twelve labels and, on a match, sets the
     * background image and the two sign texts. Unmatched input leaves the widgets unchanged, and a
     * null argument throws NullPointerException in the String switch.
     */
    public void selectxingzuo(String xingzuo) {


        switch (xingzuo) {
            case "白羊座":
                changeimg.setBackgroundResource(R.mipmap.byz);
                constellationtext.setText(R.string.baiyangzuo);
                constellationtime.setText(R.string.baiyangtime1);
                break;
            case "金牛座":
                changeimg.setBackgroundResource(R.mipmap.jnz);
                constellationtext.setText(R.string.jinniuzuo);
                constellationtime.setText(R.string.jinniutime1);
                break;
            case "双子座":
                changeimg.setBackgroundResource(R.mipmap.sziz);
                constellationtext.setText(R.string.shuangzizuo);
                constellationtime.setText(R.string.shuangzitime1);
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
        }
    }

}
