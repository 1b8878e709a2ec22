/*
 * Shows "today in history" events under today's date and opens a detail screen for a tapped entry.
 * onCreate reads the channel and app version, then initView sets the title and date, attaches the
 * adapter and starts getTodayInHistory. That request runs on a worker thread and passes the raw
 * body to historyHandler. historyHandler parses it with Gson, appends the entries to list, sorts
 * them newest first with invertOrderList and refreshes the adapter. The adapter and the click
 * handler share that one list instance, so it is only changed in place.
 */
package com.ralrazo.iospro.activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activityadapter.TodayInHistoryAdapter;
import com.ralrazo.iospro.model.TodayInHistoryBean;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.Url;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TodayInHistoryActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = TodayInHistoryActivity.class.getSimpleName();

    private Context mContext;
    // 适配器
    private TodayInHistoryAdapter adapter;
    /**
     * The one list read by both the adapter and the click handler; it is filled and sorted in
     * place.
     */
    private List<TodayInHistoryBean.DataBean> list;

    //请求参数
    private String version;// APP版本
    /**
     * Both request parameters are read on the worker thread in getTodayInHistory, so onCreate sets
     * them before initView starts the request.
     */
    private String channelNumber;// 渠道标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //启用Activity动画效果
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);

        setContentView(R.layout.activity_today_in_history);
        mContext = this;

        //获取渠道
        channelNumber = PublicUtils.getAppMetaData(mContext, "UMENG_CHANNEL");
        //获取APP版本
        version = PublicUtils.getVersion(mContext);

        // 初始化控件
        initView();
    }

    // 初始化控件
    public void initView(){
        // Title for this screen, also forwarded to the detail screen; when it is empty the
        // layout's own title stays.
        String name = getIntent().getStringExtra("name");
        Log.i(TAG,"name------ " + name);

        // 返回键
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        // 标题
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        if (!PublicUtils.isEmpty(name)){
            tv_titile_name.setText(name);
        }

        //显示日期
        TextView tv_date = findViewById(R.id.tv_date);
        // SimpleDateFormat 用于格式化输出日期
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // 获取当前的时间
        java.util.Date curDate = new Date(System.currentTimeMillis());
        //得到当前日期
        String date_out = simpleDateFormat.format(curDate);

        if (!PublicUtils.isEmpty(date_out)){
            tv_date.setText(date_out);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        list = new ArrayList<>();
        adapter = new TodayInHistoryAdapter(mContext,list);
        recyclerView.setAdapter(adapter);
        adapter.setOnitem(new TodayInHistoryAdapter.Onitem() {
            @Override
            public void itemclick(int position) {
                // position indexes list directly; this matches the rows shown because the adapter
                // holds the same sorted instance.
                String title = list.get(position).getTitle();
                String des = list.get(position).getDes();
                String pic = list.get(position).getPic();

                Intent intent = new Intent(mContext, TodayInHistoryDetailsActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("title", title);//标题
                intent.putExtra("des", des);//内容
                intent.putExtra("pic", pic);//图片
                //传递数据
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(TodayInHistoryActivity.this).toBundle());
            }
        });

        //获取历史上的今天接口(后台转发)
        getTodayInHistory();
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

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:// 返回键
                finish();
                break;
        }
    }

    // web获取历史上的今天--后台转发
    private void getTodayInHistory() {
        // The request is synchronous, so it runs on a worker thread and returns its body to
        // historyHandler.
        new Thread(new Runnable() {// 创建一个子线程,在Thread中,访问网络
            @Override
            public void run() {
                try {
                    // 1、创建OKhttpClient对象
                    OkHttpClient client = new OkHttpClient();
                    //URL参数
                    FormBody formBody = new FormBody.Builder()
                            //appflag: 渠道-calendar
                            .add("appflag", channelNumber + "-calendar")
                            .add("version", version)
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.tool_url)
                            .post(formBody)
                            .build();
                    // 3、创建一个Call对象,参数就是Request请求对象
                    Call call = client.newCall(request);
                    // 4、同步执行请求
                    Response response = call.execute();

                    //5、获得返回结果
                    String str = null;
                    if (response.body() != null) {
                        str = response.body().string();

                        Log.i(TAG,"-历史上的今天-----------" + str);
                    }

                    // 获取消息对象
                    Message msg = new Message();
                    msg.obj = str;
                    historyHandler.sendMessage(msg);// 在子线程中将Message对象发出去
                } catch (Exception e) {
                    // A failed request sends no message, so the list stays empty.
                    e.printStackTrace();// 抓取异常
                }
            }
        }).start();//线程启动
    }

    public Handler historyHandler = new Handler() {// 创建消息处理器对象
        // The handler is bound to the main looper because the field is initialised while the
        // activity is constructed, so list and adapter are only touched on the UI thread.
        @Override// 在主线程中处理从子线程发过来的消息
        public void handleMessage(Message msg) {
            String jsonString = msg.obj.toString();

            if (!PublicUtils.isEmpty(jsonString)){
                Gson gson = new Gson();
                TodayInHistoryBean todayInHistoryBean;
                // A reply that is not JSON (an error page) leaves the screen empty, as a failed call does.
                try {
                    todayInHistoryBean = gson.fromJson(msg.obj.toString(), TodayInHistoryBean.class);
                } catch (JsonSyntaxException e) {
                    return;
                }

                if (todayInHistoryBean != null){
                    //加载listBeans集合
                    List<TodayInHistoryBean.DataBean> listBeans = todayInHistoryBean.getData();

                    if (listBeans != null && listBeans.size() > 0) {
                        //加载数据集合
                        list.addAll(listBeans);

                        //对列表的数据进行降序排列
                        // invertOrderList returns list itself, sorted in place, so adapter and
                        // click handler keep sharing one instance.
                        adapter.setList(invertOrderList(list));

                        // 当数据加载完成后刷新
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    // 利用before方法进行日期比较，对列表集合中的日期进行降序排序输出
    private List<TodayInHistoryBean.DataBean> invertOrderList(List<TodayInHistoryBean.DataBean> list) {
        //设置需要的列表日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Gives temp an initial value; every swap overwrites it before use.
        TodayInHistoryBean.DataBean temp = new TodayInHistoryBean.DataBean();

        // Pairwise exchange sort: for each i, every later entry with a newer date is swapped into
        // i, so slot i ends up holding the newest entry that remains. n entries take n(n-1)/2
        // comparisons, for example 45 for 10 entries.
        for (int i = 0; i < list.size() - 1; i++)        // 外层循环控制排序趟数
        {
            for (int j = i + 1; j < list.size(); j++)    // 内层循环控制每一趟排序多少次
            {
                // Fresh positions on every pass, because parse advances the index it is given, and
                // a reused one would start past the text.
                ParsePosition pos = new ParsePosition(0);
                ParsePosition pos2 = new ParsePosition(0);

                String time1 = "";
                String time2 = "";
                // Month and day may be unpadded, for example year Y, month 5, day 1 gives "Y-5-1",
                // which the numeric pattern fields still parse.
                time1 = list.get(i).getYear() + "-" + list.get(i).getMonth() + "-" + list.get(i).getDay();
                time2 = list.get(j).getYear() + "-" + list.get(j).getMonth() + "-" + list.get(j).getDay();
                Log.e(TAG,"-time1-----------" + time1);
                Log.e(TAG,"-time2-----------" + time2);
                // 将日期字符串解析为日期对象
                java.util.Date d1= sdf.parse(time1, pos);
                java.util.Date d2= sdf.parse(time2, pos2);
                Log.e(TAG,"-d1-----------" + d1);
                Log.e(TAG,"-d2-----------" + d2);
                //将 list.get(j)的日期与list.get(i) 日期进行比较，如果前者时间在后面，则交换元素
                if (d1 != null && d2 != null){
                    // Example: i is from year 1990 and j from year 2001; d1 is before d2, so they
                    // swap and the 2001 entry moves up.
                    if (d1.before(d2))                // 如果第一个日期在第二个日期之前
                    {
                        // 交换两数位置，改条件可升序
                        temp = list.get(i);
                        list.set(i, list.get(j));
                        list.set(j, temp);
                    }
                }
            }
        }
        return list;//返回降序排列的集合
    }
}
