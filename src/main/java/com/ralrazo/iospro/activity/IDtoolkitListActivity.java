/*
 * Shows a paged list of address rows (province, city, district, address, postcode) fetched from a
 * remote service, and opens a detail screen for a tapped row. The intent gives a title and either
 * place ids (pid, cid, did), which start dimingSearch, or a postcode, which starts youbianQuery.
 * Both queries run when both are given. Each query posts a form on a worker thread and hands the
 * raw reply to its Handler on the main thread. That Handler stops the pull indicator, parses the
 * JSON with Gson, and clears or extends the list behind the adapter. The page and refresh fields
 * are shared by all of these: onRefresh and onLoadMore set them before a query starts, and the
 * handlers read refresh again when the reply arrives.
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
import com.ralrazo.iospro.activityadapter.IDtoolkitListAdapter;
import com.ralrazo.iospro.model.HotIDtoolkitListBean;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.Url;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class IDtoolkitListActivity extends AppCompatActivity implements View.OnClickListener, OnRefreshListener,
        OnLoadMoreListener {
    private Context mContext;
    private static final String TAG = IDtoolkitListActivity.class.getSimpleName();
    private TextView tv_province;
    private TextView tv_city;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page number sent with each query. onRefresh resets it to 1, onLoadMore raises it
     * by one, and a failed load-more lowers it again.
     */
    private int page = 1;
    private String pid, cid, did, postcode;
    /**
     * The one list the adapter was built with and that both handlers fill. It is cleared and
     * refilled in place, so the adapter and the item-click listener always read the same rows.
     */
    private List<HotIDtoolkitListBean.ResultBean.ListBean> list;
    private IDtoolkitListAdapter adapter;
    private boolean refresh = false;//是否需要刷新,true--刷新，false--加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /***设置动画***/
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);
        setContentView(R.layout.activity_idtoolkit_list);
        mContext = this;
        // The first load counts as a refresh, so its reply ends the refresh indicator and replaces
        // rather than appends.
        refresh = true;
        initView();
    }

    public void initView() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String cityname = intent.getStringExtra("cityname");
        pid = intent.getStringExtra("pid");
        cid = intent.getStringExtra("cid");
        did = intent.getStringExtra("did");
        postcode = intent.getStringExtra("postcode");
        Log.i(TAG, "name------ " + name);
        Log.i(TAG, "cityname------ " + cityname);
        Log.i(TAG, "pid------ " + pid);
        Log.i(TAG, "cid------ " + cid);
        Log.i(TAG, "did------ " + did);
        Log.i(TAG, "邮政编号------ " + postcode);

        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        // The title keeps the layout's own text unless a non-empty name was passed.
        if (!PublicUtils.isEmpty(name)) {
            tv_titile_name.setText(name);
        }

        tv_province = findViewById(R.id.tv_province);
        tv_city = findViewById(R.id.tv_city);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        list = new ArrayList<>();
        adapter = new IDtoolkitListAdapter(mContext, list);
        recyclerView.setAdapter(adapter);
        //item监听
        adapter.setOnitem(new IDtoolkitListAdapter.Onitem() {
            @Override
            public void itemclick(int position) {
                String province = list.get(position).getProvince();//省
                String city = list.get(position).getCity();//市
                String district = list.get(position).getDistrict();//区
                String address = list.get(position).getAddress();//地址
                String postNumber = list.get(position).getPostNumber();//邮编
                Intent intent = new Intent(mContext, IDtoolkitDetailsActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("province", province);
                intent.putExtra("city", city);
                intent.putExtra("district", district);
                intent.putExtra("address", address);
                intent.putExtra("postNumber", postNumber);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(IDtoolkitListActivity.this).toBundle());
                adapter.setPosition(position);
                adapter.notifyDataSetChanged();
            }
        });

        //查询数据
        if (!PublicUtils.isEmpty(pid) && !PublicUtils.isEmpty(cid)) {
            dimingSearch();
        }
        if (!PublicUtils.isEmpty(postcode)) {
            youbianQuery();
        }
    }

    /***页面统计***/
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /***地名查询邮编***/
    private void dimingSearch() {
        // execute() blocks, so the request runs on a worker thread and hands its result to
        // dimingHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String msg = null;

                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    // pid, cid and did name the place. page and a fixed pagesize of 20 select the
                    // slice; for example, page 3 asks for rows 41–60.
                    FormBody formBody = new FormBody.Builder()
                            .add("pid", pid)
                            .add("cid", cid)
                            .add("did", did)
                            .add("q", "")
                            .add("page", String.valueOf(page))
                            .add("pagesize", "20")
                            .add("key", "YOUR_API_KEY")
                            .add("dtype", "json")
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.diming_search_url)
                            .post(formBody)
                            .build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    if (response.body() != null) {
                        msg = response.body().string();
                        Log.e(TAG, "-地名查询邮编-----------" + msg);
                    }

                    Message message = new Message();
                    message.obj = msg;
                    dimingHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed call hands on an empty reply, and a page it did not load is asked
                    // for again by the next load-more.
                    if (!refresh) page--;
                    dimingHandler.sendMessage(dimingHandler.obtainMessage(0, ""));
                }
            }
        }).start();
    }

    /**
     * Created while the activity is being constructed, so it is bound to the main looper and
     * handleMessage may touch views. The worker thread in dimingSearch only sends it the raw reply
     * string.
     */
    public Handler dimingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Whatever the reply, an empty page, one that is not JSON or none after a failed call,
            // the indicator that started this request stops.
            if (refresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            // An empty string, which the failure path sends, skips parsing and leaves the list as
            // it was.
            if (!PublicUtils.isEmpty(msg.obj.toString())) {
                HotIDtoolkitListBean bean;
                try {
                    // Malformed JSON is caught and the method returns, so the current rows stay on
                    // screen.
                    bean = new Gson().fromJson(msg.obj.toString(), HotIDtoolkitListBean.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                if (bean == null) return;
                HotIDtoolkitListBean.ResultBean resultBean = bean.getResult();
                if (resultBean == null) return;
                int totalcount = resultBean.getTotalcount();
                List<HotIDtoolkitListBean.ResultBean.ListBean> listBean = resultBean.getList();
                // An empty or missing page changes nothing on screen but the indicator.
                if (listBean != null && listBean.size() > 0) {
                    Log.i(TAG, "-page-----------" + page);
                    Log.i(TAG, "-refresh-----------" + refresh);
                    // On a refresh the old rows are dropped first, so the new first page is not
                    // appended after them.
                    if (refresh) {
                        //刷新
                        if (list != null && list.size() > 0) {
                            list.clear();
                        }
                    }
                    // totalcount caps the list. With totalcount 45 and pages of 20, the list grows
                    // 20, 40, 60? No: each addAll adds the whole page while the size is still
                    // below 45, so it goes 20, 40, 45. A fourth page finds 45 < 45 false and adds
                    // nothing.
                    if (list != null && list.size() < totalcount) {
                        Log.i(TAG, "-totalcount-----------" + totalcount);
                        list.addAll(listBean);
                    }
                    Log.i(TAG, "-list.size()-----------" + list.size());
                    // The header text comes from the first row only. The city line shows the
                    // province and city joined with no separator, and only when both are
                    // non-empty.
                    String province = list.get(0).getProvince();
                    String city = list.get(0).getCity();
                    if (!PublicUtils.isEmpty(province)) {
                        tv_province.setText(province);
                    }
                    if (!PublicUtils.isEmpty(province) && !PublicUtils.isEmpty(city)) {
                        tv_city.setText(province + city);
                    }
                    // Passes back the same list instance the adapter already holds, then redraws
                    // all rows.
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting page to 1 and setting refresh makes the handler clear the list before adding,
        // and end the refresh indicator rather than the load-more one.
        page = 1;
        refresh = true;
        //查询数据
        if (!PublicUtils.isEmpty(pid) && !PublicUtils.isEmpty(cid)) {
            dimingSearch();
        }
        if (!PublicUtils.isEmpty(postcode)) {
            youbianQuery();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request is built, so the worker thread sends the next
        // page. Setting refresh to false makes the handler append and call finishLoadMore.
        page++;
        refresh = false;
        Log.i(TAG, "page------------------------ " + page);
        //查询数据
        if (!PublicUtils.isEmpty(pid) && !PublicUtils.isEmpty(cid)) {
            dimingSearch();
        }
        if (!PublicUtils.isEmpty(postcode)) {
            youbianQuery();
        }
    }

    /***邮编查询地名***/
    private void youbianQuery() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String msg = null;

                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    // Asks for the rows that match postcode, with the same page and 20-row page
                    // size that dimingSearch uses.
                    FormBody formBody = new FormBody.Builder()
                            .add("postcode", postcode)
                            .add("key", "YOUR_API_KEY")
                            .add("page", String.valueOf(page))
                            .add("pagesize", "20")
                            .add("dtype", "json")
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.youbian_query_url)
                            .post(formBody)
                            .build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    if (response.body() != null) {
                        msg = response.body().string();
                        Log.e(TAG, "-邮编查询地名-----------" + msg);
                    }

                    Message message = new Message();
                    message.obj = msg;
                    youbianHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // As in dimingSearch, a failed load-more takes back its page increment, and an
                    // empty reply is sent so the indicator still stops.
                    if (!refresh) page--;
                    youbianHandler.sendMessage(youbianHandler.obtainMessage(0, ""));
                }
            }
        }).start();
    }

    /**
     * Same handling as dimingHandler, for the postcode lookup.
     */
    public Handler youbianHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Whatever the reply, an empty page, one that is not JSON or none after a failed call,
            // the indicator that started this request stops.
            if (refresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            if (!PublicUtils.isEmpty(msg.obj.toString())) {
                HotIDtoolkitListBean bean;
                try {
                    bean = new Gson().fromJson(msg.obj.toString(), HotIDtoolkitListBean.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                if (bean == null) return;
                HotIDtoolkitListBean.ResultBean resultBean = bean.getResult();
                if (resultBean == null) return;
                int totalcount = resultBean.getTotalcount();
                List<HotIDtoolkitListBean.ResultBean.ListBean> listBean = resultBean.getList();
                if (listBean != null && listBean.size() > 0) {
                    Log.i(TAG, "-page-----------" + page);
                    Log.i(TAG, "-refresh-----------" + refresh);
                    if (refresh) {
                        //刷新
                        if (list != null && list.size() > 0) {
                            list.clear();
                        }
                    }
                    Log.i(TAG, "-list.size()-----00000000------" + list.size());
                    // With refresh true the list was just cleared, so a non-empty page with a
                    // positive totalcount is always added. On load-more, pages stop being added
                    // once the list has reached totalcount rows.
                    if (list != null && list.size() < totalcount) {
                        Log.i(TAG, "-totalcount-----------" + totalcount);
                        list.addAll(listBean);
                    }
                    Log.i(TAG, "-list.size()---111111111111--------" + list.size());
                    String province = list.get(0).getProvince();
                    String city = list.get(0).getCity();
                    if (!PublicUtils.isEmpty(province)) {
                        tv_province.setText(province);
                    }
                    if (!PublicUtils.isEmpty(province) && !PublicUtils.isEmpty(city)) {
                        tv_city.setText(province + city);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
}
