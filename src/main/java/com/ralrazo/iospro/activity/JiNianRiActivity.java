/*
 * Lists anniversary entries fetched from the server, and lets the user edit or delete one from a
 * popup shown at the bottom of the screen. loadList sends a GET with the login token, the
 * UMENG_CHANNEL value suffixed with "-calendar", and the app version. listHandler replaces
 * remindList in place and sets the no-data panel from the entries' types. Tapping a row opens the
 * popup with that row's id. One button starts EditDayActivity, and the other calls reminddelete.
 * deleteHandler then reloads the list on success and posts a BeiWangLuSuccessBean on EventBus.
 * Network replies arrive off the main thread and reach the screen only through the handlers or
 * their post calls.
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
import com.ralrazo.iospro.activityadapter.JiNianRiAdapter;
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
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JiNianRiActivity extends AppCompatActivity implements View.OnClickListener {
    private ListView home_list;

    private LinearLayout ll_nodata;

    private Context mContext;
    /**
     * Channel name read from the manifest meta-data key UMENG_CHANNEL. Both requests send it as
     * appflag with "-calendar" appended.
     */
    private String channelNumber;
    /**
     * App version, sent as the version parameter on both the list and delete requests.
     */
    private String version;
    /**
     * Backing list shared with myAdapter. It is cleared and refilled, never replaced, so the
     * adapter keeps showing this instance.
     */
    private ArrayList<BWLModel.data> remindList;
    private JiNianRiAdapter myAdapter;
    /**
     * Holds only the most recently opened popup. Both buttons dismiss whatever it refers to when
     * tapped.
     */
    private PopupWindow popupWindow;

    private static final String TAG = JiNianRiActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /***设置动画***/
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);
        setContentView(R.layout.jnr_listhead);

        mContext = JiNianRiActivity.this;

        //分享渠道名字
        channelNumber = PublicUtils.getAppMetaData(this, "UMENG_CHANNEL");
        //获取版本号
        version = PublicUtils.getVersion(this);

        init();
    }

    public void init() {
        RelativeLayout rl_back = this.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView head_title = this.findViewById(R.id.tv_titile_name);
        head_title.setText(R.string.jnr);

        ll_nodata = findViewById(R.id.ll_nodata);

        home_list = this.findViewById(R.id.jnr_list);
        //新建一个列表装纪念日
        remindList = new ArrayList<>();
        myAdapter = new JiNianRiAdapter(remindList, JiNianRiActivity.this);
        home_list.setAdapter(myAdapter);

        loadList();

        home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The row's id is read when the row is tapped and fixed into the popup's buttons.
                // A list reload while the popup is open does not change which entry they act on.
                showPopup(JiNianRiActivity.this, home_list, position, remindList.get(position).getId());
            }
        });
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
                // Leaves through onBackPressed rather than calling finish directly.
                onBackPressed();
                break;
        }
    }

    public void loadList() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url(Url.GETBWL + "?logintoken=" + Url.USER_TOKEN + "&appflag=" + channelNumber + "-calendar"
                        + "&version=" + version)
                .build();
        // enqueue calls back on an OkHttp thread, so the body is passed to listHandler for the UI
        // thread. A failure shows 加载失败 and leaves the current list shown.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Apiutils.SetToast(JiNianRiActivity.this, "加载失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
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

    //纪念日列表返回的
    public Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG, "msg.obj --纪念日--------- " + msg.obj);
            try {
                if (msg.obj != null) {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    String code = obj.getString("code");
                    String message = obj.getString("msg");
                    if (code.equals("1")) {
                        BWLModel bWLModel = new Gson().fromJson(msg.obj.toString(), BWLModel.class);
                        if (bWLModel == null) return;
                        List<BWLModel.data> list = bWLModel.getData();
                        Log.e(TAG, "data ----------- " + list);
                        // A non-empty result replaces every row. A null or empty result hides the
                        // list and shows the no-data panel instead.
                        if (list != null && list.size() > 0) {
                            home_list.setVisibility(View.VISIBLE);
                            if (remindList != null && remindList.size() > 0) {
                                remindList.clear();
                            }
                            //添加多个元素
                            remindList.addAll(list);
                            myAdapter.notifyDataSetChanged();
                            // The no-data panel is hidden as soon as any entry has type "3", and
                            // shown otherwise. Types [1, 3, 2] end with it gone at index 1; types
                            // [1, 2] leave it visible.
                            for (int i = 0; i < remindList.size(); i++) {
                                String type = remindList.get(i).getType();
                                Log.i(TAG, "type ----------- " + type);
                                if (type.equals("3")) {
                                    ll_nodata.setVisibility(View.GONE);
                                    break;
                                } else {
                                    ll_nodata.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            home_list.setVisibility(View.GONE);
                            ll_nodata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Apiutils.SetToast(JiNianRiActivity.this, "" + message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Inflates a fresh popup on each call and stores it in popupWindow, so its buttons dismiss
     * that newest popup.
     */
    public void showPopup(Context context, View anchor, final int position, final String listid) {
        final View popupView = LayoutInflater.from(context).inflate(R.layout.popup_isdel, null);

        RelativeLayout dangqian = popupView.findViewById(R.id.dangqian);
        dangqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JiNianRiActivity.this,
                        EditDayActivity.class);
                intent.putExtra("id", listid);
                startActivity(intent, ActivityOptions
                        .makeSceneTransitionAnimation(JiNianRiActivity.this).toBundle());

                // The popup is closed after EditDayActivity is started; dismissing it triggers the
                // listener that restores the window's alpha.
                popupWindow.dismiss();
            }
        });
        RelativeLayout jieshu = popupView.findViewById(R.id.jieshu);
        jieshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the row that was tapped, by the id it had then.
                reminddelete(listid);
                popupWindow.dismiss();
            }
        });
        // The popup is full width and as tall as its content. Passing true makes it focusable, so
        // together with outside touch it closes on a tap outside or on back.
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 设置PopupWindow可触摸
        popupWindow.setTouchable(true);
        // Restores full opacity whenever the popup closes, whether from a button or an outside
        // tap, undoing the 0.4 dimming set below.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {// 在dismiss中恢复透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // 设置弹出窗体可获取焦点
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 获得当前窗口的LayoutParams属性
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity to 40% opacity while the popup is shown.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        // The anchor only supplies the window token; the popup is placed at the bottom of the
        // window with no offset.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /***删除日期***/
    public void reminddelete(final String remindId) {
        Log.e(TAG, "postion ----------- " + remindId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    FormBody formBody = new FormBody.Builder()
                            .add("remindid", "" + remindId)
                            .add("appflag", channelNumber + "-calendar")
                            .add("version", version)
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.DELTX + "?logintoken=" + Url.USER_TOKEN)
                            .post(formBody)
                            .build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    String msg = response.body().string();
                    Log.e(TAG, "msg ----------- " + msg);

                    Message message = new Message();
                    message.obj = msg;
                    deleteHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // post runs the toast on the main thread, because this catch block runs on the
                    // worker thread.
                    deleteHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Apiutils.SetToast(JiNianRiActivity.this, "删除失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * On code "1" it fetches the whole list again instead of removing the row locally, tells other
     * screens through EventBus, and shows the server's message. Any other code only shows that
     * message.
     */
    public Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    String code = obj.getString("code");
                    String message = obj.getString("msg");
                    if (code.equals("1")) {
                        loadList();
                        //通知备忘录刷新
                        EventBus.getDefault().post(new BeiWangLuSuccessBean());
                        Apiutils.SetToast(JiNianRiActivity.this, "" + message);
                    } else {
                        Apiutils.SetToast(JiNianRiActivity.this, "" + message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
