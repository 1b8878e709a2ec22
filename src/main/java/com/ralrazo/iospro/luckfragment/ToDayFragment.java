/*
 * Shows the reading for the chosen sign. onCreateView inflates the layout and, only when the
 * static Apiutils.isNetworkConnecteds flag is set, calls InitView to bind the widgets and fill
 * them. InitView reads the today section of the shared static CalendarFragment.xingZuoModel and
 * the sign string CalendarFragment.xingzuo, so both must be populated before this fragment's view
 * is created. selectxingzuo then sets the sign's image, name and date-range text from mipmap and
 * string resources.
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

public class ToDayFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the inflated layout; InitView finds every widget inside it.
     */
    private View root;

    /**
     * These four bars receive ratings scaled from the numeric entries of the fonums list; the
     * scaling is in InitView.
     */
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
     * Shows the sign's picture as a background, which selectxingzuo sets again on each call.
     */
    private ImageView changeimg;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the Fragment framework attaches the returned view to
        // container itself.
        root = inflater.inflate(R.layout.fragment_today, container, false);
        // When the flag is false, the bare layout is returned with no fields bound. The widget
        // fields then stay null, so a later selectxingzuo call would throw NullPointerException.
        if (Apiutils.isNetworkConnecteds) {
            InitView(root);
        }
        return root;
    }


    /**
     * Must run before selectxingzuo, because it assigns the widget fields that selectxingzuo
     * writes to. Every getter chain here dereferences the static model without null checks. fonums
     * must hold at least eight entries, since index 7 is read, and fodeses must hold at least one;
     * otherwise an exception ends view creation.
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
        todaynicetext = view.findViewById(R.id.todaynicetext);
        goldmantext = view.findViewById(R.id.goldmantext);
        constellationmsg = view.findViewById(R.id.constellationmsg);
        lovetionsmsg = view.findViewById(R.id.lovetionsmsg);
        worktionsmsg = view.findViewById(R.id.worktionsmsg);
        goldtionsmsg = view.findViewById(R.id.goldtionsmsg);
        changeimg = view.findViewById(R.id.changeimg);


        // Positions 6, 7 and 5 of fonums are shown verbatim as text, without parsing.
        luckycolortext.setText(CalendarFragment.xingZuoModel.getData().getContent().getToday().getFonums().get(6).getDes());
        goldmantext.setText(CalendarFragment.xingZuoModel.getData().getContent().getToday().getFonums().get(7).getDes());
        luckynumtext.setText(CalendarFragment.xingZuoModel.getData().getContent().getToday().getFonums().get(5).getDes());
        // Each rating divides the parsed des value by 20 in total. For example, a des of "80"
        // gives 80 / 2 = 40, then 40 / 10 = 4.0. A non-numeric des makes Float.parseFloat throw
        // NumberFormatException, and a null des throws NullPointerException.
        final float alltionsbar = (Float.parseFloat(CalendarFragment.xingZuoModel.getData().getContent().getToday().getFonums().get(0).getDes()) / 2) / 10;
        final float lovetionsbar = (Float.parseFloat(CalendarFragment.xingZuoModel.getData().getContent().getToday().getFonums().get(2).getDes()) / 2) / 10;
        final float worktionsbar = (Float.parseFloat(CalendarFragment.xingZuoModel.getData().getContent().getToday().getFonums().get(1).getDes()) / 2) / 10;
        final float goldtionsbar = (Float.parseFloat(CalendarFragment.xingZuoModel.getData().getContent().getToday().getFonums().get(3).getDes()) / 2) / 10;


        // The pairing is not in list order: position 0 feeds the overall bar, 2 feeds
        // loveyunqiBar, 1 feeds workyunqiBar and 3 feeds licaiyunqiBar.
        constellationtimeallratingBar.setRating(alltionsbar);
        loveyunqiBar.setRating(lovetionsbar);
        workyunqiBar.setRating(worktionsbar);
        licaiyunqiBar.setRating(goldtionsbar);

        // Only the first fodeses entry is displayed, as the main message.
        constellationmsg.setText(CalendarFragment.xingZuoModel.getData().getContent().getToday().getFodeses().get(0).getDes());

        // Called last, so the sign's name, dates and picture are set after the data fields.
        selectxingzuo(CalendarFragment.xingzuo);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Matches the exact string against twelve case labels, and each case sets the image
     * background, the name text and the date-range text. A string that matches no label changes
     * nothing, leaving the layout defaults. A null string makes the String switch throw
     * NullPointerException.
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
