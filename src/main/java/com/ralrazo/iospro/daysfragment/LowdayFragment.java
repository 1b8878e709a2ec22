/*
 * Collects one entry for this screen: a date from a year-month-day picker, one of nine reminder
 * options from a bottom popup, and two text fields. onCreateView inflates the layout, and InitView
 * binds the rows, wires the tap handlers and builds the picker, which also writes today's date
 * into the date label. Each row tap first hides the keyboard through lost() and then opens the
 * picker or the popup. Their callbacks write the chosen values into fields, some of them static,
 * and update the row labels. date2TimeStamp turns the Chinese-formatted date text into epoch
 * seconds, which are kept in datetime_s.
 */
package com.ralrazo.iospro.daysfragment;

import android.Manifest;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ralrazo.iospro.R;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pub.devrel.easypermissions.EasyPermissions;

public class LowdayFragment extends Fragment implements View.OnClickListener {
    private View root;
    private TextView bwl_tixings;
    private TextView bwl_tiem;
    private LinearLayout bwltime_line;
    private LinearLayout bwltx_line;
    private LinearLayout bwlbz_line;
    /**
     * Static, so they can be reached through the class without an instance; InitView binds them
     * and onDestroyView clears them.
     */
    public static EditText beizhu;
    public static EditText edit;
    /**
     * Replaced on every window() call; the row handlers and the dismiss listener read it only when
     * tapped, which is after the assignment further down in window().
     */
    private static PopupWindow popupWindow;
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
     * Index 0 to 8 of the reminder row chosen last; window() passes it to Check_ChongFu so the
     * popup opens with that row marked. It starts at 1, so the first popup marks the zhengdian
     * row.
     */
    private int check_tixing_id = 1;
    /**
     * Holds the same 0 to 8 index as check_tixing_id and is written by the same row handlers, but
     * is static so it can be read through the class.
     */
    public static int tixingid;
    /**
     * Selected date as epoch seconds in text form, counted from local midnight; it becomes an
     * empty string when date2TimeStamp cannot parse its input.
     */
    public static String datetime_s = "";
    /**
     * Built once in initTimePicker; onClick calls show() on it, so InitView has to run before the
     * date row can be tapped.
     */
    TimePickerView pvTime;
    /**
     * Digits of the last picked date: the year, a two-digit month, a two-digit day, then the hour
     * and minute as they are.
     */
    private String txtime;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.fragment_addsr, container, false);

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

    public void InitView(View view) {
        bwltime_line = view.findViewById(R.id.bwltime_line);
        bwltime_line.setOnClickListener(this);
        bwltx_line = view.findViewById(R.id.bwltx_line);
        bwltx_line.setOnClickListener(this);
        bwlbz_line = view.findViewById(R.id.bwlbz_line);
        bwlbz_line.setOnClickListener(this);

        bwl_tixings = view.findViewById(R.id.bwl_tixings);
        bwl_tiem = view.findViewById(R.id.bwl_tiem);
        beizhu = view.findViewById(R.id.beizhu);
        edit = view.findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lost() turns focusability off, so a tap has to turn it back on before the field
                // can take focus again.
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                // The soft input mode is forced only when isSoftShowing finds no keyboard, so an
                // open keyboard is left alone.
                if (!isSoftShowing()) {
                    //强制显示软键盘
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        // Called last because it writes into bwl_tiem, which is bound above.
        initTimePicker(getActivity());
    }

    /**
     * Takes focusability away from the edit field and hides the keyboard when one is detected;
     * onClick calls it before opening the picker or the popup.
     */
    public void lost() {
        edit.setFocusable(false);
        edit.setFocusableInTouchMode(false);
        edit.requestFocus();
        if (isSoftShowing()) {
            //强制隐藏软键盘
            View view = getActivity().getWindow().peekDecorView();
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager inputmanger = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every row first calls lost() so the keyboard does not cover the picker or the popup; the
        // bwlbz_line row only hides the keyboard.
        switch (view.getId()) {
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
     * Treats the keyboard as shown when the visible area of the window ends above two thirds of
     * the decor view's height.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // With a decor height of 1920 the threshold is 1920 * 2 / 3 = 1280, so a visible bottom of
        // 1100 returns true and a bottom of 1920 returns false.
        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * Inflates a new popup layout on each call, rebinds the nine row fields to it, marks the last
     * chosen row, dims the activity window and shows the popup at the bottom of the screen.
     */
    public void window(Context context) {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.activity_tqwindow, null);
        butixing = contentView.findViewById(R.id.butixing);
        zhengdian = contentView.findViewById(R.id.zhengdian);
        wufenzhong = contentView.findViewById(R.id.wufenzhong);
        shiwufen = contentView.findViewById(R.id.shiwufen);
        sanshifen = contentView.findViewById(R.id.sanshifen);
        yixiaoshi = contentView.findViewById(R.id.yixiaoshi);
        yitian = contentView.findViewById(R.id.yitian);
        santian = contentView.findViewById(R.id.santian);
        wutian = contentView.findViewById(R.id.wutian);
        // The rows must be bound before this call. With type other than 1, or an id outside 0
        // to 8, no row is changed and the layout's own backgrounds stay.
        Check_ChongFu(check_tixing_id, 1);

        // Every row handler follows the same steps: it stores its index in both index fields,
        // dismisses the popup and sets the label text. The dismissal then restores the window
        // alpha through the listener below.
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


        // The last argument makes the popup focusable, so it takes key and touch focus while it is
        // shown.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setTouchable(true);
        //消失后恢复背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置透明度
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;//0.0-1.0
                getActivity().getWindow().setAttributes(lp);
            }
        });

        // 设置out side可点击
        popupWindow.setFocusable(true);
        // A touch outside the popup dismisses it, which also runs the listener above.
        popupWindow.setOutsideTouchable(true);
        //设置透明度
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // The dim is applied before the popup is shown; at 0.4 the screen behind stays visible
        // while the popup is open.
        lp.alpha = 0.4f;
        getActivity().getWindow().setAttributes(lp);
        // bwltx_line only provides the window token; Gravity.BOTTOM with zero offsets puts the
        // popup at the bottom edge of the screen.
        popupWindow.showAtLocation(bwltx_line, Gravity.BOTTOM, 0, 0);
    }

    //时间
    public void initTimePicker(Context context) {
        // Fills the date label with today's date and weekday, stores today's epoch seconds, and
        // builds the picker with today preselected. setType shows only the year, month and day
        // columns, and taps outside the picker do not cancel it.
        final Calendar mycalendar = Calendar.getInstance();
        final Time mTime = new Time();
        mTime.setToNow();
        final int mYear = mTime.year;  //获取当前年份
        final int mMonth = mTime.month;//获取当前月份
        final int mDay = mTime.monthDay;
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; Apiutils.GetWeekday maps
        // that number to the weekday text after 周.
        String week = Apiutils.GetWeekday(mycalendar.get(Calendar.DAY_OF_WEEK));
        bwl_tiem.setText(mYear + "年" + (mMonth + 1) + "月" + mDay + "日" + " " + "周" + week);
        // Time.month is zero-based, so 1 is added to match the one-based month that date2TimeStamp
        // parses.
        datetime_s = LowdayFragment.date2TimeStamp(mYear + "年" + (mMonth + 1) + "月" + mDay + "日");
        // Calendar.set also takes a zero-based month, so mMonth is passed unchanged.
        mycalendar.set(mYear, mMonth, mDay);
        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based; after adding 1, month runs from 1 to 12, as the
                // label and date2TimeStamp expect.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int week = calendar.get(Calendar.DAY_OF_WEEK);
                String yday = Apiutils.GetWeekday(week);

                int shi = calendar.get(Calendar.HOUR_OF_DAY);
                int fen = calendar.get(Calendar.MINUTE);
                bwl_tiem.setText(year + "年" + month + "月" + day + "日" + " 周" + yday);

                datetime_s = date2TimeStamp(year + "年" + month + "月" + day + "日");
                // The four branches pad a one-digit month or day with a 0, so month 7 and day 15
                // append 0715 after the year. The leading "" makes the first and third branches
                // concatenate strings instead of adding year and month as ints.
                if (month > 9 && day > 9) {
                    txtime = "" + year + month + day + shi + fen;
                } else if (month <= 9 && day > 9) {
                    txtime = year + "0" + month + day + shi + fen;
                } else if (month > 9 && day <= 9) {
                    txtime = "" + year + month + "0" + day + shi + fen;
                } else {
                    txtime = year + "0" + month + "0" + day + shi + fen;
                }
            }

        }).setDate(mycalendar).setSubmitColor(R.color.text_msg).setCancelColor(R.color.text_msg).setOutSideCancelable(false).setType(new boolean[]{true, true, true, false, false, false}).setLabel("年", "月", "日", "时", "分", "秒").build();

    }

    //把字符串转为时间戳（时间戳是从 1970 年 1 月 1 日（00:00:00 GMT） 至当前时间的总毫秒数。）
    public static long stringToLong(String strTime, String formatType) throws ParseException {
        // Yields milliseconds since the epoch, or 0 when stringToDate returns null.
        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            return dateToLong(date); // date类型转成long类型
        }
    }

    //把时间转为时间戳
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    //把字符串转为日期
    public static java.util.Date stringToDate(String strTime, String formatType)
            throws ParseException {
        // A new formatter is built on each call with the default locale and the pattern the caller
        // gives; parse throws ParseException when the text does not match.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.parse(strTime);
    }


    /**
     * 添加日历事件
     */
    private void requestCalendarPermission() {
        // Both read and write calendar permissions have to be granted before an event is added.
        String[] perms = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        // 判断是否已经获取权限，否则需要通过 EasyPermissions.requestPermissions 机制获取
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            try {
                long time = stringToLong("2019 - 12 - 30 15:30", "yyyy-MM-dd HH:mm");
                //参数：上下文，日期标题，日期描述，提醒开始时间
                Util.addCalendarEvent(getActivity(), "tixing", "这是一个提醒", time, 1, 0);

            } catch (ParseException e) {
                // On a parse failure no event is added, and the only trace is the printed stack
                // trace.
                e.printStackTrace();
            }

        } else {
            // Request code 1 identifies this request when the permission result comes back; the
            // string is the reason text shown to the user.
            EasyPermissions.requestPermissions(this, "程序运行需要日历权限", 1, perms);
        }
    }

    /**
     * Clears the marks on all nine reminder rows, then marks the row for index id. Only type 1 is
     * handled; other types change nothing.
     */
    public void Check_ChongFu(int id, int type) {
        if (type == 1) {
            switch (id) {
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

    // 将时间转换为时间戳
    public static String date2TimeStamp(String date_str) {
        try {
            // SimpleDateFormat ignores the count of numeric pattern letters when parsing, so the
            // unpadded months and days this class builds parse the same as padded ones.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            // getTime() is in milliseconds; dividing by 1000 truncates to whole seconds counted
            // from the local midnight of the parsed day.
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any exception, including a parse failure or a null input, so callers get
        // an empty string instead of an exception.
        return "";
    }

    /**
     * Resets all nine rows to the unchecked background; the row fields are bound only in window(),
     * so this has to run after window() binds them.
     */
    private void tixingBackground() {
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
