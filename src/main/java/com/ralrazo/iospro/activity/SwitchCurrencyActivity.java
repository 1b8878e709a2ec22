/*
 * Lets the user pick a currency from a searchable list and returns the pick to the calling screen.
 * initView builds the list and its search filter, then fills the list from the JSON stored under
 * "all_currency" in the "UserInfor" preferences. When that entry is empty it calls
 * getAllCurrencies instead, whose worker thread posts the server reply to currencyHandler.
 * currencyHandler fills the list on the main thread and writes it back to that preference entry,
 * so later visits skip the network. The text watcher and the item click share searchText:
 * non-empty text means the adapter shows search_list, otherwise list, and the click reads the same
 * one.
 */
package com.ralrazo.iospro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activityadapter.SwitchCurrencyAdapter;
import com.ralrazo.iospro.model.AllCurrenciesBean;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.SharedPrefUtil;
import com.ralrazo.iospro.util.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchCurrencyActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = SwitchCurrencyActivity.class.getSimpleName();

    private Context mContext;
    /**
     * Full currency list, shown when the search box is empty; initView may replace this instance
     * with the one parsed from preferences, while currencyHandler refills it in place.
     */
    private List<AllCurrenciesBean.ResultBean> list;
    // 币种数据适配器
    private SwitchCurrencyAdapter adapter;
    //EditText编辑框实时监控
    private String searchText;
    //存储EditText搜索的内容结果列表
    private List<AllCurrenciesBean.ResultBean> search_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //启用Activity动画效果
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);

        setContentView(R.layout.activity_switch_currency);
        mContext = this;

        // 初始化控件
        initView();
    }

    // 初始化控件
    public void initView(){
        // Currency the caller treats as current, handed to the adapter; getStringExtra gives null
        // when the extra is absent.
        String currencyName = getIntent().getStringExtra("curr_name");

        // 返回键
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        // 标题
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.switch_currency);

        //存储EditText搜索的内容结果列表
        search_list = new ArrayList<>();
        EditText et_input = findViewById(R.id.et_input);
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Stored on every edit so the click handler can tell whether the visible rows come
                // from search_list or from list.
                searchText = editable.toString();
                Log.e(TAG,"EditText实时监控---------------- " + searchText);
                Log.e(TAG,"-list.size()-----------" + list.size());

                // Non-empty text filters the full list; empty text restores it unfiltered.
                if (!PublicUtils.isEmpty(searchText)){
                    if (search_list != null && search_list.size() > 0){
                        search_list.clear();
                    }

                    // Matching is a case-sensitive substring test on name or currency, so typing
                    // "US" keeps an entry whose currency is "USD" but typing "us" does not.
                    for (int i = 0; i < list.size(); i++){
                        String name = list.get(i).getName();
                        String currency = list.get(i).getCurrency();

                        if (name.contains(searchText) || currency.contains(searchText)){
                            Log.i(TAG,"-name-----------" + name);
                            Log.i(TAG,"-currency-----------" + currency);

                            search_list.add(list.get(i));
                        }
                    }

                    // Set even when nothing matches, so the rows shown are the list a tap reads.
                    adapter.setList(search_list);

                    // 加载数据的刷新
                    adapter.notifyDataSetChanged();
                }else {
                    adapter.setList(list);

                    // 加载数据的刷新
                    adapter.notifyDataSetChanged();
                }
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        list = new ArrayList<>();
        // The adapter starts on this empty list and is pointed at the filled one later through
        // setList.
        adapter = new SwitchCurrencyAdapter(mContext,list,currencyName);
        recyclerView.setAdapter(adapter);
        adapter.setOnitem(new SwitchCurrencyAdapter.Onitem() {
            private String name;
            private String currency;

            @Override
            public void itemclick(int position) {
                // position indexes whichever list the adapter currently shows, picked by the same
                // searchText test the watcher uses.
                if (!PublicUtils.isEmpty(searchText)){
                    name = search_list.get(position).getName();
                    currency = search_list.get(position).getCurrency();
                }else {
                    name = list.get(position).getName();
                    currency = list.get(position).getCurrency();
                }
                Log.e(TAG,"-name-点击----------" + name);
                Log.e(TAG,"-currency-点击----------" + currency);
                //点击进行返回当前选中的名称
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("currency", currency);
                // The caller receives result code 100 with "name" and "currency" extras, and
                // finish returns to it at once.
                setResult(100, intent);
                finish();
            }
        });

        //获取所有币种(保存起来的集合)
        SharedPrefUtil mSharedPrefUtil = new SharedPrefUtil(mContext, "UserInfor");
        // The null default makes a missing entry count as empty, which leads to the network fetch
        // below.
        String all_currency = mSharedPrefUtil.getString("all_currency", null);
        Log.e(TAG,"all_currency---所有币种---- " + all_currency);

        if (!PublicUtils.isEmpty(all_currency)){
            Gson gson = new Gson();
            Type type = new TypeToken<List<AllCurrenciesBean.ResultBean>>(){}.getType();
            // Gson builds a new list object, so the field no longer points at the one first given
            // to the adapter; setList below links them again when it is non-empty.
            list = gson.fromJson(all_currency, type);

            // A parsed list that is null or empty leaves the screen empty, and no network fetch
            // follows in that case.
            if (list != null && list.size() > 0){
                adapter.setList(list);

                // 当数据加载完成后刷新
                adapter.notifyDataSetChanged();
                Log.i(TAG,"保存的集合-所有币种------ " + list);
            }
        }else {
            //获取所有币种
            getAllCurrencies();
        }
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

    //获取所有币种--web访问自己后台
    private void getAllCurrencies() {
        // The request is synchronous, so it must stay off the main thread. The result reaches the
        // UI only through currencyHandler.
        new Thread(new Runnable() {// 创建一个子线程,在Thread中,访问网络
            @Override
            public void run() {
                try {
                    // 1、创建OKhttpClient对象
                    OkHttpClient client = new OkHttpClient();
                    // 2、创建Request对象，设置url地址和请求方式
                    FormBody formBody = new FormBody.Builder()
                            .add("appkey", "YOUR_APP_KEY")//钥匙
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.currency_url)
                            .post(formBody)
                            .build();
                    // 3、创建一个Call对象,参数就是Request请求对象
                    Call call = client.newCall(request);
                    // 4、同步执行请求
                    Response response = call.execute();
                    //5、获得返回结果
                    String result = null;
                    if (response.body() != null) {
                        result = response.body().string();

                        Log.i(TAG,"-所有货币-----------" + result);
                    }

                    // 获取消息对象
                    Message msg = new Message();
                    msg.obj = result;
                    currencyHandler.sendMessage(msg);// 在子线程中将Message对象发出去
                } catch (Exception e) {
                    // On a network or read failure no message is sent, so the list stays as it
                    // was.
                    e.printStackTrace();// 抓取异常
                }
            }
        }).start();//线程启动
    }

    /**
     * handler 对象
     */
    public Handler currencyHandler = new Handler() {// 创建消息处理器对象
        // The handler is created with the no-argument constructor while the activity is
        // constructed, so it is bound to the main looper and handleMessage runs on the UI thread.
        @Override// 在主线程中处理从子线程发过来的消息
        public void handleMessage(Message msg) {
            String jsonString = msg.obj.toString();
            if (!PublicUtils.isEmpty(jsonString)){
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);

                    // getString throws JSONException when "status" or "msg" is absent; that is
                    // caught below and leaves the list unchanged.
                    String status = jsonObject.getString("status");
                    String msgs = jsonObject.getString("msg");

                    Log.e(TAG,"-status-----------" + status);
                    Log.e(TAG,"-msgs-----------" + msgs);

                    // Status "0" is the success case; any other status shows the server's msg as a
                    // toast.
                    if (status.equals("0")){
                        Gson gson = new Gson();
                        // The same text is parsed a second time, into the bean, to get its result
                        // array.
                        AllCurrenciesBean allCurrenciesBean = gson.fromJson(msg.obj.toString(), AllCurrenciesBean.class);

                        if (allCurrenciesBean == null){
                            return;
                        }

                        //加载数据listBeans集合
                        List<AllCurrenciesBean.ResultBean> listBeans = allCurrenciesBean.getResult();

                        if (listBeans != null && listBeans.size() > 0) {
                            // 檫除数据，但并不明确刷新页面(避免页面出现重复显示数据)
                            if (list != null && list.size() > 0){
                                // Cleared in place rather than replaced, so the adapter and the
                                // click handler keep sharing this one instance.
                                list.clear();
                            }

                            list.addAll(listBeans);
                            adapter.setList(list);

                            // 加载数据的刷新
                            adapter.notifyDataSetChanged();

                            //保存币种集合
                            Gson gson2 = new Gson();
                            // Serialised in the same shape initView reads back with its TypeToken,
                            // so the next visit loads from preferences.
                            String jsonString2 = gson2.toJson(list);

                            SharedPrefUtil mSharedPrefUtil = new SharedPrefUtil(mContext, "UserInfor");
                            mSharedPrefUtil.putString("all_currency", jsonString2);
                            //提交信息
                            mSharedPrefUtil.commit();
                        }
                    }else {
                        Toast.makeText(mContext, "" + msgs, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
