/*
 * Lets the signed-in user cancel their account. The 注销 button opens a centred confirmation popup
 * and dims the window. Confirming calls withdraw, which POSTs the login token, the channel-based
 * appflag and the app version on a worker thread and passes the reply to logOffHandler.
 * logOffHandler toasts the server's message, and when code is 1 it posts two EventBus events and
 * closes the screen. However the popup is closed, its dismiss listener restores the window.
 */
package com.ralrazo.iospro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.model.LogoffUserBean;
import com.ralrazo.iospro.model.SignoutSuccessBean;
import com.ralrazo.iospro.model.TuichuSuccessBean;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.Url;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class LogOffActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = LogOffActivity.class.getSimpleName();
    private Context mContext;
    /**
     * Holds the popup from the latest showPopup call. Its buttons read it from here to dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Read in onCreate and sent with the cancel request as appflag (the channel plus "-calendar")
     * and as version.
     */
    private String channelNumber,version;
    /**
     * 注销用户的Handler
     */
    public Handler logOffHandler = new Handler() {
        // The handler is created on the main thread along with the activity. Replies sent from
        // withdraw's thread are therefore handled there, where Toast and finish may run.
        @Override
        public void handleMessage(Message msg) {
            // The body must be non-empty before Gson runs. Gson returns null for an empty
            // document, and the null check below covers that too. A reply that is not JSON (an
            // error page) shows 注销失败.
            if (!PublicUtils.isEmpty(msg.obj.toString())) {
                LogoffUserBean mLogoffUserBean;
                try {
                    mLogoffUserBean = new Gson().fromJson(msg.obj.toString(),LogoffUserBean.class);
                } catch (JsonSyntaxException e) {
                    Toast.makeText(mContext,"注销失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mLogoffUserBean == null){
                    return;
                }
                // Every parsed reply shows its msg, whatever the code.
                Toast.makeText(mContext,mLogoffUserBean.getMsg(),Toast.LENGTH_SHORT).show();
                // Code 1 means success. SignoutSuccessBean and then TuichuSuccessBean are posted
                // before finish closes this screen.
                if (mLogoffUserBean.getCode() == 1){
                    // 更新用户的登录状态
                    EventBus.getDefault().post(new SignoutSuccessBean());
                    //退出成功
                    EventBus.getDefault().post(new TuichuSuccessBean());
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);
        setContentView(R.layout.activity_log_off);
        mContext = this;
        //获取app当前的渠道号
        channelNumber = PublicUtils.getAppMetaData(mContext, "UMENG_CHANNEL");
        //获取当前APP的版本号
        version = PublicUtils.getVersion(mContext);
        // initView looks up views, so it must follow setContentView.
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.log_off_num);
        TextView tv_log_off = findViewById(R.id.tv_log_off);
        // This button only opens the confirmation. The request itself starts from the popup's
        // confirm handler.
        tv_log_off.setOnClickListener(this);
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
        int id = view.getId();
        // Back closes this screen with finish.
        if (id == R.id.rl_back) {//返回按钮点击事件
            finish();
        } else if (id == R.id.tv_log_off) {//注销按钮
            showPopup(mContext, view);
        }
    }

    /**
     * 弹出确认注销账号的窗口
     *
     * @param context
     * @param view
     */
    public void showPopup(Context context, View view) {
        //通过LayoutInflater实例化布局
        @SuppressLint("InflateParams") View popupView = LayoutInflater.from(context).inflate(R.layout.popup_logout, null);
        // The popup layout is inflated without a parent. Its size comes from the WRAP_CONTENT
        // values passed to the PopupWindow.
        TextView tv_explain = popupView.findViewById(R.id.tv_explain);
        tv_explain.setText("确定注销账号？");
        TextView tv_cancel = popupView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field at click time. Each call of showPopup replaces popupWindow, so
                // this closes the latest popup.
                popupWindow.dismiss();
            }
        });
        TextView tv_determine = popupView.findViewById(R.id.tv_determine);
        tv_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request starts on its own thread and returns at once. The reply reaches
                // logOffHandler after the popup has closed.
                withdraw();
                // Dismissing runs the dismiss listener, which undoes the dimming.
                popupWindow.dismiss();
            }
        });
        /*创建弹出式窗口    第一个参数PopupWindow中要加载的视图对象。第二个参数表示视图的宽度。
        第三个参数表示视图的高度。第四个参数表示该窗口是否能获取焦点，如果为false，
        即使用户单击该窗口，也不会获取焦点，也无法选中窗口内的元素。
        如果希望弹出式窗口总是退居次要位置，则应该设置第四个参数为false。*/
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // The popup is focusable and outside-touchable. A tap outside it or the back key closes
        // it, and that close also goes through onDismiss.
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Called with 1.0f to reverse the 0.4f call made before showing. Every way of
                // closing the popup lands here.
                PublicUtils.getAttributes(LogOffActivity.this, 1.0f);
            }
        });
        popupWindow.setFocusable(true);

        /**
         * 这里是点击其它地方退出该界面
         */
        popupWindow.setOutsideTouchable(true);
        // Dims with 0.4f just before showing. The onDismiss listener is the only place that sets
        // the value back to 1.0f.
        PublicUtils.getAttributes(this, 0.4f);
        // Centred in the window of the clicked view, with no offset.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Runs on a new thread because network calls are not allowed on the main thread.
     * logOffHandler was created on the main thread and handles the reply there. A failed call
     * shows 注销失败.
     */
    private void withdraw() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new client is built for each call.
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    // The field name comes from Url.LOGINTOKEN, and the value is the token stored
                    // at login.
                    form.add(Url.LOGINTOKEN, Url.USER_TOKEN);
                    form.add("appflag", channelNumber + "-calendar");
                    form.add("version", version);
                    Request request = new Request.Builder().url(Url.withdraw_url).post(form.build()).build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    // The body is read whatever the HTTP status. A body that is not JSON ends in
                    // the 注销失败 toast inside logOffHandler.
                    String result = response.body().string();
                    Log.e(TAG, "-注销用户-----------" + result);
                    Message message = new Message();
                    message.obj = result;
                    logOffHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The toast is posted to the handler because a Toast needs a thread with a
                    // Looper, and this worker thread has none.
                    logOffHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext,"注销失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}
