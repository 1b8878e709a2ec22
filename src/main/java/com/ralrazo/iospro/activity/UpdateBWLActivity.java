/*
 * Edits an existing memo reminder: the screen shows the current date and time, lets the user pick
 * a new date and time, a repeat mode and a reminder offset from bottom popups, and edit the
 * content, remark and location text, then posts all of it as a form to Url.remindupdate. init
 * binds the views and builds the time picker. Row clicks in onClick first call lost() to hide the
 * keyboard, then open the picker or window(). Choices are stored in class fields (chongfuid,
 * datetime_s, tixingid) that the save reads. The save runs on a worker thread, and updateHandler
 * handles its JSON reply on the main thread; on code "1" it posts an EventBus event and closes the
 * screen.
 */
package com.ralrazo.iospro.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ralrazo.iospro.R;
import com.ralrazo.iospro.model.BeiWangLuSuccessBean;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.Url;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements View.OnClickListener so one onClick switch serves the title-bar buttons and the five
 * setting rows; the content EditText has its own listener set in init().
 */
public class UpdateBWLActivity extends Activity implements View.OnClickListener {

    /**
     * Root of whichever popup layout window() inflated last; it is rebuilt on every open, so the
     * row fields below always point at the rows of the current popup.
     */
    View popupwindowview;
    private LinearLayout bwltx_line;
    private LinearLayout bwltime_line;
    private LinearLayout bwlcf_line;
    private LinearLayout bwldd_line;
    private LinearLayout bwlbz_line;
    private TextView bwl_tiem;
    private TextView bwl_chongfu;
    private TextView bwl_tixings;
    TimePickerView pvTime;
    /**
     * Static and replaced on each window() call; the row listeners dismiss whatever popup is
     * current, which is the one they belong to while it is shown.
     */
    private static PopupWindow popupWindow;
    public static int indexs = 0;
    /**
     * Reminder offset value 0 to 8, numbered the same as check_tixing_id; being static and not
     * reset in init(), it keeps the last value across screens.
     */
    public static int tixingid;
    /**
     * Repeat value sent as repeatetype: 0 none, 1 daily, 2 weekly, 3 monthly, 4 yearly, the
     * reverse of check_id's row order for the four repeat modes.
     */
    public static int chongfuid;
    public static String gettimestr;
    /**
     * Seconds since the epoch for local midnight of the chosen day, as a decimal string; empty if
     * parsing failed.
     */
    public static String datetime_s = "";
    private Date gettime;

    private RelativeLayout buchongfu;
    private RelativeLayout nian;
    private RelativeLayout yue;
    private RelativeLayout zhou;
    private RelativeLayout tian;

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
     * Static, so other classes can read them; each new instance of this screen replaces them in
     * init().
     */
    public static EditText address;
    public static EditText mrak;
    public static EditText edit;
    public String remindId;
    private String version;
    private String channelNumber;
    /**
     * Compact year-month-day-hour-minute string built in onTimeSelect; month and day are
     * zero-padded, hour and minute are not.
     */
    private String txtime;
    private Context mContext;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slide slide = new Slide(Gravity.BOTTOM);
        slide.setDuration(200);

        getWindow().setEnterTransition(slide);
        setContentView(R.layout.fragment_addbwls);
        mContext = this;
        // Channel and version are read once here and sent as appflag and version on every save.
        channelNumber = PublicUtils.getAppMetaData(mContext, "UMENG_CHANNEL");
        version = PublicUtils.getVersion(mContext);
        init();
    }

    public void init() {
        // The reminder id from the launching Intent is sent unchanged as remindid when saving. The
        // repeat starts at none, as the screen shows, whatever an earlier screen chose.
        remindId = getIntent().getStringExtra("id");
        chongfuid = 0;
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.modification_reminder);//修改备忘录

        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.return_rela_text);
        tv_right.setOnClickListener(this);

        bwltime_line = findViewById(R.id.bwltime_line);
        bwltime_line.setOnClickListener(this);

        bwltx_line = findViewById(R.id.bwltx_line);
        bwltx_line.setOnClickListener(this);

        bwlcf_line = findViewById(R.id.bwlcf_line);
        bwlcf_line.setOnClickListener(this);

        bwldd_line = findViewById(R.id.bwldd_line);
        bwldd_line.setOnClickListener(this);

        bwlbz_line = findViewById(R.id.bwlbz_line);
        bwlbz_line.setOnClickListener(this);

        bwl_tiem = findViewById(R.id.bwl_tiem);
        bwl_chongfu = findViewById(R.id.bwl_chongfu);
        bwl_tixings = findViewById(R.id.bwl_tixings);

        address = findViewById(R.id.address);
        mrak = findViewById(R.id.mrak);
        edit = findViewById(R.id.edit);

        // Tapping the content field undoes lost(): it makes the field focusable again, focuses it
        // and, if the keyboard is not already up by isSoftShowing's measure, asks the window to
        // keep it visible.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                if (!isSoftShowing()) {
                    UpdateBWLActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        // bwl_tiem must already be bound, since the picker setup writes today's date and time into
        // it and sets datetime_s to today.
        initTimePicker(this);

        // Runs after initTimePicker, so gettimestr holds the current time in the long format until
        // the user confirms a time in the picker.
        gettime();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);    //单页面调用
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //获取时间
    public void gettime() {
        // Zero-padded with seconds, e.g. month 3 day 5 at 9:05:07 gives 03月05日, three spaces,
        // 09:05:07; the picker later rewrites gettimestr without padding or seconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        gettime = new Date(System.currentTimeMillis());//获取当前时间
        gettimestr = formatter.format(gettime);

    }

    /**
     * Hides the keyboard and makes the content field unfocusable so a popup or the picker opened
     * right after is not covered; the field becomes editable again only through its own click
     * listener.
     */
    public void lost() {
        edit.setFocusable(false);
        edit.setFocusableInTouchMode(false);
        edit.requestFocus();
        if (isSoftShowing()) {
            View v = UpdateBWLActivity.this.getWindow().peekDecorView();
            // hideSoftInputFromWindow needs a window token, so the decor view is used only once it
            // exists and is attached.
            if (null != v && v.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * 将权限申请结果传递到EasyPermissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //转发到EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Row positions used for highlighting: check_id 0 none, 1 yearly, 2 monthly, 3 weekly, 4
     * daily; check_tixing_id 0 to 8 in list order, starting at 1 so the on-time row is marked the
     * first time.
     */
    private int check_id = 0;
    private int check_tixing_id = 1;

    /**
     * Builds and shows a fresh bottom popup: index 0 gives the reminder list, any other value the
     * repeat list. A row tap sets its position field and its value field, updates the label on the
     * main screen and dismisses. onClick passes only 0 and 1.
     */
    public void window(Context context, int index) {

        if (index == 0) {
            popupwindowview = LayoutInflater.from(context).inflate(R.layout.activity_tqwindow,
                    null);

            butixing = popupwindowview.findViewById(R.id.butixing);
            zhengdian = popupwindowview.findViewById(R.id.zhengdian);
            wufenzhong = popupwindowview.findViewById(R.id.wufenzhong);
            shiwufen = popupwindowview.findViewById(R.id.shiwufen);
            sanshifen = popupwindowview.findViewById(R.id.sanshifen);
            yixiaoshi = popupwindowview.findViewById(R.id.yixiaoshi);
            yitian = popupwindowview.findViewById(R.id.yitian);
            santian = popupwindowview.findViewById(R.id.santian);
            wutian = popupwindowview.findViewById(R.id.wutian);

            // Marks the last chosen reminder row; num 0 selects the reminder branch of
            // Check_ChongFu.
            Check_ChongFu(check_tixing_id, index);

            butixing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check_tixing_id = 0;
                    tixingid = 0;
                    popupWindow.dismiss();
                    bwl_tixings.setText("不提醒");
                }
            });

            zhengdian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tixingid = 1;
                    check_tixing_id = 1;
                    popupWindow.dismiss();
                    bwl_tixings.setText("正点提醒");
                }
            });

            wufenzhong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tixingid = 2;
                    check_tixing_id = 2;
                    popupWindow.dismiss();
                    bwl_tixings.setText("提前5分钟");
                }
            });

            shiwufen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check_tixing_id = 3;
                    tixingid = 3;
                    popupWindow.dismiss();
                    bwl_tixings.setText("提前15分钟");
                }
            });

            sanshifen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tixingid = 4;
                    check_tixing_id = 4;
                    popupWindow.dismiss();
                    bwl_tixings.setText("提前30分钟");
                }
            });

            yixiaoshi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tixingid = 5;
                    check_tixing_id = 5;
                    popupWindow.dismiss();
                    bwl_tixings.setText("提前一小时");
                }
            });

            yitian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tixingid = 6;
                    check_tixing_id = 6;
                    popupWindow.dismiss();
                    bwl_tixings.setText("提前1天");
                }
            });

            santian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tixingid = 7;
                    check_tixing_id = 7;
                    popupWindow.dismiss();
                    bwl_tixings.setText("提前3天");
                }
            });

            wutian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tixingid = 8;
                    check_tixing_id = 8;
                    popupWindow.dismiss();
                    bwl_tixings.setText("提前5天");
                }
            });

        } else {
            popupwindowview = LayoutInflater.from(context).inflate(R.layout.activity_cfwindow,
                    null);

            buchongfu = popupwindowview.findViewById(R.id.buchongfu);
            nian = popupwindowview.findViewById(R.id.nian);
            yue = popupwindowview.findViewById(R.id.yue);
            zhou = popupwindowview.findViewById(R.id.zhou);
            tian = popupwindowview.findViewById(R.id.tian);

            // index is 1 here, which selects the repeat branch of Check_ChongFu.
            Check_ChongFu(check_id, index);

            buchongfu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bwl_chongfu.setText("不重复");
                    chongfuid = 0;
                    check_id = 0;
                    popupWindow.dismiss();
                }
            });

            nian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bwl_chongfu.setText("按年重复");
                    // Position and value differ: yearly is row 1 but sends repeatetype 4; monthly
                    // is row 2 and sends 3.
                    chongfuid = 4;
                    check_id = 1;
                    popupWindow.dismiss();
                }
            });

            yue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bwl_chongfu.setText("按月重复");
                    chongfuid = 3;
                    check_id = 2;
                    popupWindow.dismiss();
                }
            });

            zhou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bwl_chongfu.setText("按周重复");
                    chongfuid = 2;
                    check_id = 3;
                    popupWindow.dismiss();
                }
            });

            tian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bwl_chongfu.setText("按天重复");
                    chongfuid = 1;
                    check_id = 4;
                    popupWindow.dismiss();
                }
            });

        }

        // Focusable and outside-touchable, so a tap outside or the back key closes it, which also
        // fires onDismiss below.
        popupWindow = new PopupWindow(popupwindowview, RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setTouchable(true);
        // Every dismissal path, row tap or outside tap, brings the window back to full opacity,
        // pairing with the dimming set just before showing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            // 在dismiss中恢复透明度
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // Dims the activity to 40% opacity while the popup is up.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        // The anchor view only supplies the window token; Gravity.BOTTOM with zero offsets puts
        // the popup at the screen bottom.
        popupWindow.showAtLocation(bwltx_line, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Shows the current date and time in bwl_tiem, sets datetime_s to today so a save without
     * picking sends today, and builds pvTime preset to now with year to minute wheels and no
     * seconds. Outside taps do not close the picker; only its confirm callback changes the time
     * fields.
     */
    public void initTimePicker(Context context) {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        Time t = new Time();
        t.setToNow(); // 取得系统时间。

        // Time.month is 0-based like Calendar.MONTH, hence +1 in the label but the raw value in
        // selectedDate.set.
        int year = t.year;
        int month = t.month;
        int date = t.monthDay;
        int week = selectedDate.get(Calendar.DAY_OF_WEEK);
        int hour = t.hour; // 0-23
        int minute = t.minute;

        // Hour and minute are not padded, so 9:05 shows as 9:5; GetWeekday receives Calendar's
        // DAY_OF_WEEK, 1 for Sunday through 7 for Saturday.
        bwl_tiem.setText(year + "年" + (month + 1) + "月" + date + "日" + " " + "周" + Apiutils.GetWeekday(week) + " " + hour + ":" + minute);
        // Only the date part is parsed, so datetime_s is local midnight of today, not the current
        // moment.
        datetime_s = date2TimeStamp(year + "年" + (month + 1) + "月" + date + "日");
        Apiutils.SetLog("datetime_s:" + datetime_s);

        // Sets the day fields only; the hour and minute from getInstance stay, so the picker opens
        // at the current time.
        selectedDate.set(year, month, date);

        //时间选择器
        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // Runs when the user confirms; date carries the chosen year to minute, with
                // seconds hidden by setType.
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day_of_month = c.get(Calendar.DAY_OF_MONTH);
                int w = c.get(Calendar.DAY_OF_WEEK);
                int hours = c.get(Calendar.HOUR_OF_DAY);
                int min = c.get(Calendar.MINUTE);

                bwl_tiem.setText(year + "年" + month + "月" + day_of_month + "日" + " " + "周" +
                        Apiutils.GetWeekday(w) + " " + hours + ":" + min);

                gettimestr = year + "年" + month + "月" + day_of_month + "日" + " " + hours + ":" + min;
                // As at start, hour and minute are dropped: confirming 9:05 on a day gives that
                // day's local midnight in seconds. The chosen time reaches only the label,
                // gettimestr and txtime.
                datetime_s = date2TimeStamp(year + "年" + month + "月" + day_of_month + "日");

                // Pads month and day to two digits per branch. Example: month 3, day 15 at 9:05
                // gives the year, then 0315, then 9 and 5 unpadded, so it ends 031595. The leading
                // "" makes year + month concatenate instead of adding as ints.
                if (month > 9 && day_of_month > 9) {
                    txtime = "" + year + month + day_of_month + hours + (c.get(Calendar.MINUTE));
                } else if (month <= 9 && day_of_month > 9) {
                    txtime = year + "0" + month + day_of_month + hours + (c.get(Calendar.MINUTE));
                } else if (month > 9 && day_of_month <= 9) {
                    txtime = "" + year + month + "0" + day_of_month + hours + (c.get(Calendar.MINUTE));
                } else {
                    txtime = year + "0" + month + "0" + day_of_month + hours + (c.get(Calendar.MINUTE));
                }

            }
        })
                .setDate(selectedDate)
                .setSubmitColor(R.color.text_msg)
                .setCancelColor(R.color.text_msg)
                .setOutSideCancelable(false)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")

                .build();
    }

    /**
     * Treats the keyboard as shown when the visible frame ends above two thirds of the decor
     * height. Example: decor 1920 px gives 1280; a keyboard leaving the bottom at 1000 counts as
     * shown, a navigation bar leaving it at 1800 does not.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = UpdateBWLActivity.this.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        UpdateBWLActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //考虑到虚拟导航栏的情况（虚拟导航栏情况下：screenHeight = rect.bottom + 虚拟导航栏高度）
        //选取screenHeight*2/3进行判断
        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * 重复和提醒
     *
     * @param index
     */
    public void Check_ChongFu(int index, int num) {
        // num 1 picks the repeat rows, any other value the reminder rows; each case first resets
        // every row in its group, so exactly one shows check_yes. An index outside the cases
        // leaves the rows as inflated. Only the group of the popup just inflated is touched, since
        // the other group's fields may still be null.
        if (num == 1) {
            switch (index) {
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
                default:
                    break;
            }
        } else {
            switch (index) {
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
                default:
                    break;
            }
        }

    }

    /**
     * 将时间转换为时间戳
     */
    public static String date2TimeStamp(String date) {
        // Parses in the default time zone and returns seconds, not milliseconds. MM and dd also
        // accept one digit, since a literal character follows each number, so 3月5日 parses. On any
        // failure, null input included, the stack trace is printed and an empty string returned.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            return String.valueOf(sdf.parse(date).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Created with no Looper argument while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views and show toasts.
     */
    public Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    // The reply must be a JSON object with code and msg; a missing key or a
                    // non-JSON body throws and is caught, so nothing is shown.
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String code = json.getString("code");
                    String messages = json.getString("msg");
                    // Success is code "1": the EventBus post tells any subscriber that a memo
                    // changed, then the server message is shown and the screen closes. Any other
                    // code shows the message and keeps the screen open for another try.
                    if (code.equals("1")) {

                        EventBus.getDefault().post(new BeiWangLuSuccessBean());

                        Apiutils.SetToast(UpdateBWLActivity.this, "" + messages);
                        onBackPressed();
                    } else {

                        Apiutils.SetToast(UpdateBWLActivity.this, "" + messages);

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Only the content is required; remark and location may be empty, and
                // birthdayperson and commem are always sent empty.
                if (edit.getText().toString().equals("")) {
                    Apiutils.SetToast(UpdateBWLActivity.this, "请填写提醒内容");
                } else {
                    // datetime_s still holds today's midnight if the picker was never confirmed;
                    // chongfuid is 0 unless a repeat row was tapped on this screen.
                    okHttp_postFromParameters(remindId, chongfuid + "", datetime_s, "", edit.getText().toString(), "", mrak.getText().toString(), address.getText().toString());
                }
                break;
            case R.id.bwltime_line:
                lost();
                pvTime.show();
                break;
            case R.id.bwltx_line:
                lost();
                window(this, 0);
                break;
            case R.id.bwlcf_line:
                lost();
                window(this, 1);
                break;
            // The location and remark rows only drop the keyboard; their EditTexts take input
            // directly.
            case R.id.bwldd_line:
                lost();
                break;
            case R.id.bwlbz_line:
                lost();
                break;
        }
    }


    public void okHttp_postFromParameters(final String remindid, final String repeatetype, final String remindtime, final String birthdayperson, final String memcontent, final String commem, final String remarks, final String location) {
        // Runs on its own thread because Android rejects network calls on the main thread; the
        // reply comes back through updateHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new client per save; execute() blocks until the reply arrives, which is
                    // acceptable only because this runs on the worker thread.
                    OkHttpClient client = new OkHttpClient();

                    // appflag is the channel number with a -calendar suffix; logintoken is read
                    // from Url.USER_TOKEN at send time.
                    RequestBody formBody = new FormBody.Builder()
                            .add("logintoken", Url.USER_TOKEN)
                            .add("remindid", remindid)
                            .add("repeatetype", repeatetype)
                            .add("remindtime", remindtime)
                            .add("birthdayperson", birthdayperson)
                            .add("memcontent", memcontent)
                            .add("commem", commem)
                            .add("mark", remarks)
                            .add("address", location)
                            .add("appflag", channelNumber + "-calendar")
                            .add("version", version)
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.remindupdate)
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    // string() reads the whole body at once. On any exception nothing is sent to
                    // updateHandler, so a failed request shows nothing to the user.
                    String json = response.body().string();
                    // The raw body string goes to the handler unparsed; JSON parsing happens on
                    // the main thread in updateHandler.
                    Message msg = new Message();

                    msg.obj = json;
                    updateHandler.sendMessage(msg);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 重复
     */
    private void chongfuBackground() {
        // Resets all five repeat rows to the unchecked image; Check_ChongFu calls it before
        // marking one so only one stays checked.
        buchongfu.setBackgroundResource(R.mipmap.check_default);
        nian.setBackgroundResource(R.mipmap.check_default);
        yue.setBackgroundResource(R.mipmap.check_default);
        zhou.setBackgroundResource(R.mipmap.check_default);
        tian.setBackgroundResource(R.mipmap.check_default);
    }

    /**
     * 提醒
     */
    private void tixingBackground() {
        // Resets all nine reminder rows the same way before Check_ChongFu marks the chosen one.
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
