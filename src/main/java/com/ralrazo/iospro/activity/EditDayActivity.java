/*
 * Lets the user edit an existing reminder. The user picks a date and time on a wheel picker, picks
 * how far ahead to be reminded from a bottom popup, and types the content. On save, it posts the
 * change as a form to the reminder-update endpoint from a background thread. The JSON reply comes
 * back through updateHandler on the main thread; on code "1" it posts a success event on EventBus
 * and closes the screen. The pickers write shared static fields (datetime_s, tixingid, chongfuid,
 * gettimestr), and the save button reads them. onCreate must run init() before any click, because
 * the views and pvTime are bound there.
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
 * @description:     编辑日程 时间
 */

public class EditDayActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag, taken from the simple class name.
     */
    private static final String TAG = EditDayActivity.class.getSimpleName();
    private TextView bwl_tiem;
    private LinearLayout bwlbz_line;
    private LinearLayout bwltime_line;
    TimePickerView pvTime;
    private LinearLayout bwltx_line;
    /**
     * Static, so the value is shared by every instance and outlives the activity; the save button
     * sends it as the repeatetype form field.
     */
    public static  int chongfuid;
    /**
     * Static reminder-offset index from 0 to 9 exclusive, written by the popup rows in the same
     * order they are listed in showRemindPopup.
     */
    public static  int tixingid;
    /**
     * Seconds since the epoch at local midnight of the chosen day, as a string; it is empty when
     * parsing failed and is sent as remindtime.
     */
    public static  String datetime_s = "";
    private int check_id = 0;
    /**
     * Index of the offset row to highlight when the popup opens; it starts at 1 (the on-time row)
     * and follows each choice, so reopening the popup marks the last selection.
     */
    private int check_tixing_id = 1;
    private TextView bwl_tixings;
    private Context mContext;
    /**
     * Channel name from manifest meta-data; the request sends it with "-calendar" appended as
     * appflag.
     */
    private String channelNumber;
    private String version;
    public static String gettimestr;
    /**
     * Static, so it holds the EditText of whichever instance ran init() last.
     */
    public static EditText edit;
    /**
     * Compact digit string built in the picker callback from the chosen date and time.
     */
    private String txtime;
    private Date gettime;
    View popupView;
    /**
     * Static and replaced on every showRemindPopup call; the row listeners dismiss whichever
     * window is current at click time.
     */
    private static PopupWindow popupWindow;
    private RelativeLayout buchongfu;
    private RelativeLayout nian;
    private RelativeLayout yue;
    private RelativeLayout zhou;
    private RelativeLayout tian;
    /**
     * Id of the reminder being edited, from the "id" intent extra; getStringExtra gives null when
     * the extra is absent.
     */
    public String remindId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity slides in from the bottom over 200 ms.
        Slide slide = new Slide(Gravity.BOTTOM);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);
        setContentView(R.layout.activity_editday);
        mContext = this;
        channelNumber = PublicUtils.getAppMetaData(mContext,
                "UMENG_CHANNEL");
        // Sent as the version form field with each update request.
        version = PublicUtils.getVersion(mContext);
        init();
    }

    public void init(){
        //记录Id
        remindId = getIntent().getStringExtra("id");
        // The id is logged at error level, so it appears even under filters that hide lower
        // levels.
        Log.e(TAG, "ids ----------- "+remindId);
        findViewById(R.id.rl_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_titile_name)).setText(R.string.modification_reminder);
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.return_rela_text);
        tv_right.setOnClickListener(this);
        bwltime_line = findViewById(R.id.bwltime_line);
        bwltime_line.setOnClickListener(this);
        bwltx_line = findViewById(R.id.bwltx_line);
        bwltx_line.setOnClickListener(this);
        bwlbz_line = findViewById(R.id.bwlbz_line);
        bwlbz_line.setOnClickListener(this);
        bwl_tiem = findViewById(R.id.bwl_tiem) ;
        bwl_tixings = findViewById(R.id.bwl_tixings) ;
        edit = findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus is restored here because loseFocus() turns it off whenever another row is
                // tapped.
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                // The keyboard is forced visible only when isSoftShowing reports it hidden, so a
                // second tap does not request it again.
                if (!isSoftShowing()){
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        // This also shows the current time and sets datetime_s to today, so saving without opening
        // the picker still sends today's date.
        initTimePicker(this);
        // Fills gettimestr with the current time; the picker callback later overwrites it in a
        // shorter format without seconds.
        gettime();
    }
    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
    public  void gettime (){
        // The pattern puts three spaces between the date and the time.
        SimpleDateFormat formatters = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        gettime = new Date(System.currentTimeMillis());
        gettimestr = formatters.format(gettime);
    }
    /**
     * Makes the text field unfocusable so that tapping another row leaves no caret, then hides the
     * keyboard if it appears to be open.
     */
    public void loseFocus(){
        edit.setFocusable(false);
        edit.setFocusableInTouchMode(false);
        edit.requestFocus();
        if (isSoftShowing()){
            // peekDecorView returns null if the decor view is not created yet, and an unattached
            // view has no token, so both are checked before hiding.
            View view = EditDayActivity.this.getWindow().peekDecorView();
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager inputManager = (InputMethodManager) EditDayActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * w picks the popup kind: 0 inflates the reminder-offset layout and wires its nine rows. Each
     * row stores its index in both tixingid and check_tixing_id, writes its label, and dismisses
     * the window. The window is created and shown after the if for any w.
     */
    public void showRemindPopup(Context context, int w) {
        if (w == 0) {
            popupView = LayoutInflater.from(context).inflate(R.layout.activity_tqwindow, null);
            butixing = popupView.findViewById(R.id.butixing);
            zhengdian = popupView.findViewById(R.id.zhengdian);
            wufenzhong = popupView.findViewById(R.id.wufenzhong);
            shiwufen = popupView.findViewById(R.id.shiwufen);
            sanshifen = popupView.findViewById(R.id.sanshifen);
            yixiaoshi = popupView.findViewById(R.id.yixiaoshi);
            yitian = popupView.findViewById(R.id.yitian);
            santian = popupView.findViewById(R.id.santian);
            wutian = popupView.findViewById(R.id.wutian);
            // Marks the previously chosen row before the window is shown.
            Check_ChongFu(check_tixing_id, w);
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
        }
        // The last argument makes the window focusable, so the back key and outside taps dismiss
        // it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setTouchable(true);
        // Showing the popup dims the activity to 0.4, so every dismissal path must restore alpha 1
        // here.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            WindowManager.LayoutParams params ;
            @Override
            public void onDismiss() {
                params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The activity window is dimmed to 40% opacity while the popup is open.
        params.alpha = 0.4f;
        getWindow().setAttributes(params);
        // The anchor view only supplies the window token; Gravity.BOTTOM with zero offsets pins
        // the popup to the bottom edge of the screen.
        popupWindow.showAtLocation(bwltx_line, Gravity.BOTTOM, 0, 0);
    }
    public void initTimePicker(Context context) {
        Calendar startDate = Calendar.getInstance();
        // Time gives the current fields with a zero-based month, hence the +1 when building text.
        Time t = new Time();
        t.setToNow(); // 取得系统时间
        int year = t.year;
        int month = t.month;
        int date = t.monthDay;
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; Apiutils.GetWeekday turns
        // that into the label shown after 周.
        String weekday = Apiutils.GetWeekday(startDate.get(Calendar.DAY_OF_WEEK));
        int hour = t.hour; // 0-23
        int minute = t.minute;
        bwl_tiem.setText(year + "年" + (month + 1) + "月" + date + "日 周" + weekday + " " + hour + ":" + minute);
        // Only the date part is parsed, so the time of day never reaches datetime_s.
        datetime_s = date2TimeStamp(year + "年" + (month + 1) + "月" + date + "日");
        Apiutils.SetLog("datetime_s:" + datetime_s);
        // Only year, month and day are reset, so the picker opens on today while the time fields
        // keep their current values from getInstance.
        startDate.set(year, month, date);
        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int year = c.get(Calendar.YEAR);
                // Calendar months are zero-based; +1 gives 1 to 12 for display and for parsing.
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH); // 获取当前月份的日期号码
                int weekday = c.get(Calendar.DAY_OF_WEEK);
                int hour = c.get(Calendar.HOUR_OF_DAY); // 24小时制
                bwl_tiem.setText(year + "年" + month + "月" + day + "日 周" + Apiutils.GetWeekday(weekday) +" " + hour + ":" + c.get(Calendar.MINUTE));
                gettimestr = year + "年" + month + "月" + day + "日 " + hour + ":" + c.get(Calendar.MINUTE);
                // As in the initial setup, the hour and minute are dropped here; datetime_s is
                // local midnight of the chosen day.
                datetime_s = date2TimeStamp(year + "年" + month + "月" + day + "日");
                // Month and day get a leading zero when below 10; hour and minute are appended as
                // plain ints. For month 3, day 15, 9:05 the second branch gives the year followed
                // by 031595.
                if (month > 9 && day > 9) {
                    txtime = "" + year + month + day + hour + c.get(Calendar.MINUTE);
                } else if (month <= 9 && day > 9) {
                    txtime = year + "0" + month + day + hour + c.get(Calendar.MINUTE) + "";
                } else if (month > 9 && day <= 9) {
                    txtime = "" + year + month + "0" + day + hour + c.get(Calendar.MINUTE);
                } else {
                    txtime = year + "0" + month + "0" + day + hour + c.get(Calendar.MINUTE) + "";
                }
            }
        }).setDate(startDate).setSubmitColor(R.color.text_msg).setCancelColor(R.color.text_msg).setOutSideCancelable(false)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒").build();
    }
    private boolean isSoftShowing() {//判断是否显示键盘
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The keyboard counts as open when the visible frame ends above two thirds of the decor
        // height. With height 1800 the limit is 1200, so a visible bottom of 1000 returns true and
        // 1800 returns false.
        return screenHeight * 2 / 3 > rect.bottom;
    }
private RelativeLayout zhengdian;
    private RelativeLayout wufenzhong;
    private RelativeLayout shiwufen;
    private RelativeLayout sanshifen;
    private RelativeLayout yixiaoshi;
    private RelativeLayout yitian;
    private RelativeLayout santian;
    private RelativeLayout wutian;
    /**
     * w == 1 works on the five repeat rows and any other w on the nine reminder rows. Each matched
     * case clears its group and then marks the row at id. An id with no matching case changes
     * nothing, not even the reset.
     */
    public void Check_ChongFu(int id,int w){
        if (w == 1){
            switch (id){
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
        }else {
            switch (id){
                case  0:
                    tixingBackground();
                    butixing.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case  1:
                    tixingBackground();
                    zhengdian.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case  2:
                    tixingBackground();
                    wufenzhong.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case  3:
                    tixingBackground();
                    shiwufen.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case  4:
                    tixingBackground();
                    sanshifen.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case  5:
                    tixingBackground();
                    yixiaoshi.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case  6:
                    tixingBackground();
                    yitian.setBackgroundResource(R.mipmap.check_yes);
                    break;
                case  7:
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
     * 作用：将"yyyy年MM月dd日"格式的字符串转成以秒为单位的时间戳，失败时返回空串
     */
    public static String date2TimeStamp(String date_str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            // SimpleDateFormat parses in the device's default time zone, so the same string gives
            // different seconds in different zones. Single-digit months and days such as "3月"
            // still parse against MM and dd.
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    private RelativeLayout butixing;
    @Override
    public void onClick(View view) {
        // Every row tap first calls loseFocus, so the picker and popup never open over the
        // keyboard.
        switch (view.getId()) {
            case R.id.tv_right:
                // An empty text blocks the save with a toast. Only the id, repeat type, day stamp
                // and content carry values; the other fields are sent as empty strings.
                if (!edit.getText().toString().equals("")) {
                    okHttp_postFromParameters(remindId, ""+ chongfuid, datetime_s, "", edit.getText().toString(), "", "", "");
                } else {
                    Apiutils.SetToast(this, "请填写提醒内容");
                }
                break;
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.bwltime_line:
                loseFocus();
                pvTime.show();
                break;
            case R.id.bwlbz_line:
                loseFocus();
                break;
            case R.id.bwltx_line:
                loseFocus();
                showRemindPopup(this, 0);
                break;
        }
    }

    /**
     * Runs the request on a new thread because Android forbids network calls on the main thread.
     * The reply body goes to updateHandler for UI work. A fresh OkHttpClient is built per call. On
     * an exception the stack trace is printed and no message is sent, so the screen shows nothing.
     */
    public void okHttp_postFromParameters(final String remindId, final String repeatetype, final String remindtime, final String birthdayperson, final String memcontent, final String commem, final String mark, final String address) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // execute() below blocks this worker thread until the server replies or the
                    // call fails.
                    OkHttpClient client = new OkHttpClient();
                    //构建请求Body
                    RequestBody form = new FormBody.Builder()
                            .add("logintoken", Url.USER_TOKEN)
                            .add("remindid", remindId)
                            .add("repeatetype", repeatetype)
                            .add("remindtime", remindtime)
                            .add("birthdayperson", birthdayperson)
                            .add("memcontent", memcontent)
                            .add("commem", commem)
                            .add("mark", mark)
                            .add("address", address)
                            .add("appflag", channelNumber+"-calendar")
                            .add("version", version)
                            .build();
                    //构建POST请求
                    Request request = new Request.Builder().url(Url.remindupdate).post(form).build();
                    Response response = client.newCall(request).execute();
                    // The body string is read once and handed on as msg.obj.
                    String json = response.body().string();
                    Message msg = new Message();
                    msg.obj = json;
                    // The handler was created on the main thread, so handleMessage runs there and
                    // may touch views.
                    updateHandler.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * The no-argument Handler binds to the looper of the creating thread, which is the main thread
     * because fields initialise while the activity is constructed.
     */
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    // getString throws JSONException when "code" or "msg" is missing or the body
                    // is not JSON; the catch below only prints it.
                    String code = json.getString("code");
                    String message = json.getString("msg");
                    // On success the event lets subscribers react to the changed reminder; the
                    // server message is shown and the screen closes. Any other code only shows the
                    // message.
                    if (code.equals("1")) {
                        EventBus.getDefault().post(new BeiWangLuSuccessBean());
                        Apiutils.SetToast(EditDayActivity.this, "" + message);
                        onBackPressed();
                    } else {
                        Apiutils.SetToast(EditDayActivity.this, "" + message);
                    }
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    };
    /**
     * Resets all nine reminder rows to the unchecked image before one is marked.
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
    /**
     * Resets the five repeat rows to the unchecked image before one is marked.
     */
    private void chongfuBackground(){
        buchongfu.setBackgroundResource(R.mipmap.check_default);
        nian.setBackgroundResource(R.mipmap.check_default);
        yue.setBackgroundResource(R.mipmap.check_default);
        zhou.setBackgroundResource(R.mipmap.check_default);
        tian.setBackgroundResource(R.mipmap.check_default);
    }
}
