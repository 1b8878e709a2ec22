/*
 * Lets the user create one reminder of three kinds: memo, birthday or anniversary. A TabLayout and
 * a ViewPager of three fragments are kept in step in both directions, and the static currentPage
 * records which kind is showing. On confirm, the activity reads the input from static fields of
 * the matching fragment. It then posts a form to Url.ADDTIXING on a worker thread, and addHandler
 * handles the JSON reply on the main thread. A reply with code "1" raises RemindFragment.shuaxing
 * and closes the page.
 */
package com.ralrazo.iospro.activity;

import android.content.Context;
import android.content.Intent;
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
import com.ralrazo.iospro.daysfragment.JinianriFragment;
import com.ralrazo.iospro.daysfragment.LowdayFragment;
import com.ralrazo.iospro.daysfragment.NiecdayFragment;
import com.ralrazo.iospro.mainfragment.RemindFragment;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.Url;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 添加提醒
 */
public class AddActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private String channelNumber;
    private String version;
    /**
     * The starting page, taken from the string extra "index"; 0 means the memo page. It is
     * expected to be 0, 1 or 2, matching the three pages added in AddFragment.
     */
    private int index = 0;

    private TabLayout mytab;
    private ViewPager home_pager;
    private List<Fragment> fraglist;
    private ViewPagerAdapter pagerAdapter;
    //时间记录-------------------------------------------------------
    public static long firstTime = 0;
    //当前选中的页面---------------------------------------------------
    public static int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);
        setContentView(R.layout.activity_add);
        mContext = this;
        // Both values are sent with every post: the channel as appflag "<channel>-calendar", and
        // the app version as version.
        channelNumber = PublicUtils.getAppMetaData(mContext, "UMENG_CHANNEL");
        version = PublicUtils.getVersion(mContext);
        init();
    }

    public void init() {
        Intent intent = getIntent();
        String indexStr = intent.getStringExtra("index");
        if (!PublicUtils.isEmpty(indexStr)) {
            // A non-numeric extra makes parseInt throw here, during onCreate.
            index = Integer.parseInt(indexStr);
        }

        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        TextView tv_title = findViewById(R.id.tv_titile_name);
        tv_title.setText(R.string.tixings);

        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.return_rela_text);
        tv_right.setOnClickListener(this);

        home_pager = findViewById(R.id.home_pager);
        mytab = findViewById(R.id.mytab);
        // The tab order has to match the fragment order in AddFragment and the case numbers in
        // onClick: memo 0, birthday 1, anniversary 2.
        mytab.addTab(mytab.newTab().setText("备忘录"));
        mytab.addTab(mytab.newTab().setText("生日"));
        mytab.addTab(mytab.newTab().setText("纪念日"));
        mytab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by their label, so changing a label above also needs the same
                // change in these comparisons.
                if (tab.getText().equals("备忘录")) {
                    // Changing the page fires onPageSelected, which selects this same tab again.
                    // Selecting a tab that is already selected only reaches the empty
                    // onTabReselected, so there is no loop.
                    home_pager.setCurrentItem(0);
                }
                if (tab.getText().equals("生日")) {
                    home_pager.setCurrentItem(1);
                }
                if (tab.getText().equals("纪念日")) {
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

        // This runs last because AddFragment uses home_pager and mytab, both assigned above.
        AddFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * 加载fragment
     */
    public void AddFragment() {
        fraglist = new ArrayList<>();
        // Page 0 is the memo form, read from NiecdayFragment's static fields on confirm.
        fraglist.add(new NiecdayFragment());

        // Page 1 is the birthday form, read from LowdayFragment.
        fraglist.add(new LowdayFragment());

        // Page 2 is the anniversary form, read from JinianriFragment.
        fraglist.add(new JinianriFragment());

        //监听器
        home_pager.setOnPageChangeListener(new AddActivity.MyPagerChangeListener());
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fraglist);
        home_pager.setAdapter(pagerAdapter);
        // This must follow setAdapter, since the pager has no pages before it. The listener set
        // above then syncs the tab and currentPage whenever this changes the page; page 0 changes
        // nothing, so currentPage is set here too.
        home_pager.setCurrentItem(index);
        currentPage = index;
        // There are only three pages, so a limit of 3 keeps every fragment's view alive once it
        // has been created, and swiping back does not rebuild it.
        home_pager.setOffscreenPageLimit(3);//预加载3页
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back://返回
                onBackPressed();
                break;
            case R.id.tv_right://确定
                // currentPage is static, so it outlives this activity. It is written by AddFragment
                // and onPageSelected. Type codes sent: "1" memo, "2" birthday, "3" anniversary. Each
                // type puts its main text in its own field (memcontent, birthdayperson or commem)
                // and leaves the others empty. Only memos send a repeat id; the other types always
                // send "0".
                switch (currentPage) {
                    case 0://提醒
                        // Only the main text is checked. An empty value stops the post with a
                        // toast, and the date, remark and address are sent as they are.
                        if (NiecdayFragment.edit.getText().toString().equals("")) {
                            Apiutils.SetToast(this, "请填写提醒内容");
                        } else {
                            //发布
                            okHttp_postFromParameters("1", NiecdayFragment.chongfuid + "", NiecdayFragment.datetime_s, "", NiecdayFragment.edit.getText().toString(), "",
                                    NiecdayFragment.mrak.getText().toString(), NiecdayFragment.address.getText().toString());
                        }
                        break;
                    case 1://生日
                        if (LowdayFragment.edit.getText().toString().equals("")) {
                            Apiutils.SetToast(this, "请填写寿星名字");
                        } else {
                            //发布
                            okHttp_postFromParameters("2", "0", LowdayFragment.datetime_s, LowdayFragment.edit.getText().toString(), "", "",
                                    LowdayFragment.beizhu.getText().toString(), "");
                        }
                        break;
                    case 2://纪念日
                        if (JinianriFragment.edit.getText().toString().equals("")) {
                            Apiutils.SetToast(this, "请填写纪念日内容");
                        } else {
                            //发布
                            okHttp_postFromParameters("3", "0", JinianriFragment.datetime_s, "", "", JinianriFragment.edit.getText().toString(),
                                    JinianriFragment.beizhu.getText().toString(), "");
                        }
                        break;
                }
                break;
        }
    }

    //定义滑动的监听事件
    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // position is always 0 to 2 here, because the adapter holds three fragments, so
            // getTabAt finds a tab.
            mytab.getTabAt(position).select();
            // This keeps currentPage in step when the user swipes, not only when a tab is tapped.
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 处理发布提醒的返回结果
     */
    public Handler addHandler = new Handler() {
        // The Handler is built without a Looper, so it binds to the thread creating the activity,
        // which is the main thread. That lets handleMessage show toasts and close the page.
        @Override
        public void handleMessage(Message msg) {
            try {
                // msg.obj.toString() runs before the null check. A null obj would throw here and
                // end in the catch as 添加失败.
                Apiutils.setlog("msg:" + msg.obj.toString());
                if (msg.obj != null) {
                    // The reply must hold string fields "code" and "msg". A missing key or
                    // non-JSON text, such as the empty reply sent on a network failure, throws
                    // into the catch.
                    JSONObject object = new JSONObject(msg.obj.toString());
                    String code = object.getString("code");
                    String message = object.getString("msg");
                    if (code.equals("1")) {
                        // The flag is raised before leaving, so RemindFragment can see a new
                        // reminder was added.
                        RemindFragment.shuaxing = true;
                        Apiutils.SetToast(AddActivity.this, "" + message);
                        // Only success closes the page. Any other code shows the server's message
                        // and keeps the form open, so the user can correct it and retry.
                        onBackPressed();
                    } else {
                        Apiutils.SetToast(AddActivity.this, "" + message);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Apiutils.SetToast(AddActivity.this, "添加失败");
            }
        }
    };

    /**
     * 发布提醒
     */
    public void okHttp_postFromParameters(String type, String repeatetype, String remindtime, String birthdayperson, String memcontent, String commem, String mark, String address) {
        // call.execute blocks, so the request runs on its own thread and the result returns
        // through addHandler. Exceptions are only printed and no message is sent, so the user sees
        // nothing on failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new client is built for each post. The login token goes in the form body,
                    // not the URL.
                    OkHttpClient okHttpClient = new OkHttpClient();
                    RequestBody requestBody = new FormBody.Builder()
                            .add("logintoken", Url.USER_TOKEN)
                            .add("type", type)
                            .add("repeatetype", repeatetype)
                            .add("remindtime", remindtime)
                            .add("birthdayperson", birthdayperson)
                            .add("memcontent", memcontent)
                            .add("commem", commem)
                            .add("mark", mark)
                            .add("address", address)
                            .add("appflag", channelNumber + "-calendar")
                            .add("version", version)
                            .build();
                    // The form is posted to Url.ADDTIXING.
                    Request request = new Request.Builder().url(Url.ADDTIXING).post(requestBody).build();
                    Call call = okHttpClient.newCall(request);
                    Response response = call.execute();
                    String msg = response.body().string();
                    // The reply is handed to the main thread as the message object, for addHandler
                    // to parse.
                    Message message = new Message();
                    message.obj = msg;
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
