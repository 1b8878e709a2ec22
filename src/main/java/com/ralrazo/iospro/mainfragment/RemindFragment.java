/*
 * Shows a month calendar, three reminder sections filled from a server list, and a panel with the
 * next three holidays. remindlist() sends the list request with the login token on an OkHttp
 * thread and posts the body to listHandler. listHandler parses it on the handler's looper, counts
 * entries by type code "1", "2" and "3", and appends one row per entry to bwl, srline or jnrline.
 * holiday() posts the current year from its own thread and hands the reply to holidayHandler,
 * which keeps the upcoming holidays and fills the three jieri slots. The list is requested again
 * from onResume when the static shuaxing flag is set, and from the EventBus subscribers for
 * reminder changes and login, while the logout event only empties the sections; the type counters
 * that listHandler sets decide whether the bwl_text, sr_text and jnr_text taps open AddActivity.
 */
package com.ralrazo.iospro.mainfragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activity.AddActivity;
import com.ralrazo.iospro.activity.BeiWangLuActivity;
import com.ralrazo.iospro.activity.JiNianRiActivity;
import com.ralrazo.iospro.activity.JieRiActivity;
import com.ralrazo.iospro.activity.LoginActivity;
import com.ralrazo.iospro.activity.ShengRiActivity;
import com.ralrazo.iospro.model.BWLSModel;
import com.ralrazo.iospro.model.BeiWangLuSuccessBean;
import com.ralrazo.iospro.model.CalendarModel;
import com.ralrazo.iospro.model.LoginSuccessBean;
import com.ralrazo.iospro.model.TuichuSuccessBean;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.Url;
import com.google.gson.Gson;
import com.haibin.calendarview.CalendarView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RemindFragment extends Fragment implements CalendarView.OnYearChangeListener,View.OnClickListener, CalendarView.OnMonthChangeListener {
    /**
     * Static, so one parsed reply is shared by every instance of this fragment. listHandler
     * replaces it on each reply whose code is "1", and nothing in this class clears it, so it
     * keeps the last successful list after logout.
     */
    public static BWLSModel bwlsModel;
    private static final String TAG = RemindFragment.class.getSimpleName();
    /**
     * Static reload flag: onResume reloads the reminder list only while it is true and the token
     * is set, and resets it to false first. Nothing in this class sets it to true, so a reload
     * through onResume depends on other code writing this public static field.
     */
    public static boolean shuaxing=false;
    private CalendarView calendarView;
    /**
     * bwl, srline and jnrline are the containers that listHandler appends rows to; the *_look
     * entries open the full list screens from onClick.
     */
    private LinearLayout bwl,srline,jnrline,bwl_look,sr_look,jnr_look,jr_look;
    private TextView bwl_bgtext,sr_bgtext,jnr_bgtext,bwl_text,sr_text,jnr_text;
    private TextView jieri1_text,jieri1_time,jieri1_day;
    private TextView jieri2_text,jieri2_time,jieri2_day;
    private TextView jieri3_text,jieri3_time,jieri3_day;
    private TextView titlecalendar,tv_addbwl,tv_shengriadd,tv_jnradd;
    private TextView jieri1,jieri2,jieri3;
    private RelativeLayout add_bwl,add_sr,add_jnr;
    private ImageView hometitleadd;
    /**
     * Set from getActivity() in onCreateView and used for the two lookups there; the handlers call
     * getActivity() directly instead.
     */
    private Context mContext;
    private View root;
    /**
     * Read once in onCreateView and sent with both requests: channelNumber with "-calendar"
     * appended as appflag, version as is. Both are null until onCreateView has run, so the
     * requests must start after it.
     */
    private String channelNumber,version;
    /**
     * Entry counts by type code from the last successful reply: bwlint for "1", sint for "2",
     * jnrint for "3". They start at 0, are reset and recounted in listHandler, and gate the
     * bwl_text, sr_text and jnr_text taps in onClick.
     */
    public int bwlint=0,sint=0,jnrint=0;
    public CalendarModel holidayModel;
    /**
     * Working copy of the reply's entries in server order; listHandler clears and refills it, and
     * the three build loops read from it.
     */
    public ArrayList<BWLSModel.data> remindList = new ArrayList<>();

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the fragment, where it may touch views. msg.obj carries the raw body posted by remindlist();
     * it must be JSON with fields "code" and "msg", otherwise getString throws and the catch at
     * the end only prints the trace.
     */
    public Handler listHandler=new Handler(){
        public void handleMessage(Message msg){
            try {
                // A message without obj is ignored.
                if(msg.obj!=null){
                    JSONObject json=new JSONObject(msg.obj.toString());
                    String code=json.getString("code");
                    String message=json.getString("msg");
                    if(code.equals("1")){
                        Gson gson=new Gson();
                        // Gson parses the same text again into the full model. getData supplies
                        // the entries; a null data list would make addAll throw
                        // NullPointerException into the catch below.
                        bwlsModel=gson.fromJson(msg.obj.toString(),BWLSModel.class);
                        if(remindList!=null&&remindList.size()>0){
                            remindList.clear();
                        }
                        // Replaces the cached list with the new reply in server order. bwlsModel
                        // keeps the whole parsed reply.
                        remindList.addAll(bwlsModel.getData());
                        // Counts are zeroed before recounting so they describe only this reply.
                        // Example: types "1", "3", "1" give bwlint 2, sint 0 and jnrint 1; any
                        // other type code is counted nowhere and gets no row.
                        bwlint=0;
                        sint=0;
                        jnrint=0;
                        for (int i=0;i<remindList.size();i++){
                            if(remindList.get(i).getType().equals("1")){
                                bwlint++;
                            }
                            if(remindList.get(i).getType().equals("2")){
                                sint++;
                            }
                            if(remindList.get(i).getType().equals("3")){
                                jnrint++;
                            }
                        }
                        // With at least one entry the empty hint is hidden, the add label becomes
                        // "继续添加" and the container gets the R.color.view background. Each row
                        // below is white with a 2-pixel top margin, so that background shows as a
                        // thin line between rows.
                        if(bwlint>0){
                            bwl_bgtext.setVisibility(View.GONE);
                            tv_addbwl.setText("继续添加");
                            bwl.setBackgroundColor(getActivity().getResources().getColor(R.color.view));
                            // Scans the whole list again and keeps type "1" entries, so rows
                            // appear in server order, not sorted by time.
                            for (int i=0;i<remindList.size();i++){
                                if(remindList.get(i).getType().equals("1")){
                                    //创建父布局
                                    LinearLayout linearlayout = new LinearLayout(getActivity());
                                    //定义子布局
                                    TextView tv_time = new TextView(getActivity());
                                    TextView tv_title = new TextView(getActivity());
                                    //定义父布局参数
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    //定义子布局参数
                                    LinearLayout.LayoutParams params_1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

                                    params_1.setMargins(30,24,0,24);
                                    params2.setMargins(30,24,0,24);
                                    //整体布局,线,整个布局
                                    params.setMargins(0,2,0,0);
                                    linearlayout.setLayoutParams(params);
                                    //内部横向排列
                                    linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                                    linearlayout.setBackgroundColor(getActivity().getResources().getColor(R.color.colorwhite));
                                    //左边的时间部分
                                    tv_time.setLayoutParams(params_1);
                                    // getRemindtime is a count of seconds held as text.
                                    // Long.valueOf throws NumberFormatException on a non-numeric
                                    // value; the outer catch prints it and rendering stops there,
                                    // keeping rows already added and skipping the later sections.
                                    tv_time.setText(getDateToString(Long.valueOf(remindList.get(i).getRemindtime())));
                                    tv_time.setTextColor(getActivity().getResources().getColor(R.color.tab_4d6eff));
                                    tv_time.setTextSize(12);
                                    tv_time.setGravity(Gravity.CENTER);
                                    //右边的文字部分
                                    tv_title.setLayoutParams(params2);
                                    // The memo section shows getMemcontent; the other two sections
                                    // use getBirthdayperson and getCommem instead.
                                    tv_title.setText(remindList.get(i).getMemcontent());
                                    tv_title.setTextColor(getActivity().getResources().getColor(R.color.text_msg));
                                    tv_title.setTextSize(12);
                                    tv_title.setGravity(Gravity.CENTER);
                                    linearlayout.addView(tv_time);
                                    linearlayout.addView(tv_title);
                                    bwl.addView(linearlayout);
                                }
                                // True only when i is the last index, whatever that entry's type,
                                // so each pass adds one empty white block after all rows. Example:
                                // with four entries it runs at i = 3. params gives it the same
                                // 2-pixel top margin as the rows, so the divider line also shows
                                // above it.
                                if(remindList.size()-i==1){
                                    RelativeLayout relativeLayout_line=new RelativeLayout(getActivity());
                                    android.widget.RelativeLayout.LayoutParams params3 = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    android.widget.RelativeLayout.LayoutParams params2 = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params2.setMargins(30,24,30,24);
                                    params.setMargins(0,2,0,0);
                                    params3.setMargins(0,10,0,10);
                                    params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                    params3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                    relativeLayout_line.setLayoutParams(params);
                                    relativeLayout_line.setBackgroundColor(getActivity().getResources().getColor(R.color.colorwhite));
                                    bwl.addView(relativeLayout_line);
                                }

                            }
                        }else {
                            // Only the hint is shown again here; the add label and container
                            // background keep whatever an earlier reply set.
                            bwl_bgtext.setVisibility(View.VISIBLE);
                        }
                        // Birthday section, built the same way as the memo section from type "2"
                        // entries.
                        if(sint>0){
                            sr_bgtext.setVisibility(View.GONE);
                            tv_shengriadd.setText("继续添加");
                            srline.setBackgroundColor(getActivity().getResources().getColor(R.color.view));
                            for (int i=0;i<remindList.size();i++){
                                if(remindList.get(i).getType().equals("2")){
                                    //创建父布局
                                    LinearLayout linearlayout = new LinearLayout(getActivity());
                                    //定义子布局
                                    TextView tv_time = new TextView(getActivity());
                                    TextView tv_title = new TextView(getActivity());
                                    //定义父布局参数
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    //定义子布局参数
                                    LinearLayout.LayoutParams params_1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params_1.setMargins(30,24,0,24);
                                    params2.setMargins(30,24,0,24);
                                    //整体布局,线,整个布局
                                    params.setMargins(0,2,0,0);
                                    linearlayout.setLayoutParams(params);
                                    //内部横向排列
                                    linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                                    linearlayout.setBackgroundColor(getActivity().getResources().getColor(R.color.colorwhite));
                                    //左边的时间部分
                                    tv_time.setLayoutParams(params_1);
                                    tv_time.setText(getDateToString(Long.valueOf(remindList.get(i).getRemindtime())));
                                    tv_time.setTextColor(getActivity().getResources().getColor(R.color.tab_4d6eff));
                                    tv_time.setTextSize(12);
                                    tv_time.setGravity(Gravity.CENTER);
                                    //右边的文字部分
                                    tv_title.setLayoutParams(params2);
                                    // Birthday rows show the person from getBirthdayperson next to
                                    // the month and day.
                                    tv_title.setText(remindList.get(i).getBirthdayperson());
                                    tv_title.setTextColor(getActivity().getResources().getColor(R.color.text_msg));
                                    tv_title.setTextSize(12);
                                    tv_title.setGravity(Gravity.CENTER);
                                    linearlayout.addView(tv_time);
                                    linearlayout.addView(tv_title);
                                    srline.addView(linearlayout);
                                }
                                if(remindList.size()-i==1){
                                    RelativeLayout relativeLayout_line=new RelativeLayout(getActivity());
                                    android.widget.RelativeLayout.LayoutParams params3 = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    android.widget.RelativeLayout.LayoutParams params2 = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params2.setMargins(30,24,30,24);
                                    params.setMargins(0,2,0,0);
                                    params3.setMargins(0,10,0,10);
                                    params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                    params3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                    relativeLayout_line.setLayoutParams(params);
                                    relativeLayout_line.setBackgroundColor(getActivity().getResources().getColor(R.color.colorwhite));
                                    srline.addView(relativeLayout_line);
                                }
                            }
                        }else {
                            sr_bgtext.setVisibility(View.VISIBLE);
                        }
                        // Anniversary section for type "3" entries. Its rows use a 40-pixel left
                        // margin and 34-pixel top and bottom margins, so they are taller than the
                        // rows of the two sections above.
                        if(jnrint>0){
                            jnr_bgtext.setVisibility(View.GONE);
                            tv_jnradd.setText("继续添加");
                            jnrline.setBackgroundColor(getActivity().getResources().getColor(R.color.view));
                            for (int i=0;i<remindList.size();i++){
                                if(remindList.get(i).getType().equals("3")){
                                    //创建父布局
                                    LinearLayout linearlayout = new LinearLayout(getActivity());
                                    //定义子布局
                                    TextView tv_time = new TextView(getActivity());
                                    TextView tv_title = new TextView(getActivity());
                                    //定义父布局参数
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    //定义子布局参数
                                    LinearLayout.LayoutParams params_1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params_1.setMargins(40,34,0,34);
                                    params2.setMargins(40,34,0,34);
                                    //整体布局,线,整个布局
                                    params.setMargins(0,2,0,0);
                                    linearlayout.setLayoutParams(params);
                                    //内部横向排列
                                    linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                                    linearlayout.setBackgroundColor(getActivity().getResources().getColor(R.color.colorwhite));
                                    //左边的时间部分
                                    tv_time.setLayoutParams(params_1);
                                    tv_time.setText(getDateToString(Long.valueOf(remindList.get(i).getRemindtime())));
                                    tv_time.setTextColor(getActivity().getResources().getColor(R.color.tab_4d6eff));
                                    tv_time.setTextSize(12);
                                    tv_time.setGravity(Gravity.CENTER);
                                    //右边的文字部分
                                    tv_title.setLayoutParams(params2);
                                    // Anniversary rows show getCommem as the title.
                                    tv_title.setText(remindList.get(i).getCommem());
                                    tv_title.setTextColor(getActivity().getResources().getColor(R.color.text_msg));
                                    tv_title.setTextSize(12);
                                    tv_title.setGravity(Gravity.CENTER);
                                    linearlayout.addView(tv_time);
                                    linearlayout.addView(tv_title);
                                    jnrline.addView(linearlayout);
                                }
                                if(remindList.size()-i==1){
                                    RelativeLayout relativeLayout_line=new RelativeLayout(getActivity());
                                    android.widget.RelativeLayout.LayoutParams params3 = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    android.widget.RelativeLayout.LayoutParams params2 = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params2.setMargins(30,24,30,24);
                                    params.setMargins(0,2,0,0);
                                    params3.setMargins(0,10,0,10);
                                    params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                    params3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                    relativeLayout_line.setLayoutParams(params);
                                    relativeLayout_line.setBackgroundColor(getActivity().getResources().getColor(R.color.colorwhite));
                                    jnrline.addView(relativeLayout_line);
                                }
                            }
                        }else {
                            jnr_bgtext.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // Any code other than "1" shows the server's msg as a toast and leaves the
                        // sections, the counters and bwlsModel as they were.
                        Apiutils.SetToast(getActivity(),message+"");
                    }
                }
            }catch (Exception e){
                // Any parse, format or view error ends this message here; rows drawn before the
                // error stay on screen.
                e.printStackTrace();
            }
        }
        /**
         * 时间戳转换成固定格式
         */
        public String getDateToString(long time) {
            // The stored value is in seconds, so it is scaled to milliseconds for Date.
            // SimpleDateFormat uses the device's default time zone and drops the year, so two
            // timestamps exactly a year apart usually print the same text.
            Date d = new Date(time * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            return sdf.format(d);
        }
    };
    public boolean listret=false;
    /**
     * Parallel lists filled by holidayHandler: index i in time holds the date of the holiday named
     * at index i in name.
     */
    ArrayList<String> time = new ArrayList<>();
    ArrayList<String> name = new ArrayList<>();
    /**
     * Runs on the same looper as listHandler; msg.obj is the holiday reply posted by holiday().
     * Entries are taken in the order the server sends them, so the three slots show the first
     * three kept entries in that order.
     */
    public Handler holidayHandler=new Handler(){
        public void handleMessage(Message msg){
            try {
                if(msg.obj!=null){
                    JSONObject json=new JSONObject(msg.obj.toString());
                    String code=json.getString("code");
                    String message=json.getString("msg");
                    if(code.equals("1")){
                        String stime="";
                        Gson gson=new Gson();
                        // getData() of this model is read on every loop test, so it must be
                        // non-null for a code "1" reply, or the loop throws into the catch.
                        holidayModel=gson.fromJson(msg.obj.toString(),CalendarModel.class);

                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                        // Today as yyyy-MM-dd in the device time zone, the same format that
                        // dateDiff parses, so both sides of each comparison fall at midnight.
                        stime=df.format(new Date());// new Date()为获取当前系统时间

                        for (int i=0;i<holidayModel.getData().size();i++){
                            // dateDiff returns 0 for a date before today and at least 1 otherwise,
                            // so past holidays are dropped and today's holiday is kept.
                            if(dateDiff(stime,holidayModel.getData().get(i).getDate())>0){
                                // Adds a holiday only if its name differs from the last one kept,
                                // so a run of consecutive entries with one name keeps just its
                                // first date. Example: names A, A, A, B keep A with the first A
                                // date, then B; a name that comes back after another name is kept
                                // again.
                                if(name.size()<=0||!holidayModel.getData().get(i).getName().equals(name.get(name.size()-1)))
                                {
                                    time.add(holidayModel.getData().get(i).getDate());
                                    name.add(holidayModel.getData().get(i).getName());
                                }
                            }
                        }
                        for (int i=0;i<name.size();i++){
                            Apiutils.SetLog(name.get(i));
                        }
                        // These reads expect at least three kept holidays. With fewer, get throws
                        // IndexOutOfBoundsException, the catch below prints it, and slots filled
                        // before that point keep their new text.
                        jieri1.setText(name.get(0));
                        jieri1_time.setText(time.get(0));
                        // The count comes from dateDiff, so a holiday today or tomorrow both read
                        // "1天", and one three days ahead reads "3天".
                        jieri1_day.setText(dateDiff(stime,time.get(0))+"天");
                        jieri1_text.setText("距离");
                        jieri2.setText(name.get(1));
                        jieri2_time.setText(time.get(1));
                        jieri2_day.setText(dateDiff(stime,time.get(1))+"天");
                        jieri2_text.setText("距离");
                        jieri3.setText(name.get(2));
                        jieri3_time.setText(time.get(2));
                        jieri3_day.setText(dateDiff(stime,time.get(2))+"天");
                        jieri3_text.setText("距离");


                    }else {
                        Apiutils.SetToast(getActivity(),message+"");
                    }
                }
            }catch (Exception e){
                // A failure here leaves the holiday slots with whatever text they held before.
                e.printStackTrace();
            }
        }
    };


    /**
     * Registers for events, binds views and sends both requests.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_tixing, container, false);
        // Undone in onDestroy, so a view made again for the same fragment does not register it
        // twice. The subscribers below touch views, which is why they run on the main thread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both values are read through mContext and must be ready before InitView, since InitView
        // starts the requests that send them.
        mContext=getActivity();
        channelNumber = PublicUtils.getAppMetaData(mContext, "UMENG_CHANNEL");
        version=PublicUtils.getVersion(mContext);
        InitView(root);
        return root;
    }

    /**
     * Binds every view of fragment_tixing, makes this fragment the click listener and starts the
     * requests, so it must run after channelNumber and version are set. The reminder list is
     * fetched only when a token exists; the holiday panel is fetched either way.
     */
    public void InitView(View view){
        jieri1=view.findViewById(R.id.jieri1);
        jieri1_text=view.findViewById(R.id.jieri1_text);
        jieri1_time=view.findViewById(R.id.jieri1_time);
        jieri1_day=view.findViewById(R.id.jieri1_day);
        jieri2=view.findViewById(R.id.jieri2);
        jieri2_text=view.findViewById(R.id.jieri2_text);
        jieri2_time=view.findViewById(R.id.jieri2_time);
        jieri2_day=view.findViewById(R.id.jieri2_day);
        jieri3=view.findViewById(R.id.jieri3);
        jieri3_text=view.findViewById(R.id.jieri3_text);
        jieri3_time=view.findViewById(R.id.jieri3_time);
        jieri3_day=view.findViewById(R.id.jieri3_day);
        jr_look=view.findViewById(R.id.jr_look);
        jr_look.setOnClickListener(this);
        calendarView=view.findViewById(R.id.calendarviews);
        titlecalendar=view.findViewById(R.id.titlecalendar);
        hometitleadd=view.findViewById(R.id.hometitleadd);
        hometitleadd.setOnClickListener(this);
        // The header shows the calendar's current year and month without zero padding, so month 3
        // appears as "3月"; onMonthChange keeps it in step when the calendar pages.
        titlecalendar.setText(calendarView.getCurYear()+"年"+calendarView.getCurMonth()+"月");
        bwl_look=view.findViewById(R.id.bwl_look);
        bwl_look.setOnClickListener(this);
        sr_look=view.findViewById(R.id.sr_look);
        jnr_look=view.findViewById(R.id.jnr_look);
        sr_look.setOnClickListener(this);
        jnr_look.setOnClickListener(this);
        sr_bgtext=view.findViewById(R.id.sr_bgtext);
        jnr_bgtext=view.findViewById(R.id.jnr_bgtext);
        bwl_bgtext=view.findViewById(R.id.bwl_bgtext);
        bwl=view.findViewById(R.id.bwls);
        srline=view.findViewById(R.id.srs);
        jnrline=view.findViewById(R.id.jnrs);
        tv_addbwl=view.findViewById(R.id.tv_addbwl);
        tv_shengriadd=view.findViewById(R.id.tv_shengriadd);
        tv_jnradd=view.findViewById(R.id.tv_jnradd);
        add_bwl=view.findViewById(R.id.add_bwl);
        add_bwl.setOnClickListener(this);
        add_sr=view.findViewById(R.id.add_sr);
        add_sr.setOnClickListener(this);
        add_jnr=view.findViewById(R.id.add_jnr);
        bwl_text=view.findViewById(R.id.bwl_text);
        sr_text=view.findViewById(R.id.sr_text);
        jnr_text=view.findViewById(R.id.jnr_text);
        bwl_text.setOnClickListener(this);
        sr_text.setOnClickListener(this);
        jnr_text.setOnClickListener(this);
        add_jnr.setOnClickListener(this);
        // Only the month listener is registered here; it rewrites the header on each page change.
        calendarView.setOnMonthChangeListener(this);
        Log.i(TAG, "-----Url.USER_TOKEN------------------"+(!PublicUtils.isEmpty(Url.USER_TOKEN)));
        if(!PublicUtils.isEmpty(Url.USER_TOKEN)){
            remindlist();
        }
        holiday();
    }


    /**
     * Entries that need an account open LoginActivity when no token exists, then return without
     * opening the target. The "index" extra follows the sections: "0" for bwl, "1" for sr, "2" for
     * jnr. Each value is one less than that section's type code in listHandler.
     */
    @Override
    public void onClick(View view) {
        // Six entries check the token first: the three add buttons, bwl_look, jnr_look and
        // sr_look. hometitleadd and jr_look skip that check, and the three *_text taps depend on
        // the counters instead.
        switch (view.getId()){
            case R.id.add_bwl:
                if(PublicUtils.isEmpty(Url.USER_TOKEN)){
                    startActivity(new Intent(getActivity(), LoginActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                    return;
                }
                Intent intent=new Intent(getActivity(), AddActivity.class);
                intent.putExtra("index","0");
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                break;
            case R.id.add_jnr:
                if(PublicUtils.isEmpty(Url.USER_TOKEN)){
                    startActivity(new Intent(getActivity(), LoginActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                    return;
                }
                Intent intent2=new Intent(getActivity(), AddActivity.class);
                intent2.putExtra("index","2");
                startActivity(intent2, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                break;
            case R.id.add_sr:
                if(PublicUtils.isEmpty(Url.USER_TOKEN)){
                    startActivity(new Intent(getActivity(), LoginActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                    return;
                }
                Intent intent3=new Intent(getActivity(), AddActivity.class);
                intent3.putExtra("index","1");
                startActivity(intent3, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                break;
            case R.id.bwl_look:
                if(PublicUtils.isEmpty(Url.USER_TOKEN)){
                    startActivity(new Intent(getActivity(), LoginActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                    return;
                }
                startActivity(new Intent(getActivity(), BeiWangLuActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                break;
            // Opens the memo add screen only when the last reply held at least one type "1" entry;
            // with a count of 0 the tap does nothing.
            case R.id.bwl_text:
                if(this.bwlint>0){
                    Intent intent5=new Intent(getActivity(), AddActivity.class);
                    intent5.putExtra("index","0");
                    startActivity(intent5, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
            // The header add button always opens the memo add screen with index "0", without a
            // token check.
            case R.id.hometitleadd:
                Intent intent6=new Intent(getActivity(), AddActivity.class);
                intent6.putExtra("index","0");
                startActivity(intent6, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                break;
            case R.id.jnr_look:
                if(PublicUtils.isEmpty(Url.USER_TOKEN)){
                    startActivity(new Intent(getActivity(), LoginActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                    return;
                }
                startActivity(new Intent(getActivity(), JiNianRiActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                break;
            case R.id.jnr_text:
                if(this.jnrint>0){
                    Intent intent4=new Intent(getActivity(), AddActivity.class);
                    intent4.putExtra("index","2");
                    startActivity(intent4, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
            // The holiday list needs no account, in line with holiday() sending no token.
            case R.id.jr_look:
                startActivity(new Intent(getActivity(), JieRiActivity.class),ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                break;
            case R.id.sr_look:
                if(PublicUtils.isEmpty(Url.USER_TOKEN)){
                    startActivity(new Intent(getActivity(), LoginActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                    return;
                }
                startActivity(new Intent(getActivity(), ShengRiActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                break;
            // Opens the birthday add screen only when the last reply held at least one type "2"
            // entry.
            case R.id.sr_text:
                if(this.sint>0){
                    Intent intent1=new Intent(getActivity(), AddActivity.class);
                    intent1.putExtra("index","1");
                    startActivity(intent1, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
        }
    }

    @Override
    public void onYearChange(int year) {
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Rebuilds the header from the page now shown, in the same format as InitView.
        titlecalendar.setText(year+"年"+month+"月");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume--shuaxing---------"+shuaxing);
        Log.e(TAG, "onResume--Url.USER_TOKEN---------"+(!PublicUtils.isEmpty(Url.USER_TOKEN)));
        // A reload happens only with a token and the flag set. The flag is cleared first, so one
        // set causes one reload. The containers are emptied because listHandler only appends.
        if(!PublicUtils.isEmpty(Url.USER_TOKEN)&&shuaxing){
            shuaxing=false;
            bwl.removeAllViews();
            srline.removeAllViews();
            jnrline.removeAllViews();
            remindlist();
        }
    }

    /**
     * Clears all three containers before reloading so the new reply does not add rows after the
     * old ones. It runs whether or not a token exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BeiWangLuSuccess(BeiWangLuSuccessBean userModel) {
        Log.e(TAG, "------------删除修改备忘录-----------");
        bwl.removeAllViews();
        srline.removeAllViews();
        jnrline.removeAllViews();
        remindlist();
    }

    /**
     * Requests the list after a login, but only when the token is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginSuccess(LoginSuccessBean userModel) {
        Log.i(TAG, "------------登录成功-----------");
        Log.i(TAG, "登录成功--Url.USER_TOKEN------------------"+(!PublicUtils.isEmpty(Url.USER_TOKEN)));
        if(!PublicUtils.isEmpty(Url.USER_TOKEN)){
            remindlist();
        }
    }
    /**
     * Resets the three sections to their empty state with the add prompts, and no request is made.
     * Existing rows are removed; the containers stay shown for the rows of the next login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TuichuSuccess(TuichuSuccessBean userModel) {
        Log.i(TAG, "------------退出或者注销账号，刷新提醒模块-----------");
        Log.i(TAG, "退出或者注销账号，刷新提醒模块--Url.USER_TOKEN------------------"+(!PublicUtils.isEmpty(Url.USER_TOKEN)));
        bwl_bgtext.setVisibility(View.VISIBLE);
        add_bwl.setVisibility(View.VISIBLE);
        sr_bgtext.setVisibility(View.VISIBLE);
        add_sr.setVisibility(View.VISIBLE);
        jnr_bgtext.setVisibility(View.VISIBLE);
        add_jnr.setVisibility(View.VISIBLE);
        bwl.removeAllViews();
        srline.removeAllViews();
        jnrline.removeAllViews();
        // Restores the label that listHandler changes to "继续添加" once a section has entries.
        tv_addbwl.setText("点此添加");
        tv_shengriadd.setText("点此添加");
        tv_jnradd.setText("点此添加");
    }

    /**
     * Builds a new OkHttpClient on each call and sends a GET with the token, appflag and version
     * as query parameters joined by string concatenation. Example: a channel of "abc" gives
     * appflag=abc-calendar. Call it only after onCreateView, since channelNumber and version are
     * set there.
     */
    public void remindlist(){
        OkHttpClient client=new OkHttpClient();
        Request request=new Request.Builder()
                .get()
                .url(Url.GETBWL+"?logintoken="+Url.USER_TOKEN+"&appflag="+channelNumber+"-calendar&version="+version)
                .build();
        Call call=client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            // A failed request posts nothing, so listHandler does not run and the sections keep
            // their current rows.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // This runs on an OkHttp thread, so the body is handed to listHandler instead
                    // of touching views here. string() reads the whole body and closes it.
                    final String ResponseData=response.body().string();
                    Log.e(TAG, "获取备忘录-----------"+ResponseData);
                    // The body is passed as msg.obj; listHandler reads it with toString, so it
                    // must be a String holding JSON.
                    Message msg=new Message();
                    msg.obj=ResponseData;
                    listHandler.sendMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Uses a blocking execute, hence its own thread; the reply goes through holidayHandler. The
     * year parameter is the current year and does not follow the year shown in the calendar.
     */
    public void holiday(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    // The year is the current four-digit year in the device's default time zone;
                    // appflag uses the same channel plus "-calendar" form as remindlist().
                    FormBody requestBody = new FormBody.Builder()
                            .add("year",new SimpleDateFormat("yyyy").format(new Date()))
                            .add("appflag",channelNumber+"-calendar")
                            .add("version",version)
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.JIARI)
                            .post(requestBody)
                            .build();
                    // execute blocks this thread until the reply arrives, which is why holiday()
                    // runs on its own thread and not the main one.
                    Response response = client.newCall(request).execute();
                    // An IOException or a null body lands in the catch; holidayHandler then never
                    // runs and the panel keeps its layout text.
                    String ResponseData=response.body().string();
                    Log.e(TAG, "节假日-----------"+ResponseData);
                    Message msg=new Message();
                    msg.obj=ResponseData;
                    holidayHandler.sendMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 计算两个日期之间的天数，同一天返回1，结束日期在前返回0
     */
    public long dateDiff(String startTime, String endTime) {
        // Both strings are parsed as yyyy-MM-dd in the default time zone, so each becomes midnight
        // of its day. The difference in milliseconds is divided by 86,400,000, truncating toward
        // zero.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long between=(format.parse(endTime).getTime()-format.parse(startTime).getTime());
            // Example: an end three days after the start gives 259,200,000 ms and day 3; an end
            // one day before the start gives day -1.
            long day=between/(24*60*60*1000);
            long hour=(between/(60*60*1000)-day*24);
            long min=((between/(60*1000))-day*24*60-hour*60);
            long s=(between/1000-day*24*60*60-hour*60*60-min*60);
            // Day 1 or more is returned as is, so tomorrow gives 1. Day 0 (the same day) also
            // gives 1, while negative days and unparseable input fall through to 0.
            if(day>=1){
                return day;
            }else if(day==0){
                return 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        // Stops event delivery to this fragment; it pairs with the registration in onCreateView.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
