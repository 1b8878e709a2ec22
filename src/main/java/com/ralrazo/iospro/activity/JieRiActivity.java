/*
 * Shows three fragment pages in a ViewPager kept in step with a three-tab TabLayout. Picking a tab
 * moves the pager by matching the tab's text, and a swipe selects the tab at the new position and
 * records that position in the static currentPage. okHttp_postFromParameters sends a form POST on
 * a worker thread and adds the stored login token, the channel-based appflag and the app version.
 * It hands the reply string to addHandler on the main thread. addHandler reads the code and msg
 * keys of the JSON reply, toasts the message and leaves the screen when code is "1".
 */
package com.ralrazo.iospro.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.ViewPagerAdapter;
import com.ralrazo.iospro.daysfragment.HotJieRiFragment;
import com.ralrazo.iospro.daysfragment.JieQiFragment;
import com.ralrazo.iospro.daysfragment.JieRiFragment;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.Url;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class JieRiActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private TabLayout mytab;
    private ViewPager home_pager;
    /**
     * Both are read once in onCreate, from the UMENG_CHANNEL meta-data and the app version. Every
     * POST sends them as appflag (the channel plus "-calendar", so a channel "web" gives
     * "web-calendar") and as version.
     */
    private String channelNumber,version;
    /**
     * Static, so every instance of this screen shares it. onPageSelected writes the position of
     * the page just shown.
     */
    public static int currentPage;
    private List<Fragment> fraglist;
    private ViewPagerAdapter pagerAdapter;
    /**
     * The page shown first once the adapter is set. 0 is the 法定节假日 page.
     */
    private int index = 0;
    public static long firstTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slide-in from the right lasts 200 ms and is set on the window before the layout is
        // inflated.
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);
        setContentView(R.layout.activity_add);
        mContext = this;
        //获取app当前的渠道号
        channelNumber = PublicUtils.getAppMetaData(mContext, "UMENG_CHANNEL");
        //获取当前APP的版本号
        version = PublicUtils.getVersion(mContext);
        // init looks up views from the layout, so it must come after setContentView.
        init();
    }

    public void init() {
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.jr);
        home_pager = findViewById(R.id.home_pager);
        mytab = findViewById(R.id.mytab);
        // The order of these three tabs must match the order of fraglist in AddFragment, because
        // onPageSelected selects the tab with the same index as the page.
        mytab.addTab(mytab.newTab().setText("法定节假日"));
        mytab.addTab(mytab.newTab().setText("二十四节气"));
        mytab.addTab(mytab.newTab().setText("热门节日"));
        mytab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by text, so each string here must equal the one passed to
                // addTab. A renamed tab would no longer move the pager.
                if (tab.getText().equals("法定节假日")){
                    home_pager.setCurrentItem(0);
                }
                if (tab.getText().equals("二十四节气")){
                    home_pager.setCurrentItem(1);
                }
                if (tab.getText().equals("热门节日")){
                    home_pager.setCurrentItem(2);
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Runs after the tabs are added, since MyPagerChangeListener looks tabs up by page
        // position.
        AddFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void AddFragment(){
        fraglist = new ArrayList<Fragment>();
        fraglist.add(new JieRiFragment());
        fraglist.add(new JieQiFragment());
        fraglist.add(new HotJieRiFragment());

        home_pager.setOnPageChangeListener(new MyPagerChangeListener());
        this.pagerAdapter = new ViewPagerAdapter(JieRiActivity.this.getSupportFragmentManager(),fraglist);
        home_pager.setAdapter(this.pagerAdapter);
        home_pager.setCurrentItem(index);
        // A limit of 3 is more than the two off-screen pages there can ever be, so all three
        // fragments stay created while the user switches between them.
        home_pager.setOffscreenPageLimit(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                onBackPressed();
                break;
        }
    }

    //viewpage的滑动事件监听器
    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        @Override
        public void onPageScrollStateChanged(int state) {

        }
        @Override
        public void onPageSelected(int position) {
            // Selecting the tab fires onTabSelected, which asks the pager for the page it is
            // already on.
            mytab.getTabAt(position).select();
            currentPage = position;
        }
    }

    /**
     * Built with no Looper argument, so it handles messages on the thread that created the
     * activity. That is the main thread, where toasts and onBackPressed may run.
     */
    public Handler addHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String message = "";
            try {
                Apiutils.setlog("msg" + ":" + msg.obj.toString());
                if (msg.obj != null) {
                    // The reply must be a JSON object such as {"code":"1","msg":"..."}. getString
                    // also turns a numeric 1 into "1", so both forms count as success.
                    JSONObject json = new JSONObject(msg.obj.toString());
                    // A missing "code" or "msg" key throws here. The catch below shows 添加失败.
                    String code = json.getString("code");
                    message = json.getString("msg");
                    // On success the screen closes first and the server's msg is shown after. Any
                    // other code only shows msg and the screen stays open.
                    if (code.equals("1")) {
                        onBackPressed();
                        Apiutils.SetToast(JieRiActivity.this, "" + message);
                    } else {
                        Apiutils.SetToast(JieRiActivity.this, "" + message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Apiutils.SetToast(JieRiActivity.this, "添加失败");
            }
        }
    };

    /**
     * The eight arguments are sent as form fields of the same names, next to logintoken, appflag
     * and version.
     */
    public void okHttp_postFromParameters(final String type, final String repeatetype, final String remindtime,
                                          final String birthdayperson, final String memcontent, final String commem,
                                          final String mark, final String address) {
        // The request runs on a new thread because network calls are not allowed on the main
        // thread, and the method returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("logintoken", Url.USER_TOKEN);
                    form.add("type", type);
                    form.add("repeatetype", repeatetype);
                    form.add("remindtime", remindtime);
                    form.add("birthdayperson", birthdayperson);
                    form.add("memcontent", memcontent);
                    form.add("commem", commem);
                    form.add("mark", mark);
                    form.add("address", address);
                    form.add("appflag", channelNumber+"-calendar");
                    form.add("version", version);
                    // execute blocks this worker thread until the server answers or the call
                    // fails.
                    Request request = new Request.Builder().url(Url.ADDTIXING).post(form.build()).build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    // The body is read whatever the HTTP status. A body that is not JSON makes
                    // addHandler show 添加失败.
                    String result = response.body().string();
                    Message message = new Message();
                    message.obj = result;
                    // Delivers the reply string to addHandler on the main thread.
                    addHandler.sendMessage(message);
                } catch (Exception e) {
                    // A failed call hands on an empty reply, which addHandler reports as 添加失败.
                    e.printStackTrace();
                    addHandler.sendMessage(addHandler.obtainMessage(0, ""));
                }
            }
        }).start();
    }

}
