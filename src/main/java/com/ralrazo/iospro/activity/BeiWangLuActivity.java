/*
 * Lists the user's memos and lets each one be edited or deleted. loadList fetches the list from
 * Url.GETBWL with OkHttp enqueue. listHandler refills remindList, which the adapter shares, and
 * chooses between the list and the no-data view. Tapping an item opens a popup that either opens
 * UpdateBWLActivity with the item id, or deletes it through reminddelete on a worker thread. A
 * delete with code "1" reloads the list and posts a BeiWangLuSuccessBean on EventBus.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activityadapter.BeiWangLuAdapter;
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
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 备忘录
 */
public class BeiWangLuActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = BeiWangLuActivity.class.getSimpleName();
    private Context mContext;
    private String channelNumber;
    private String version;
    //集合
    private ArrayList<BWLModel.data> remindList;
    /**
     * Shows remindList through myAdapter.
     */
    private ListView home_list;
    public BeiWangLuAdapter myAdapter;
    /**
     * The no-data view. It is shown when the server returns no items, or when none of them has
     * type "1".
     */
    private LinearLayout ll_nodata;
    //时间记录-------------------------------------------------------
    public static long firstTime = 0;
    //弹框----------------------------
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);
        setContentView(R.layout.bwl_listhead);
        mContext = this;
        channelNumber = PublicUtils.getAppMetaData(mContext, "UMENG_CHANNEL");
        version = PublicUtils.getVersion(mContext);
        init();
    }

    public void init() {
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        TextView tv_title = findViewById(R.id.tv_titile_name);
        tv_title.setText(R.string.bwl);

        ll_nodata = findViewById(R.id.ll_nodata);

        //备忘录------------------------------------------------------------------------------------------------------------------
        home_list = findViewById(R.id.bwl_list);
        /**
         * 备忘录内容
         */
        remindList = new ArrayList<>();
        // The adapter holds remindList itself. The list is therefore refilled in place with
        // clear and addAll, never replaced by a new object.
        myAdapter = new BeiWangLuAdapter(remindList, BeiWangLuActivity.this);
        home_list.setAdapter(myAdapter);
        //请求备忘录数据------------------------
        loadList();
        //item点击效果
        home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes remindList directly, since no header views are added to this
                // ListView.
                showPopup(BeiWangLuActivity.this, home_list, position, remindList.get(position).getId());

            }
        });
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 获取备忘录
     */
    public void loadList() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // The token, channel and version are joined into the query string as they are, with no
        // encoding.
        final Request request = new Request.Builder().get().url(Url.GETBWL + "?logintoken=" + Url.USER_TOKEN + "&appflag=" + channelNumber + "-calendar&version=" + version).build();
        Call call = okHttpClient.newCall(request);
        // enqueue calls back on an OkHttp background thread, so the body is handed to listHandler
        // instead of touching views here. A failure shows 加载失败 and leaves the current list as
        // it is.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The toast is posted to listHandler so it runs on the main thread.
                listHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Apiutils.SetToast(BeiWangLuActivity.this, "加载失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A failure while reading the body is only printed. No toast is shown and the
                    // list stays as it is.
                    String msg = response.body().string();
                    Message message = new Message();
                    message.obj = msg;
                    listHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 接收返回的数据
     */
    public Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, so it may change the views directly.
            Log.e(TAG, "msg.obj --获取备忘录--------- " + msg.obj);
            try {
                if (msg.obj != null) {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    String code = object.getString("code");
                    String message = object.getString("msg");
                    // Any code other than "1" shows the server's message and leaves the list
                    // unchanged.
                    if (code.equals("1")) {
                        BWLModel model = new Gson().fromJson(msg.obj.toString(), BWLModel.class);
                        if (model == null) {
                            return;
                        }
                        List<BWLModel.data> data = model.getData();
                        Log.e(TAG, "data ----------- " + data);
                        if (data != null && data.size() > 0) {
                            home_list.setVisibility(View.VISIBLE);
                            // remindList is emptied and refilled, keeping the same object the
                            // adapter holds.
                            if (remindList != null && remindList.size() > 0) {
                                remindList.clear();
                            }
                            remindList.addAll(data);
                            myAdapter.notifyDataSetChanged();
                            // The no-data view is hidden as soon as any item has type "1". For
                            // types ["2","1"], the first pass shows it and the second hides it and
                            // stops. For ["2","3"] it stays visible under the list. A null type
                            // throws into the catch.
                            for (int i = 0; i < remindList.size(); i++) {
                                String type = remindList.get(i).getType();
                                Log.i(TAG, "type ----------- " + type);
                                if (type.equals("1")) {
                                    ll_nodata.setVisibility(View.GONE);
                                    break;
                                } else {
                                    ll_nodata.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // This branch hides the list but does not clear remindList, so the
                            // adapter keeps its previous items.
                            home_list.setVisibility(View.GONE);
                            ll_nodata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Apiutils.SetToast(BeiWangLuActivity.this, "" + message);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 弹框
     */
    public void showPopup(Context context, View view, int position, String listid) {
        // Popup with two actions, both on the listid captured now.
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_isdel, null);
        RelativeLayout dangqian = popupView.findViewById(R.id.dangqian);
        dangqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's id is passed as the "id" extra, using the scene transition so the
                // edit page's slide-in runs.
                Intent intent = new Intent(BeiWangLuActivity.this, UpdateBWLActivity.class);
                intent.putExtra("id", listid);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(BeiWangLuActivity.this).toBundle());
                // The popup is closed right after starting the edit page.
                popupWindow.dismiss();
            }
        });
        RelativeLayout jieshu = popupView.findViewById(R.id.jieshu);
        jieshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete runs in the background. The popup closes at once without waiting for
                // the reply.
                reminddelete(listid);
                popupWindow.dismiss();
            }
        });
        // The last argument makes the popup focusable, so a touch outside or the back key closes
        // it.
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);//设置弹出动画
        popupWindow.setTouchable(true);
        // The dim is undone on every kind of close: either button, an outside touch or back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //点击外部消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //设置屏幕透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is dimmed to 40% behind the popup. The dismiss listener above restores it to
        // 1.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        //位置类型
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 处理删除备忘录的返回结果
     */
    public Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    String code = object.getString("code");
                    String message = object.getString("msg");
                    if (code.equals("1")) {
                        // The list is fetched again from the server instead of removing the row
                        // locally. Other EventBus subscribers are told about the delete.
                        loadList();
                        //通知删除成功-------------------------
                        EventBus.getDefault().post(new BeiWangLuSuccessBean());
                        Apiutils.SetToast(BeiWangLuActivity.this, "" + message);
                    } else {
                        Apiutils.SetToast(BeiWangLuActivity.this, "" + message);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 删除备忘录
     *
     * @param remindId 备忘录id
     */
    public void reminddelete(String remindId) {
        // The parameter is the memo id, sent as remindid.
        Log.e(TAG, "postion ----------- " + remindId);
        // call.execute blocks, so the request runs on its own thread, and the reply reaches the
        // main thread through deleteHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    // Unlike the add request, the token goes in the URL here, and only the memo
                    // id, channel and version go in the form.
                    RequestBody requestBody = new FormBody.Builder()
                            .add("remindid", "" + remindId)
                            .add("appflag", channelNumber + "-calendar")
                            .add("version", version)
                            .build();
                    Request request = new Request.Builder().url(Url.DELTX + "?logintoken=" + Url.USER_TOKEN).post(requestBody).build();
                    Call call = okHttpClient.newCall(request);
                    Response response = call.execute();
                    String msg = response.body().string();
                    Log.e(TAG, "msg ----------- " + msg);
                    Message message = new Message();
                    message.obj = msg;
                    deleteHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A network or read failure shows 删除失败 on the main thread. The list is not
                    // reloaded.
                    deleteHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Apiutils.SetToast(BeiWangLuActivity.this, "删除失败");
                        }
                    });
                }
            }
        }).start();
    }
}
