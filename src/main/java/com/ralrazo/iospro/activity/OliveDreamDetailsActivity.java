/*
 * Shows dream-interpretation results for the keyword passed in the Intent as a paged,
 * pull-to-refresh list. dreamSearch posts the current page, a page size of 10 and the keyword to
 * Url.dream_search_url on a background thread, then hands the reply text to dreamSearchHandler on
 * the main thread. The handler parses it, replaces or extends the shared list, refreshes the
 * adapter and ends the refresh or load-more gesture. onRefresh and onLoadMore set the shared page
 * and refresh fields before each request, and the handler reads them when the reply arrives.
 */
package com.ralrazo.iospro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activityadapter.OliveDreamDetailsAdapter;
import com.ralrazo.iospro.model.OliveDreamDetailsBean;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.Url;
import com.google.gson.Gson;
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OliveDreamDetailsActivity extends AppCompatActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private Context mContext;
    private static final String TAG = OliveDreamDetailsActivity.class.getSimpleName();
    private SmartRefreshLayout refreshLayout;
    private OliveDreamDetailsAdapter adapter;
    private String keyword;

    /**
     * 1-based page number sent as pagenum; a refresh resets it to 1 and each load-more raises it
     * by one, so two load-mores after the first load request page 3.
     */
    private int page = 1;
    /**
     * The same list object is given to the adapter and changed in place, so
     * adapter.notifyDataSetChanged sees every clear and addAll.
     */
    private List<OliveDreamDetailsBean.ResultBean> list;

    /**
     * True for the first load and for pull-to-refresh, false for load-more; the handler uses it to
     * choose between replacing and appending rows, and between finishRefresh and finishLoadMore.
     */
    private boolean refresh = false;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slide trans = new Slide(Gravity.RIGHT);
        trans.setDuration(200);
        getWindow().setEnterTransition(trans);
        setContentView(R.layout.activity_olivedream_details);

        mContext = this;

        // The first load counts as a refresh, so its results replace the empty list and it is
        // closed with finishRefresh.
        refresh = true;

        initView();
    }

    public void initView() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        // keyword is used without a check, both in the 梦见 heading and in the request; only the
        // title falls back to the layout's text when name is empty.
        keyword = intent.getStringExtra("keyword");
        Log.i(TAG, "name------------ " + name);
        Log.i(TAG, "keyword------------ " + keyword);

        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        if (!PublicUtils.isEmpty(name)) {
            tv_titile_name.setText(name);
        }

        TextView tv_name = findViewById(R.id.tv_name);
        tv_name.setText("梦见" + keyword);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The list and adapter must exist before dreamSearch runs, because the handler appends to
        // this list.
        list = new ArrayList<>();
        adapter = new OliveDreamDetailsAdapter(mContext, list);
        recyclerView.setAdapter(adapter);

        dreamSearch();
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void dreamSearch() {
        // OkHttp's execute() blocks and network access is not allowed on the main thread, so each
        // search runs on its own thread; a failure there is only printed and sends no message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBody = new FormBody.Builder()
                            .add("appkey", "YOUR_APPKEY")
                            .add("pagenum", String.valueOf(page))
                            .add("pagesize", "10")
                            .add("keyword", keyword)
                            .build();
                    final Request request = new Request.Builder()
                            .url(Url.dream_search_url)
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                        Log.e(TAG, "-周公解梦-----------" + responseData);
                    }
                    Message message = new Message();
                    message.obj = responseData;
                    // dreamSearchHandler was created on the main thread, so parsing and UI updates
                    // happen there.
                    dreamSearchHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    public Handler dreamSearchHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!PublicUtils.isEmpty(msg.obj.toString())) {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String status = jsonObject.getString("status");
                    String errmsg = jsonObject.getString("msg");
                    Log.e(TAG, "-status-----------" + status);
                    Log.e(TAG, "-msgs-----------" + errmsg);

                    // Status "0" means success; any other status shows the server's msg as a toast
                    // and leaves the list as it is.
                    if (status.equals("0")) {
                        Gson gson = new Gson();
                        OliveDreamDetailsBean dreamSearchBean = gson.fromJson(msg.obj.toString(), OliveDreamDetailsBean.class);

                        if (dreamSearchBean == null) {
                            return;
                        }

                        List<OliveDreamDetailsBean.ResultBean> result = dreamSearchBean.getResult();
                        // An empty or missing result returns early without touching the list, so
                        // the rows already shown stay; the finally block still ends the gesture.
                        if (result == null || result.size() <= 0) {
                            return;
                        }
                        Log.i(TAG, "-page-----------" + page);
                        Log.i(TAG, "-refresh-----------" + refresh);
                        Log.i(TAG, "-result.size()-----------" + result.size());
                        // Clearing only on refresh makes a refresh replace the rows and a
                        // load-more append them: with 20 rows shown, a 10-row reply gives 10 rows
                        // after a refresh and 30 after a load-more.
                        if (refresh && list != null && list.size() > 0) {
                            list.clear();
                        }
                        list.addAll(result);
                        Log.i(TAG, "-list.size()-----------" + list.size());

                        adapter.setList(list);
                        adapter.notifyDataSetChanged();

                        if (refresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                    } else {
                        Toast.makeText(mContext, "" + errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // An empty page, an error status or a reply that is not JSON ends the gesture too.
                    if (refresh) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }
        }
    };

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Restarts from page 1 and marks the reply as a replacement for the current rows.
        page = 1;
        refresh = true;
        dreamSearch();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is raised before the request, so from page 1 this asks for page 2, and the
        // reply is appended.
        page++;
        refresh = false;
        Log.i(TAG, "page-------------- " + page);
        dreamSearch();
    }
}
