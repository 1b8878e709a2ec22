/*
 * Drives a form for a new memo entry. onCreateView inflates the layout, and InitView wires the
 * option rows, finds the text fields and builds the date-time picker, so all later clicks go
 * through onClick. The time row opens the picker, whose callback rewrites the shown time and the
 * shared strings datetime_s, gettimestr and txtime. The reminder and repeat rows open a bottom
 * popup whose rows set tixingid or chongfuid and update the label. These choices live in public
 * static fields that can be read without a fragment reference. setrili adds a calendar event once
 * EasyPermissions reports the calendar permissions as held.
 */
package com.ralrazo.iospro.daysfragment;

import android.Manifest;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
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
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the single click listener for the five option rows, and as the callback target that
 * EasyPermissions reaches through onRequestPermissionsResult.
 */
public class NiecdayFragment extends Fragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = NiecdayFragment.class.getSimpleName();
    /**
     * Row position in the repeat popup, 0 to 4 in the order buchongfu, nian, yue, zhou, tian.
     * Check_ChongFu uses it to mark that row when the popup reopens. It is kept apart from
     * chongfuid because the two numberings differ: nian, for example, gives check_id 1 but
     * chongfuid 4.
     */
    private int check_id = 0;// 重复选择
    /**
     * Row position in the reminder popup, 0 to 8 from butixing to wutian. Starting at 1 makes the
     * first reminder popup highlight zhengdian. Every reminder click sets it to the same value as
     * tixingid.
     */
    private int check_tixing_id = 1;// 提醒选择
    //弹窗
    private static PopupWindow popupWindow;
    //重复弹窗
    private RelativeLayout buchongfu, nian, yue, zhou, tian;
    //提醒弹窗
    private RelativeLayout butixing, zhengdian, wufenzhong, shiwufen, sanshifen, yixiaoshi, yitian, santian, wutian;
    //选项行
    private LinearLayout bwltime_line, bwltx_line, bwlcf_line, bwldd_line, bwlbz_line;
    //重复网络请求参数,重复id,提醒id,时间戳
    public static int chongfuid, tixingid;
    /**
     * Holds the seconds since the epoch, as a decimal string, of local midnight on the chosen day.
     * It is set from today in initTimePicker and from each picker selection. It becomes "" when
     * date2TimeStamp cannot parse its input.
     */
    public static String datetime_s = "";//时间戳
    /**
     * Each of these is looked up once in InitView, then rewritten by the picker callback and the
     * popup row listeners.
     */
    private TextView bwl_tiem, bwl_chongfu, bwl_tixings;//时间,重复,提醒

    /**
     * These fields are static, so the last InitView call decides which views they point to, until
     * that view is destroyed.
     */
    public static EditText address, mrak, edit;//地点,备注,名称
    private View root;
    /**
     * Rebuilt on every window call, so it holds the layout of whichever popup was opened last.
     */
    View popupwindowview;
    /**
     * Built once by initTimePicker during InitView, so the pvTime.show() in onClick depends on
     * InitView having run.
     */
    TimePickerView pvTime;
    /**
     * Written only in the picker's selection callback, as digits in the order year, month, day,
     * hour, minute. This matches the order of the "yyyyMMddHHmm" pattern that setrili parses. It
     * stays null until a time is picked.
     */
    private String txtime;//提醒格式

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.fragment_addbwl, container, false);
        // Runs before the view is returned, so the static fields and pvTime exist before any click
        // can arrive.
        InitView(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static views go with this view, so they do not keep its activity alive.
        address = mrak = edit = null;
        // The popup is dropped as well, since its layout was inflated from the activity passed to
        // window.
        popupWindow = null;
    }

    /**
     * 初始化方法
     *
     * @param v Fragment最顶层View对象
     */
    public void InitView(View v) {

        // Each row is routed to onClick below, which dispatches on the view id.
        bwltime_line = v.findViewById(R.id.bwltime_line);//时间
        bwltime_line.setOnClickListener(this);
        bwltx_line = v.findViewById(R.id.bwltx_line);//提醒
        bwltx_line.setOnClickListener(this);
        bwlcf_line = v.findViewById(R.id.bwlcf_line);//重复
        bwlcf_line.setOnClickListener(this);
        bwldd_line = v.findViewById(R.id.bwldd_line);//地点
        bwldd_line.setOnClickListener(this);
        bwlbz_line = v.findViewById(R.id.bwlbz_line);//备注
        bwlbz_line.setOnClickListener(this);

        bwl_tiem = v.findViewById(R.id.bwl_tiem);//时间
        bwl_chongfu = v.findViewById(R.id.bwl_chongfu);//重复
        bwl_tixings = v.findViewById(R.id.bwl_tixings);
        address = v.findViewById(R.id.address);//地点
        mrak = v.findViewById(R.id.mrak);//备注
        edit = v.findViewById(R.id.edit);//名称
        // Reset here because the static value outlives earlier forms.
        chongfuid = 0;//新表单不重复
        // Focusability is switched back on here because lost() turns it off whenever an option row
        // is tapped.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setFocusable(true);//设置输入框可聚集
                edit.setFocusableInTouchMode(true);//设置触摸聚焦
                edit.requestFocus();//请求焦点
                // The keyboard is requested through the window's soft-input mode rather than
                // through InputMethodManager.
                if (isSoftShowing() == false) {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    //如果软键盘不可见,则显示
                }
            }
        });

        // Called after bwl_tiem is found, because initTimePicker writes the current time into it.
        initTimePicker(getActivity());
        //获取当前时间
        gettime();

    }

    /**
     * A readable time string, shared statically. gettime fills it with seconds and three spaces
     * after the date, while a picker selection replaces it with a shorter form that has no
     * seconds. InitView calls gettime after initTimePicker, so a new form starts with the gettime
     * format.
     */
    public static String gettimestr;
    private Date gettime;

    public void gettime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        //获取当前时间
        gettime = new Date(System.currentTimeMillis());
        gettimestr = formatter.format(gettime);
    }

    //隐藏软键盘
    public void lost() {

        // Turning off focusability takes focus away from the name field. The click listener on
        // edit restores it.
        edit.setFocusable(false);//不可获取焦点
        edit.setFocusableInTouchMode(false);
        edit.requestFocus();//请求焦点
        View view = null;
        // 先要判断焦点是否已有软键盘
        //如果有则隐藏软键盘
        if (isSoftShowing()) {
            // peekDecorView returns null if the decor view has not been created yet, and the
            // window token is null while the view is detached, hence both checks.
            view = getActivity().getWindow().peekDecorView();
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch first calls lost(), so the keyboard closes before a picker or popup covers
        // the screen. The place and note rows do nothing more than that.
        switch (v.getId()) {
            case R.id.bwltime_line://时间
                lost();
                //时间选择器
                pvTime.show();
                break;
            case R.id.bwlcf_line://重复
                lost();
                //重复
                window(getActivity(), 1);
                break;
            case R.id.bwltx_line://提醒
                lost();
                //提醒
                window(getActivity(), 0);
                break;
            case R.id.bwldd_line://地点
                lost();
                //地点
                break;
            case R.id.bwlbz_line:
                lost();
                //备注
                break;
            default:
                break;
        }
    }


    /**
     * Returns milliseconds since the epoch. SimpleDateFormat.parse throws ParseException on text
     * it cannot read, so the 0 branch covers only a null date.
     */
    public static long stringToLong(String strTime, String formatType) throws ParseException {
        Date date = stringToDate(strTime, formatType); // String类型转成date类型

        if (date == null) {
            return 0;
        } else {
            return dateToLong(date); // date类型转成long类型
        }
    }


    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        // A new formatter is built for each call, and it parses in the default time zone and
        // locale.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);

        return formatter.parse(strTime);
    }


    public static long dateToLong(Date date) {
        return date.getTime();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 在屏幕底部显示提醒或重复弹窗
     *
     * @param context
     * @param type 0为提醒,其他为重复
     */
    public void window(Context context, final int type) {
        // Both branches inflate a fresh layout and fetch new row views, so the listeners below are
        // registered again on every call.
        if (type == 0) {//提醒
            popupwindowview = LayoutInflater.from(context).inflate(R.layout.activity_tqwindow, null);
            butixing = popupwindowview.findViewById(R.id.butixing);
            zhengdian = popupwindowview.findViewById(R.id.zhengdian);
            wufenzhong = popupwindowview.findViewById(R.id.wufenzhong);
            shiwufen = popupwindowview.findViewById(R.id.shiwufen);
            sanshifen = popupwindowview.findViewById(R.id.sanshifen);
            yixiaoshi = popupwindowview.findViewById(R.id.yixiaoshi);
            yitian = popupwindowview.findViewById(R.id.yitian);
            santian = popupwindowview.findViewById(R.id.santian);
            wutian = popupwindowview.findViewById(R.id.wutian);
            // Marks the remembered row before the popup appears; Check_ChongFu resets the other
            // eight first.
            Check_ChongFu(check_tixing_id, type);//初始化时改变提醒控件背景
            //***************************************************************************************************
            //不提醒
            butixing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each reminder row sets tixingid and check_tixing_id to the same 0-to-8
                    // position, dismisses the popup, then updates the label. Dismissing fires the
                    // listener that restores the window alpha.
                    check_tixing_id = 0;
                    tixingid = 0;
                    popupWindow.dismiss();//关闭弹窗
                    bwl_tixings.setText("不提醒");
                }
            });
            //***************************************************************************************************
            //正点
            zhengdian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tixingid = 1;
                    check_tixing_id = 1;
                    popupWindow.dismiss();//关闭弹窗
                    bwl_tixings.setText("正点提醒");
                }
            });
            //***************************************************************************************************
            //5分钟
            wufenzhong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tixingid = 2;
                    check_tixing_id = 2;
                    popupWindow.dismiss();//关闭弹窗
                    bwl_tixings.setText("提前5分钟");
                }
            });
            //***************************************************************************************************
            //15分钟
            shiwufen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check_tixing_id = 3;
                    tixingid = 3;
                    popupWindow.dismiss();//关闭弹窗
                    bwl_tixings.setText("提前15分钟");
                }
            });
            //***************************************************************************************************
            //30分钟
            sanshifen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tixingid = 4;
                    check_tixing_id = 4;
                    popupWindow.dismiss();//关闭弹窗
                    bwl_tixings.setText("提前30分钟");
                }
            });
            //***************************************************************************************************
            //一小时
            yixiaoshi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tixingid = 5;
                    check_tixing_id = 5;
                    popupWindow.dismiss();//关闭弹窗
                    bwl_tixings.setText("提前一小时");
                }
            });
            //***************************************************************************************************
            //一天
            yitian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tixingid = 6;
                    check_tixing_id = 6;
                    popupWindow.dismiss();//关闭弹窗
                    bwl_tixings.setText("提前1天");
                }
            });
            //***************************************************************************************************
            //三天
            santian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tixingid = 7;
                    check_tixing_id = 7;
                    popupWindow.dismiss();//关闭弹窗
                    bwl_tixings.setText("提前3天");
                }
            });
            //***************************************************************************************************
            //五天
            wutian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tixingid = 8;
                    check_tixing_id = 8;
                    popupWindow.dismiss();//关闭弹窗
                    bwl_tixings.setText("提前5天");
                }
            });
        } else {//重复
            //重复对象
            popupwindowview = LayoutInflater.from(context).inflate(R.layout.activity_cfwindow, null);
            //不重复,按年,按月,按周,按天
            buchongfu = popupwindowview.findViewById(R.id.buchongfu);
            nian = popupwindowview.findViewById(R.id.nian);
            yue = popupwindowview.findViewById(R.id.yue);
            zhou = popupwindowview.findViewById(R.id.zhou);
            tian = popupwindowview.findViewById(R.id.tian);
            // Highlights the row stored in check_id, which follows row order rather than
            // chongfuid.
            Check_ChongFu(check_id, type);//初始化时改变重复控件背景
            //***************************************************************************************************
            //不重复
            buchongfu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bwl_chongfu.setText("不重复");
                    // Each repeat row stores two numbers: check_id by row position, and chongfuid
                    // by period (0 none, 1 daily, 2 weekly, 3 monthly, 4 yearly). nian, for
                    // example, sets check_id 1 and chongfuid 4.
                    chongfuid = 0;
                    check_id = 0;
                    popupWindow.dismiss();//关闭弹窗
                }
            });
            //***************************************************************************************************
            //按年
            nian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bwl_chongfu.setText("按年重复");
                    chongfuid = 4;
                    check_id = 1;
                    popupWindow.dismiss();//关闭弹窗
                }
            });
            //***************************************************************************************************
            //按月
            yue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bwl_chongfu.setText("按月重复");
                    chongfuid = 3;
                    check_id = 2;
                    popupWindow.dismiss();//关闭弹窗
                }
            });
            //***************************************************************************************************
            //按周
            zhou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bwl_chongfu.setText("按周重复");
                    chongfuid = 2;
                    check_id = 3;
                    popupWindow.dismiss();//关闭弹窗
                }
            });
            //***************************************************************************************************
            //按天
            tian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bwl_chongfu.setText("按天重复");
                    chongfuid = 1;
                    check_id = 4;
                    popupWindow.dismiss();//关闭弹窗
                }
            });
        }
        //新增的弹窗对象
        popupWindow = new PopupWindow(popupwindowview,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //动画样式
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        //设置弹框的触屏属性
        popupWindow.setTouchable(true);
        //设置弹框消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Undoes the 0.4 alpha set just before showing, however the popup closes: by a row
            // click or by an outside touch.
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;    // 设置本身透明度
                getActivity().getWindow().setAttributes(lp);
            }
        });
        //设置是否能获取焦点
        popupWindow.setFocusable(true);
        //设置是否可以在弹框外点击
        popupWindow.setOutsideTouchable(true);
        // Dims the whole activity window while the popup is up. It pairs with the dismiss listener
        // above, which is what brings the alpha back to 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.4f;    //设置透明度
        getActivity().getWindow().setAttributes(lp);
        //设置底部显示
        popupWindow.showAtLocation(bwltx_line, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 时间选择器(用于添加日历)
     *
     * @param context
     */
    public void initTimePicker(Context context) {
        //获取当前时间
        Calendar calendar = Calendar.getInstance();

        // android.text.format.Time gives the month as 0 to 11, hence month + 1 in both strings
        // below, while calendar.set takes the 0-based value directly.
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        int month = t.month;
        int date = t.monthDay;
        // The weekday is read from the Calendar rather than from t; both describe the current
        // moment.
        String week = Apiutils.GetWeekday(calendar.get(Calendar.DAY_OF_WEEK));
        int hour = t.hour; // 0-23
        int minute = t.minute;
        String times = year + "年" + (month + 1) + "月" + date + "日 " + "周" + week + " " + hour + ":" + minute;
        Log.e(TAG, "times ----------- " + times);

        bwl_tiem.setText(times);
        // Only the date part is passed, so datetime_s becomes today's midnight in seconds rather
        // than the current time.
        datetime_s = date2TimeStamp(year + "年" + (month + 1) + "月" + date + "日");
        Apiutils.SetLog("datetime_s:" + datetime_s);

        // set(year, month, date) changes only the date fields, so the picker opens on today with
        // the hour and minute that getInstance filled in.
        calendar.set(year, month, date);

        //时间选择器 ，自定义布局
        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int yearsuc = cal.get(Calendar.YEAR);
                // Calendar.MONTH is 0-based, so monthsuc runs from 1 to 12.
                int monthsuc = cal.get(Calendar.MONTH) + 1;//第0开始
                int datesuc = cal.get(Calendar.DATE);
                int weeksuc = cal.get(Calendar.DAY_OF_WEEK);
                int hoursuc = cal.get(Calendar.HOUR_OF_DAY); // 0-23
                int minutesuc = cal.get(Calendar.MINUTE);
                String times = yearsuc + "年" + monthsuc + "月" + datesuc + "日 " + "周" + Apiutils.GetWeekday(weeksuc) + " " + hoursuc + ":" + minutesuc;
                Log.e(TAG, "newtimes ----------- " + times);
                bwl_tiem.setText(times);
                // Replaces the gettime format with one that has no seconds and a single space
                // after the date.
                gettimestr = yearsuc + "年" + monthsuc + "月" + datesuc + "日 " + hoursuc + ":" + cal.get(Calendar.MINUTE);
                datetime_s = date2TimeStamp(yearsuc + "年" + monthsuc + "月" + datesuc + "日");
                //提醒时间字符串,月和日补零
                if (monthsuc>9&&datesuc>9) {
                    txtime = "" + yearsuc +monthsuc+datesuc+hoursuc+cal.get(Calendar.MINUTE);
                }else if (monthsuc<=9&&datesuc>9){
                    txtime = "" + yearsuc +"0"+monthsuc+datesuc+hoursuc+cal.get(Calendar.MINUTE);
                }else if (monthsuc>9&&datesuc<=9){
                    txtime = "" + yearsuc +monthsuc+"0"+datesuc+hoursuc+cal.get(Calendar.MINUTE);
                }else {
                    txtime = "" + yearsuc +"0"+monthsuc+"0"+datesuc+hoursuc+cal.get(Calendar.MINUTE);
                }
            }
        }).setDate(calendar)//系统时间，设置弹窗显示当前时间
                .setSubmitColor(R.color.text_msg)//确定按钮文字颜色
                .setCancelColor(R.color.text_msg)//取消按钮文字颜色
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分,不显示秒
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build();
    }


    /**
     * 软键盘是否显示(软键盘===虚拟键盘)
     *
     * @return
     */

    private boolean isSoftShowing() {
        //获取当前屏幕的大小
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        //创建一个Rect
        Rect rect = new Rect();
        //取得屏幕的区域
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //屏幕高度的三分之二
        int keyboardHeight = screenHeight * 2 / 3;
        // The visible frame's bottom moves up when the keyboard covers the lower part of the decor
        // view. The keyboard counts as shown once that bottom falls below two thirds of the decor
        // height. With an 1800-pixel decor view the limit is 1200, so a frame bottom of 1000
        // returns true and one of 1800 returns false.
        return keyboardHeight > rect.bottom;
    }

    /**
     * 对选中的项设置背景，同时将其他几个置为默认
     *
     * @param id
     * @param type
     */
    public void Check_ChongFu(int id, int type) {
        // Type 1 selects the five repeat rows and any other value selects the nine reminder rows.
        // Those rows are null until window has looked them up, so window must call this only after
        // its findViewById calls.
        if (type == 1) {//重复
            //先清空所有的背景
            switch (id) {
                // Each case resets the whole group before marking one row, so exactly one row
                // shows check_yes. An id with no matching case leaves every background as it was.
                case 0:
                    chongfuBackground();
                    buchongfu.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case 1:
                    chongfuBackground();
                    nian.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case 2:
                    chongfuBackground();
                    yue.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case 3:
                    chongfuBackground();
                    zhou.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case 4:
                    chongfuBackground();
                    tian.setBackgroundResource(R.mipmap.check_yes);
                    break;
            }
        } else {
            //先清空所有的背景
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

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only permanently denied permissions lead to the settings dialog, since the system no
        // longer shows its own prompt for them. Other denials do nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale("应用程序运行缺少必要的权限，请前往设置页面打开")
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消")
                    .setRequestCode(1)
                    .build()
                    .show();
        }
    }

    private void requestCalendarPermission() {
        // Read and write calendar permissions are checked together, and hasPermissions is true
        // only if both are granted.
        String[] perms = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        //检查权限有无
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            try {
                //时间字符串转换时间戳
                long time = stringToLong("2019 - 12 - 30 15:30", "yyyy-MM-dd HH:mm");
                // The event time comes from the fixed string just above. The last argument is 0,
                // where setrili passes finalId.
                Util.addCalendarEvent(getActivity(), "tixing", "这是一个提醒", time, 1, 0);
            } catch (ParseException e) {
                // A parse failure is only printed, so no event is added and the caller is not
                // told.
                e.printStackTrace();
            }
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "程序运行需要日历权限",
                    1, perms);
        }
    }


    /**
     * 设置提醒，调用日历表时间
     *
     * @param finalId
     * @param txtime
     */
    public void setrili(int finalId, String txtime) {
        // Uses the same pair of permissions as requestCalendarPermission, so a grant from either
        // one serves both.
        String[] perms = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        //检查权限有无
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            try {
                //时间字符串转换时间戳
                long time = stringToLong(txtime, "yyyyMMddHHmm");
                Util.addCalendarEvent(getActivity(), "tixing", "这是一个提醒", time, 1, finalId);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Without the permissions, this call adds no event and only starts the permission
            // request.
            requestCalendarPermission();
        }
    }

    /**
     * 根据日期获取时间戳
     *
     * @param time
     * @return
     */
    public static String date2TimeStamp(String time) {
        try {
            // For parsing, SimpleDateFormat ignores the count of numeric pattern letters unless
            // adjacent fields need it, so callers may pass a month or day such as 3 without zero
            // padding.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            // getTime() gives milliseconds, and dividing by 1000 truncates them to whole seconds,
            // returned as a decimal string.
            return String.valueOf(sdf.parse(time).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, a parse failure included, yields an empty string, which both callers
        // store in datetime_s as it is.
        return "";
    }


    //弹窗背景提醒
    private void tixingBackground() {
        // Requires the reminder popup's rows to exist. Check_ChongFu calls this before setting one
        // of them to check_yes.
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

    //弹窗背景重复
    private void chongfuBackground() {
        // Requires the repeat popup's rows to exist. Check_ChongFu calls this before setting one
        // of them to check_yes.
        buchongfu.setBackgroundResource(R.mipmap.check_default);
        nian.setBackgroundResource(R.mipmap.check_default);
        yue.setBackgroundResource(R.mipmap.check_default);
        zhou.setBackgroundResource(R.mipmap.check_default);
        tian.setBackgroundResource(R.mipmap.check_default);
    }
}
