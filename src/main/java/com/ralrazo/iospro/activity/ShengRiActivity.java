/*
 * Shows a list of items fetched from the server and lets the user edit or delete a row. init binds
 * a ListView to an adapter over the birthdays list and calls loadList. The reply to loadList's GET
 * reaches listHandler on the main thread, which parses it and refills that same list in place.
 * Tapping a row calls showPopup, whose two buttons either open EditDayActivity with the row id or
 * call reminddelete. reminddelete posts on a worker thread and passes the reply to deleteHandler,
 * which on success reloads the list and posts a BeiWangLuSuccessBean on EventBus.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activityadapter.ShengRiAdapter;
import com.ralrazo.iospro.model.BWLModel;
import com.ralrazo.iospro.model.BeiWangLuSuccessBean;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.Url;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ShengRiActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ShengRiActivity.class.getSimpleName();
    private Context mContext;
    private String version;
    //渠道号
    private String channelNumber;
    //没数据
    private LinearLayout ll_nodata;
    private ListView home_list;
    public ShengRiAdapter myAdapter;
    /**
     * This is the same instance the adapter is given in init. listHandler clears and refills it in
     * place, so assigning a new list to this field would leave the adapter showing stale rows.
     */
    private ArrayList<BWLModel.data> birthdays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 实例化一个滑动过渡。
        Slide slide = new Slide(Gravity.RIGHT);
        // 设置过渡动画时间
        slide.setDuration(200);
        // 将过渡效果动画添加到窗口
        getWindow().setEnterTransition(slide);
        setContentView(R.layout.srb_listhead);
        mContext = this;
        //渠道号
        channelNumber = PublicUtils.getAppMetaData(mContext, "UMENG_CHANNEL");
        //当前版本号
        version = PublicUtils.getVersion(mContext);
        init();
    }

    public void init() {
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.wdsr);

        ll_nodata = findViewById(R.id.ll_nodata);
        home_list = findViewById(R.id.srb_list);


        birthdays = new ArrayList<>();

        // The adapter starts over the still-empty list, so rows appear only after listHandler
        // fills it and calls notifyDataSetChanged.
        myAdapter = new ShengRiAdapter(birthdays,this);
        home_list.setAdapter(myAdapter);
        // The request is asynchronous, so the item listener below is set before any row can be
        // shown.
        loadList();


        home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes birthdays directly, which matches the adapter because both use
                // one list. The id is read at tap time and captured by the popup's listeners.
                showPopup(ShengRiActivity.this,home_list,position,birthdays.get(position).getId() );
            }
        });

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
                // 结束当前的activity
                onBackPressed();
                break;
        }


    }

    public void loadList() {
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .get()
                .url(Url.GETBWL + "?" + "logintoken=" + Url.USER_TOKEN+"&appflag="+channelNumber+"-calendar&"+"version="+version)
                .build();
        final Call call = okHttpClient.newCall(request);
        // enqueue runs the callback on an OkHttp worker thread, so the body is handed to listHandler,
        // which runs on the main thread where views may be touched.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Posting through listHandler moves the toast onto the main thread. The list and
                // empty view keep whatever they showed before.
                listHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Apiutils.SetToast(ShengRiActivity.this, "加载失败");
                    }
                });
            }


            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads and closes the body, so it can be consumed only once. A read
                    // failure is only logged, with no toast, and the screen stays unchanged.
                    String body = response.body().string();
                    Message msg = new Message();
                    msg.obj = body;
                    listHandler.sendMessage(msg);
                } catch (Exception e) {
                    Apiutils.SetLog("" + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    // 接受数据
    public Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This runs on the main thread, because the Handler was created while the activity was
            // being constructed. Any JSON error, including a missing code or msg key, lands in the
            // catch below and is only printed.
            Log.e(TAG, "msg.obj --生日本--------- " + msg.obj);
            try {
                if (msg.obj != null) {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    String code = object.getString("code");
                    String msgs = object.getString("msg");
                    // getString coerces values, so a numeric code 1 also compares equal to "1".
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        // The same text is parsed a second time, now into BWLModel; the JSONObject
                        // was used only to read code and msg.
                        BWLModel viewModel = gson.fromJson(msg.obj.toString(), BWLModel.class);
                        if (viewModel == null)
                            return;
                        List<BWLModel.data> data1 = viewModel.getData();
                        Log.e(TAG, "data ----------- " + data1);
                        // When data is null or empty the list is hidden, but birthdays is not
                        // cleared, so the adapter still holds the previous rows.
                        if (null != data1 && data1.size() > 0) {
                           home_list.setVisibility(View.VISIBLE);

                            if (null != birthdays && birthdays.size() > 0) {
                                birthdays.clear();
                            }
                            // Clearing and then calling addAll replaces the contents, so repeated
                            // loads, such as the one after a delete, never duplicate rows.
                            birthdays.addAll(data1);
                            myAdapter.notifyDataSetChanged();

                            // The empty view is hidden as soon as any row has type "2" and shown
                            // otherwise, even while the list itself is visible. For types 1, 2, 1
                            // the first pass shows it, and the second hides it and breaks. For
                            // types 1, 1 it stays shown.
                            for (int i = 0; i < birthdays.size(); i++) {
                                String type = birthdays.get(i).getType();
                                Log.i(TAG, "type ----------- " + type);

                                if (type.equals("2")){
                                    ll_nodata.setVisibility(View.GONE);
                                    break;
                                }else {
                                    ll_nodata.setVisibility(View.VISIBLE);
                                }
                            }


                        } else {
                            //没有数据
                            home_list.setVisibility(View.GONE);
                            ll_nodata.setVisibility(View.VISIBLE);
                        }


                    } else {
                        // Any code other than "1" only shows the server's msg, and the list keeps
                        // its current rows.
                        Apiutils.SetToast(ShengRiActivity.this, "" + msgs);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * The button listeners dismiss whichever popup was stored last.
     */
    private PopupWindow popupWindows;

    //popupwindow
    public void showPopup(Context con, View v,final int position,final String listid){
        LayoutInflater layoutInflater = LayoutInflater.from(con);
        // Inflated without a parent because the PopupWindow, not a view group, hosts it.
        final View popupView = layoutInflater.inflate(R.layout.popup_isdel,null);

        RelativeLayout dangqian = popupView.findViewById(R.id.dangqian);
        dangqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EditDayActivity receives the row id under the extra key "id" and opens with a
                // scene transition.
                Intent intent = new Intent(ShengRiActivity.this, EditDayActivity.class);
                intent.putExtra("id", listid);
                startActivity(intent, ActivityOptions
                        .makeSceneTransitionAnimation(ShengRiActivity.this).toBundle());

                // Dismissing fires the dismiss listener below, which restores the dimmed window
                // alpha.
                popupWindows.dismiss();

            }
        });

        RelativeLayout jieshu = popupView.findViewById(R.id.jieshu);
        jieshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the row that was tapped, by the id it had then, even if the list has reloaded since.
                reminddelete(listid);
                popupWindows.dismiss();
            }


        });



        // The true argument makes the popup focusable, so the back key and outside touches dismiss
        // it.
        popupWindows = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindows.setAnimationStyle(R.style.popwin_anim_style);
        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 页面恢复原样
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1;
                getWindow().setAttributes(params);

            }
        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity to 40% opacity while the popup is shown. Every dismissal goes through
        // the listener above, which sets the alpha back to 1.
        params.alpha = 0.4f;
        getWindow().setAttributes(params);
        // Gravity.BOTTOM with zero offsets places the popup against the bottom of the window that
        // holds v.
        popupWindows.showAtLocation(v, Gravity.BOTTOM, 0,0);
    }


    public void reminddelete(final String remindId) {
       Log.e(TAG, "postion ----------- " + remindId);
        // execute() below blocks, so the delete runs on a new thread and returns its reply through
        // deleteHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    //创建表单请求体
                    FormBody.Builder formBuilder = new FormBody.Builder()
                            .add("remindid",""+remindId)
                            .add("appflag",channelNumber+"-calendar")
                            .add("version",version);
                    // The token travels in the query string, while the id, channel flag and
                    // version go in the form body.
                    final Request request = new Request.Builder()
                            .url(Url.DELTX + "?" + "logintoken=" + Url.USER_TOKEN)
                            .post(formBuilder.build())
                            .build();

                   // The body is forwarded whatever the HTTP status is; deleteHandler decides
                   // success from its code field.
                   Response response = okHttpClient.newCall(request).execute();
                    String msg = response.body().string();
                    Log.e(TAG, "msg ----------- " + msg);
                    Message message = new Message();
                    message.obj = msg;
                    deleteHandler.sendMessage(message);



                } catch (Exception e) {
                    e.printStackTrace();
                    // Network and read errors end here. Posting through deleteHandler moves the
                    // toast to the main thread.
                    deleteHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Apiutils.SetToast(ShengRiActivity.this, "删除失败");
                        }
                    });
                }
            }
        }).start();
    }


    public Handler deleteHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null){
                    JSONObject object=new JSONObject(msg.obj.toString());
                    String code=object.getString("code");
                    String msg1=object.getString("msg");
                    if (code.equals("1")){
                        // On success the list is fetched again rather than the row being removed
                        // locally. The event lets any EventBus subscriber refresh its own copy.
                        loadList();
                        EventBus.getDefault().post(new BeiWangLuSuccessBean());

                        Apiutils.SetToast(ShengRiActivity.this,""+msg1);
                    }else {
                        // Both outcomes show the server's msg; only the reload and the event
                        // depend on code being "1".
                        Apiutils.SetToast(ShengRiActivity.this,""+msg1);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
