/*
 * Hosts the app's main screen: a four-page ViewPager of fragments driven by a bottom tab bar, a
 * left drawer menu, and some startup work. onCreate registers with EventBus, requests runtime
 * permissions on API 23 and up, inflates the layout, stores a preference flag, and reads the
 * channel and version before calling init. init must run after setContentView because it looks up
 * views. Tab clicks and page swipes both go through ChangeColor, so the highlighted tab follows
 * the current page. A LeftMenuBean event unlocks and opens the drawer, and closing it locks it
 * again. getAddress fetches an address lookup off the main thread and hands the body to
 * addressHandler, which parses it into static fields.
 */
package com.ralrazo.iospro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ralrazo.iospro.mainfragment.AlmanacFragment;
import com.ralrazo.iospro.mainfragment.CalendarFragment;
import com.ralrazo.iospro.mainfragment.MineFragment;
import com.ralrazo.iospro.mainfragment.RemindFragment;
import com.ralrazo.iospro.model.LeftMenuBean;
import com.ralrazo.iospro.model.LochtingModel;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.SharedPrefUtil;
import com.ralrazo.iospro.util.Url;
import com.google.gson.Gson;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主Ativity
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * What-code that mHandler uses to recognise alias-setting messages; both onRestart and the
     * delayed retry in mAliasCallback post it with the alias string in obj.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final String TAG = MainActivity.class.getSimpleName();

    private ViewPager home_pager;
    private ViewPagerAdapter pagerAdapter;
    private List<Fragment> fraglist;
    private Context mContext;
    private ImageView homeicon, invitationicon, moneyicon, centericon;
    private TextView hometext, invitationtext, moneytext, centertext;

    private DrawerLayout mDrawerLayout;
    private MineFragment leftMenuFragment;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Static, so the last parsed address result outlives this activity instance and other classes
     * can read it without a reference to the activity.
     */
    public static LochtingModel locationModel;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It is static, so it
     * survives activity recreation, and it starts at 0, so the first press always counts as more
     * than 2000 ms after the previous one.
     */
    public static long firstTime = 0;
    /**
     * Set in onCreate before init runs, because getAddress puts both into its query string.
     */
    private String channelNumber, version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy; between the two calls, ModifyDataSuccess receives
        // LeftMenuBean posts.
        EventBus.getDefault().register(this);
        //获取设备的相关信息
        String device = Build.DEVICE;//设备名称
        String model = Build.MODEL;//设备型号
        Log.e(TAG, "设备名称 ----------- " + device);
        Log.e(TAG, "设备型号 ----------- " + model);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.ACCESS_FINE_LOCATION", "android.permission.CALL_PHONE", "android.permission.READ_LOGS", "android.permission.READ_PHONE_STATE",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.SET_DEBUG_APP", "android.permission.SYSTEM_ALERT_WINDOW",
                    "android.permission.GET_ACCOUNTS", "android.permission.WRITE_APN_SETTINGS"};
            // The request code is 123, but onRequestPermissionsResult only forwards to super, so
            // nothing here reacts to the user's answer.
            ActivityCompat.requestPermissions(this, mPermissionList, 123);
        }
        // Must come before init, since init and BottomRela find their views in this layout.
        setContentView(R.layout.activity_main);
        mContext = this;
        SharedPrefUtil mSharedPrefUtil = new SharedPrefUtil(mContext, "EnterApp");
        // Written as true on every launch, not only the first one.
        mSharedPrefUtil.putBoolean("is_first_time", true);
        mSharedPrefUtil.commit();
        //获取渠道号和版本号
        channelNumber = PublicUtils.getAppMetaData(mContext, "UMENG_CHANNEL");
        version = PublicUtils.getVersion(mContext);
        // Runs last because it calls getAddress, which needs channelNumber and version to be set.
        init();

    }

    /**
     * Delivered on the main thread whatever thread posted the event, which OpenLeftMenu needs
     * because it changes the drawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ModifyDataSuccess(LeftMenuBean event) {
        Log.e(TAG, "-首页侧滑菜单-----------");
        OpenLeftMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(MainActivity.this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(MainActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Order matters: AddFragment needs home_pager, and BottomRela must assign the icon and text
     * fields before ChangeColor(0) uses them.
     */
    public void init() {
        home_pager = findViewById(R.id.home_pager);
        AddFragment();
        BottomRela();
        ChangeColor(0);
        // Connectivity is cached once in a static flag at startup; nothing in this class refreshes
        // it later.
        Apiutils.isNetworkConnecteds = Apiutils.isNetworkConnected(MainActivity.this);
        getAddress(Url.latitude, Url.longitude);
        // Writes "islogin" = "1" into the "login" preferences on every init.
        mSharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putString("islogin", "1");
        mEditor.apply();
        mEditor.commit();
    }

    /**
     * 底部导航栏 点击改变颜色
     */
    public void ChangeColor(int i) {
        // Each branch gives one tab its selected icon and the tab_4d6eff colour, and gives the
        // other three their plain icons and tab_999999. Any value other than 0, 1 or 2 selects the
        // fourth tab, so 3 from the last page lands in the else branch.
        if (i == 0) {
            homeicon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.main_rl_select));
            invitationicon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.main_hl));
            moneyicon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.main_tx));
            centericon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.main_wd));
            hometext.setTextColor(getResources().getColor(R.color.tab_4d6eff));
            invitationtext.setTextColor(getResources().getColor(R.color.tab_999999));
            moneytext.setTextColor(getResources().getColor(R.color.tab_999999));
            centertext.setTextColor(getResources().getColor(R.color.tab_999999));
        } else if (i == 1) {
            homeicon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.main_rl));
            invitationicon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.main_hl_select));
            moneyicon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.main_tx));
            centericon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.main_wd));
            hometext.setTextColor(getResources().getColor(R.color.tab_999999));
            invitationtext.setTextColor(getResources().getColor(R.color.tab_4d6eff));
            moneytext.setTextColor(getResources().getColor(R.color.tab_999999));
            centertext.setTextColor(getResources().getColor(R.color.tab_999999));
        } else if (i == 2) {
            homeicon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.main_rl));
            invitationicon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.main_hl));
            moneyicon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.main_tx_select));
            centericon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.main_wd));
            hometext.setTextColor(getResources().getColor(R.color.tab_999999));
            invitationtext.setTextColor(getResources().getColor(R.color.tab_999999));
            moneytext.setTextColor(getResources().getColor(R.color.tab_4d6eff));
            centertext.setTextColor(getResources().getColor(R.color.tab_999999));
        } else {
            homeicon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.main_rl));
            invitationicon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.main_hl));
            moneyicon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.main_tx));
            centericon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.main_wd_select));
            hometext.setTextColor(getResources().getColor(R.color.tab_999999));
            invitationtext.setTextColor(getResources().getColor(R.color.tab_999999));
            moneytext.setTextColor(getResources().getColor(R.color.tab_999999));
            centertext.setTextColor(getResources().getColor(R.color.tab_4d6eff));
        }
    }

    /**
     * viewpagger 适配 Fragment
     */
    public void AddFragment() {
        // List order sets the page index (CalendarFragment 0, AlmanacFragment 1, RemindFragment 2,
        // MineFragment 3), which must match the indices used in onClick and ChangeColor.
        fraglist = new ArrayList<>();
        fraglist.add(new CalendarFragment());
        fraglist.add(new AlmanacFragment());
        fraglist.add(new RemindFragment());
        fraglist.add(new MineFragment());
        // The listener is attached before the adapter, so swipes drive the tab colours from the
        // start.
        home_pager.setOnPageChangeListener(new MyPagerChangeListener());
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fraglist);
        home_pager.setAdapter(pagerAdapter);
        home_pager.setCurrentItem(0);
        // A limit of 4 with four pages means every page is within range, so all fragments stay
        // alive once created and switching tabs does not rebuild them.
        home_pager.setOffscreenPageLimit(4);//预加载
    }

    /**
     * 底部导航栏布局
     */
    public void BottomRela() {
        //布局
        RelativeLayout homerela = findViewById(R.id.homerela);
        RelativeLayout invitationrela = findViewById(R.id.invitationrela);
        RelativeLayout moneyrela = findViewById(R.id.moneyrela);
        RelativeLayout centerrela = findViewById(R.id.centerrela);
        homerela.setOnClickListener(this);
        invitationrela.setOnClickListener(this);
        moneyrela.setOnClickListener(this);
        centerrela.setOnClickListener(this);
        //图片
        homeicon = findViewById(R.id.homeicon);
        invitationicon = findViewById(R.id.invitationicon);
        moneyicon = findViewById(R.id.moneyicon);
        centericon = findViewById(R.id.centericon);
        //文字
        hometext = findViewById(R.id.hometext);
        invitationtext = findViewById(R.id.invitationtext);
        moneytext = findViewById(R.id.moneytext);
        centertext = findViewById(R.id.centertext);
        //侧滑
        mDrawerLayout = findViewById(R.id.id_drawerLayout);
        // The drawer starts locked closed, so an edge swipe cannot open it; only OpenLeftMenu
        // unlocks it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
        // This is the MineFragment declared in the layout for the drawer, a separate instance from
        // the MineFragment page created in AddFragment; onDrawerOpened refreshes it.
        leftMenuFragment = (MineFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_leftmenu);
        // Called last because it needs mDrawerLayout to be assigned.
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // ChangeColor is called directly as well as through onPageSelected, because ViewPager
        // fires onPageSelected only when the page actually changes, for example not when the
        // current tab is tapped again.
        switch (v.getId()) {
            case R.id.homerela:
                home_pager.setCurrentItem(0);
                ChangeColor(0);
                break;
            case R.id.invitationrela:
                home_pager.setCurrentItem(1);
                ChangeColor(1);
                break;
            case R.id.moneyrela:
                home_pager.setCurrentItem(2);
                ChangeColor(2);
                break;
            case R.id.centerrela:
                home_pager.setCurrentItem(3);
                ChangeColor(3);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back works as a double press. Example: a press at t=10000 with firstTime 0 gives a gap
        // of 10000, which is more than 2000, so the toast shows, firstTime becomes 10000 and the
        // event is consumed. A press at t=11500 gives a gap of 1500, so finishAffinity closes this
        // activity and those below it in the task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {    //是否点击了 退出
            // 判断2次点击事件时间
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {   //如果两次按键时间间隔大于2秒，则不退出
                Apiutils.SetToast(MainActivity.this, "再按一次退出程序");
                firstTime = secondTime; //更新firstTime
                return true;
            } else {                                                    //两次按键小于2秒时，退出应用
                finishAffinity();
            }
        }
        // Reached by any other key and after finishAffinity, so the default handling still runs.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity. It
     * passes msg.obj to JPush as the alias, with null tags.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);
                    break;
                default:
            }
        }
    };

    /**
     * Code 0 needs no action. Code 6002 re-posts MSG_SET_ALIAS after 60,000 ms, with the alias
     * rebuilt from the current Url.USER_ID, so a changed id is picked up. Any other code ends the
     * attempt without a retry.
     */
    public TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    break;
                case 6002:
                    // 延迟 60 秒来调用 Handler 设置别名
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, "calendar_" + Url.USER_ID), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
        }
    };

    /**
     * Runs on the thread that constructed it (the activity's), so the toast and static updates
     * happen there. It expects a JSON object with "code" and "msg"; if either key is missing,
     * getString throws and the catch only prints the trace.
     */
    public Handler addressHandler = new Handler() {
        @Override
        public void handleMessage(Message msgs) {
            Log.e(TAG, "获取地址 ----------- " + msgs.obj.toString());
            try {
                if (msgs.obj != null) {
                    JSONObject jsonObject = new JSONObject(msgs.obj.toString());
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");

                    // The code is compared as a string; on "1" the whole body is mapped onto
                    // LochtingModel and its data code is copied into Url.address_code for use
                    // elsewhere.
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        locationModel = gson.fromJson(msgs.obj.toString(), LochtingModel.class);
                        Url.address_code = locationModel.getData().getCode();
                    } else {
                        Apiutils.SetToast(MainActivity.this, "" + msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //请求地址接口
    public void getAddress(String latitude, String longitude) {
        // Builds a new client for each call.
        OkHttpClient client = new OkHttpClient();
        // The query is built by plain concatenation, and appflag is the channel followed by
        // "-calendar".
        Request request = new Request.Builder()
                .get()
                .url(Url.GETADDRESS + "?lat=" + latitude + "&lng=" + longitude + "&appflag=" + channelNumber + "-calendar&version=" + version)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            // Failures are ignored: there is no retry and addressHandler is never called, so
            // locationModel and Url.address_code keep their previous values.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Runs on an OkHttp worker thread, so the body is handed to addressHandler
                    // instead of touching UI here.
                    String body = response.body().string();
                    // The raw body string travels in obj; addressHandler parses it.
                    Message message = new Message();
                    message.obj = body;
                    addressHandler.sendMessage(message);
                } catch (Exception e) {
                    // A body read failure is logged only, so no message is posted.
                    Apiutils.SetLog("" + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    //监听滑动的Viewpager滑动改变
    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // A swipe reaches the tab bar only through this call.
            ChangeColor(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private void initEvent() {
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                Log.w("onDrawerSlide", "slideOffset=" + slideOffset);
                // Child 0 of the drawer layout is treated as the main content that gets shifted.
                View mContent = mDrawerLayout.getChildAt(0);
                // Drawer views are told apart by their tag: "LEFT" fades in and pushes the content
                // right, and any other tag pushes the content left by the drawer width.
                if (drawerView.getTag().equals("LEFT")) {
                    //菜单渐变+主界面平移
                    float leftAlpha = 0.6f + 0.4f * (slideOffset);
                    ViewHelper.setAlpha(drawerView, leftAlpha);

                    ViewHelper.setTranslationX(mContent, drawerView.getMeasuredWidth() * slideOffset);
                    mContent.invalidate();

                } else {
                    //内容主界面平移
                    ViewHelper.setTranslationX(mContent, -drawerView.getMeasuredWidth() * slideOffset);
                    mContent.invalidate();
                }

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (drawerView.getTag().equals("LEFT")) {
                    // The menu data is reloaded every time the left drawer finishes opening.
                    leftMenuFragment.setDefaultDatas();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Re-locks after any close, so the left drawer opens again only through another
                // LeftMenuBean event.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    public void OpenLeftMenu() {
        // The drawer is opened first and then unlocked, so the user can swipe it shut while it is
        // showing.
        mDrawerLayout.openDrawer(Gravity.LEFT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The JPush alias "calendar_" plus the user id is set again each time the activity returns
        // from stopped, but only when a user id is present.
        if (!Url.USER_ID.equals("")) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, "calendar_" + Url.USER_ID));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus drops its reference to this
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
