/*
 * Builds a form where the user picks a date and a reminder choice and types notes, keeping the
 * date as a seconds timestamp and the reminder code in public static fields. onCreateView inflates
 * the layout, and InitView binds the rows and builds the date picker, which at once shows today's
 * date and fills datetime_s. Tapping the date row opens the picker. Tapping the reminder row
 * inflates a fresh popup whose nine rows each write a code from 0 to 8. Each row tap first calls
 * lost() to take focus from edit and hide the keyboard, and onDestroyView clears the static view
 * and popup references.
 */
package com.ralrazo.iospro.daysfragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ralrazo.iospro.R;
import com.ralrazo.iospro.util.Apiutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Description:美好纪念日添加界面
 */
public class JinianriFragment extends Fragment implements View.OnClickListener{
    private View root;
    /**
     * Seconds since the epoch for midnight, in the default time zone, of the chosen date, as a
     * decimal string. It is set to today when the picker is built and again on each picker
     * confirm, and it is empty when date2TimeStamp fails.
     */
    public static String datetime_s = "";

    private LinearLayout bwltime_line;
    private LinearLayout bwltx_line;
    private LinearLayout bwlbz_line;

    private TextView bwl_tiem;
    private TextView bwl_tixings;
    /**
     * Takes the same 0–8 code as check_tixing_id whenever a popup row is tapped; being static, it
     * keeps its value across fragment instances.
     */
    public static int tixingid = 0;
    /**
     * Built on each picker confirm by joining the year, the month and day padded to two digits,
     * then the hour and minute unpadded; month 3, day 12, hour 9 and minute 5 append 0312 and then
     * 95.
     */
    private String txtime;


    //备注
    public static EditText beizhu;
    /**
     * Static so it can be reached without this instance; onDestroyView sets it to null, so it is
     * only usable while the view exists.
     */
    public static EditText edit;


    /**
     * popwindow显示控件
     */
    private RelativeLayout butixing;
    private RelativeLayout zhengdian;
    private RelativeLayout wufenzhong;
    private RelativeLayout shiwufen;
    private RelativeLayout sanshifen;
    private RelativeLayout yixiaoshi;
    private RelativeLayout yitian;
    private RelativeLayout santian;
    private RelativeLayout wutian;
    /**
     * Replaced on every window() call; the row listeners read it to dismiss, so they always close
     * the most recently created popup.
     */
    private static PopupWindow popupWindow;
    /**
     * 提醒选择方式代表  默认为正点
     */
    private int check_tixing_id = 1;
    /**
     * Built once in InitView and only shown on taps of the date row, so its selection carries over
     * between openings.
     */
    TimePickerView pvTime;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_addjnr,container,false);
        InitView(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static views go with this view, so they do not keep its activity alive.
        beizhu = edit = null;
        popupWindow = null;
    }

    /**
     * Must run before any click, because onClick, lost and the picker callback use the views it
     * finds; initTimePicker runs last because it writes bwl_tiem straight away.
     */
    public void InitView(View v){
        bwltime_line = v.findViewById(R.id.bwltime_line);
        bwltime_line.setOnClickListener(this);
        bwltx_line = v.findViewById(R.id.bwltx_line);
        bwltx_line.setOnClickListener(this);
        bwlbz_line = v.findViewById(R.id.bwlbz_line);
        bwl_tixings = v.findViewById(R.id.bwl_tixings);
        bwl_tiem = v.findViewById(R.id.bwl_tiem);
        bwlbz_line.setOnClickListener(this);
        beizhu = v.findViewById(R.id.beizhu);
        edit = v.findViewById(R.id.edit);
        // lost() turns focusability off, so this handler turns it back on before requesting focus,
        // and it asks for the soft input only when the height heuristic says the keyboard is
        // hidden.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                if (isSoftShowing() == false) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);//点击输入 显示软键盘
                }
            }
        });
        initTimePicker(getActivity());

    }

    /**
     * Turning focusability off drops focus from edit; the keyboard is then hidden through the
     * decor view's window token, which is only done when that token exists.
     */
    public void lost(){
        edit.setFocusable(false);
        edit.setFocusableInTouchMode(false);
        edit.requestFocus();
        if(isSoftShowing() == true){
            View currentFocus = getActivity().getWindow().peekDecorView();
            if (currentFocus != null) {
                if (currentFocus.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every row hides the keyboard first so it does not cover the picker or the popup; the
        // notes row does nothing more.
        switch (v.getId()) {
            case R.id.bwltime_line:
                lost();
                pvTime.show();
                break;
            case R.id.bwltx_line:
                lost();
                window(getActivity());
                break;
            case R.id.bwlbz_line:
                lost();
                break;
        }
    }
    /**
     * Inflates a new layout on every call, so butixing through wutian and popupWindow point at the
     * newest popup, and the row that matches the last choice is marked before it is shown.
     */
    public void window(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.activity_tqwindow, null);
        butixing = view.findViewById(R.id.butixing);
        zhengdian = view.findViewById(R.id.zhengdian);
        wufenzhong = view.findViewById(R.id.wufenzhong);
        shiwufen = view.findViewById(R.id.shiwufen);
        sanshifen = view.findViewById(R.id.sanshifen);
        yixiaoshi = view.findViewById(R.id.yixiaoshi);
        yitian = view.findViewById(R.id.yitian);
        santian = view.findViewById(R.id.santian);
        wutian = view.findViewById(R.id.wutian);

        // An apply value of 1 makes Check_ChongFu redraw the marks, so the last stored choice
        // shows check_yes when the popup opens.
        Check_ChongFu(check_tixing_id,1);

        // Each row stores the same code in both fields, closes the popup and sets the label: 0 no
        // reminder, 1 on time, 2 to 8 for 5, 15 and 30 minutes, one hour, and 1, 3 and 5 days
        // early.
        butixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                check_tixing_id = 0;

                tixingid = 0;
                popupWindow.dismiss();
                bwl_tixings.setText("不提醒");
            }
        });

        zhengdian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tixingid = 1;
                check_tixing_id = 1;
                popupWindow.dismiss();
                bwl_tixings.setText("正点提醒");
            }
        });
        wufenzhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tixingid = 2;
                check_tixing_id = 2;
                popupWindow.dismiss();
                bwl_tixings.setText("提前5分钟");
            }
        });
        shiwufen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                check_tixing_id = 3;

                tixingid = 3;
                popupWindow.dismiss();
                bwl_tixings.setText("提前15分钟");
            }
        });
        sanshifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tixingid = 4;
                check_tixing_id = 4;
                popupWindow.dismiss();
                bwl_tixings.setText("提前30分钟");
            }
        });
        yixiaoshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tixingid = 5;
                check_tixing_id = 5;
                popupWindow.dismiss();
                bwl_tixings.setText("提前一小时");
            }
        });
        yitian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tixingid = 6;
                check_tixing_id = 6;
                popupWindow.dismiss();
                bwl_tixings.setText("提前1天");
            }
        });
        santian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tixingid = 7;
                check_tixing_id = 7;
                popupWindow.dismiss();
                bwl_tixings.setText("提前3天");
            }
        });
        wutian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tixingid = 8;
                check_tixing_id = 8;
                popupWindow.dismiss();
                bwl_tixings.setText("提前5天");
            }
        });
        // Passing true makes the popup focusable, so together with the outside-touchable flag a
        // tap outside it closes it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setTouchable(true);
        // Undoes the 0.4 dimming set below; it runs however the popup closes, whether by a row tap
        // or by an outside tap.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //在dismiss中恢复透明度
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //设置背景透明度
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the whole activity window while the popup is open; the dismiss listener above
        // restores full opacity.
        lp.alpha = 0.4f;
        getActivity().getWindow().setAttributes(lp);
        // Placed at the bottom of the screen; the anchor view only supplies the window the popup
        // attaches to.
        popupWindow.showAtLocation(bwltx_line, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Treats the keyboard as open when the bottom of the visible frame lies above two thirds of
     * the decor height: a decor height of 1920 gives 1280, so a bottom of 1100 returns true and a
     * bottom of 1920 returns false.
     */
    private boolean isSoftShowing() {
        //获取DecorView的高度
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        //获取当前可视区域的边界坐标
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //可视区域的底部位置
        int visibleHeight = rect.bottom;
        //获得屏幕高度的三分之二大小
        int heightDifference = screenHeight * 2 / 3;
        //可视区域底部低于这个值，则判断为键盘显示状态
        if (heightDifference > visibleHeight) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows today's date with its weekday, fills datetime_s, then builds a picker preset to today;
     * each confirm updates the label, datetime_s and txtime.
     */
    public void initTimePicker(Context context){
        Calendar calendar = Calendar.getInstance();

        Time time = new Time();
        time.setToNow(); // 取得系统时间
        int year = time.year;
        int month = time.month;
        int day = time.monthDay;
        String weekday = Apiutils.GetWeekday(calendar.get(Calendar.DAY_OF_WEEK));
        bwl_tiem.setText(year + "年" + (month + 1) + "月" + day + "日" + " 周" + weekday);

        // The label uses unpadded month and day, yet the yyyy年MM月dd日 pattern still parses them,
        // because SimpleDateFormat ignores field width when parsing fields that literal text
        // separates.
        datetime_s = date2TimeStamp(year + "年" + (month + 1) + "月"+day+"日");

        // Keeps the current time of day; only the date matters here, since the picker shows no
        // time columns.
        calendar.set(year, month, day);
      pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                // Calendar months start at 0, so adding 1 gives 1–12, which the padding checks
                // below rely on.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);
                int week = calendar.get(Calendar.DAY_OF_WEEK);
                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                bwl_tiem.setText(year + "年" + (month) + "月" + day + "日" + " 周" + Apiutils.GetWeekday(week));
                datetime_s = date2TimeStamp(year + "年" + month + "月"+day+"日");
                // The four branches cover every combination of month and day being below or above
                // 10, putting a 0 in front of whichever is a single digit.
                if(month > 9 && day > 9) {
                    txtime = ""+year + month + day + hours + calendar.get(Calendar.MINUTE);
                }else if(month <= 9 && day >9){
                    txtime = year + "0" + month + day + hours + calendar.get(Calendar.MINUTE);
                }else if(month > 9 && day <= 9){
                    txtime = ""+year + month + "0" + day + hours + calendar.get(Calendar.MINUTE);
                }else{
                    txtime = year + "0" + month + "0" + day + hours + calendar.get(Calendar.MINUTE);
                }
            }
        })
          .setDate(calendar)
          .setSubmitColor(R.color.text_msg)
          .setCancelColor(R.color.text_msg)
          .setOutSideCancelable(false)
          .setType(new boolean[]{true, true, true, false, false, false})
          .setLabel("年", "月", "日", "时", "分", "秒")
          .build();
    }

    /**
     *
     * @param b_id 选中的提醒方式
     * @param apply 为1时更新选中状态
     */
    public void Check_ChongFu(int b_id,int apply){
        // The rows it marks exist only after window() has inflated the popup; if apply is not 1,
        // or b_id is outside 0–8, no background changes.
        if(apply == 1){
            switch(b_id){
                case 0:
                    tixingBackground();
                    butixing.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case 1:
                    tixingBackground();
                    zhengdian.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case 2:
                    tixingBackground();
                    wufenzhong.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case 3:
                    tixingBackground();
                    shiwufen.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case 4:
                    tixingBackground();
                    sanshifen.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case 5:
                    tixingBackground();
                    yixiaoshi.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case 6:
                    tixingBackground();
                    yitian.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case 7:
                    tixingBackground();
                    santian.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case 8:
                    tixingBackground();
                    wutian.setBackgroundResource(R.mipmap.check_yes);
                    break;
            }
        }
    }

    /**
     * Gives milliseconds since the epoch; it returns 0 only when parsing yields null, and a
     * ParseException passes to the caller.
     */
    public static long stringToLong(String strTime, String formatType)
            throws ParseException {
        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            return dateToLong(date); // date类型转成long类型
        }
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        // A new formatter is made on each call, using the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.parse(strTime);
    }

    /**
     * The parsed value is divided by 1000 to give seconds; any exception, such as text that does
     * not match the pattern, is printed and the result is an empty string.
     */
    public static String date2TimeStamp(String date_str){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            return String.valueOf(sdf.parse(date_str).getTime()/1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sets all nine rows back to check_default so that, after Check_ChongFu marks its row, exactly
     * one row shows check_yes.
     */
    private void tixingBackground(){
        butixing.setBackgroundResource(R.mipmap.check_default);
        zhengdian.setBackgroundResource(R.mipmap.check_default);
        wufenzhong.setBackgroundResource(R.mipmap.check_default);
        shiwufen.setBackgroundResource(R.mipmap.check_default);
        sanshifen.setBackgroundResource(R.mipmap.check_default);
        yixiaoshi.setBackgroundResource(R.mipmap.check_default);
        yitian.setBackgroundResource(R.mipmap.check_default);
        santian.setBackgroundResource(R.mipmap.check_default);
        wutian.setBackgroundResource(R.mipmap.check_default);
    }
}
