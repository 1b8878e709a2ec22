/*
 * Handles code login by phone number: it gets the number from the "phonenum" extra, asks for an
 * SMS code as soon as the screen opens, and tries to log in each time the input reaches five
 * characters. A countdown on a main-thread Handler updates codetime each second, and
 * countdownRunning stops resends until StopTime resets it. okHttp_postFromParameters_codelogin
 * posts the code on a worker thread and passes the reply to loginHandler. On code "1",
 * loginHandler saves the token, nickname, mobile and avatar both in the "user" preferences and in
 * Url's static fields, then closes User_LoginActivity and this screen.
 */
package com.ralrazo.iospro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.model.UserModel;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.AppManager;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.Url;
import com.ralrazo.iospro.view.VerificationAction;
import com.ralrazo.iospro.view.VerificationCodeEditText;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 获取验证码界面
 */
public class GetCodeActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = GetCodeActivity.class.getSimpleName();

    private String phoneNum;
    private TextView getphonenumtext;

    private VerificationCodeEditText am_et;

   private  String channelNumber;
   private String version;
    /**
     * Runs the countdown ticks on the main thread, so codetime is updated from the UI thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    private Context mContext;

    /**
     * 1 while the countdown ticks and 0 when it is idle; onClick reads it to allow or block a
     * resend.
     */
    private int countdownRunning = 0;
    /**
     * Seconds shown in the countdown. It starts at 60, and StopTime puts it back to 60.
     */
    private int secondsLeft = 60;
    private TextView codetime;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Counts login attempts; each worker thread in okHttp_postFromParameters_codelogin adds one.
     */
    public int loginRequests = 0;
    public UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置进入动画为底部滑入
        Slide slide = new Slide(Gravity.BOTTOM);
        slide.setDuration(200);
        // The window slides in from the bottom over 200 ms.
        getWindow().setEnterTransition(slide);

        setContentView(R.layout.activity_getcode);
        mContext = this;
        channelNumber = PublicUtils.getAppMetaData(mContext, "UMENG_CHANNEL");
        version = PublicUtils.getVersion(mContext);
        init();
    }

    public void init() {
        Intent intent = this.getIntent();
        phoneNum = intent.getStringExtra("phonenum");
        RelativeLayout rl_back = this.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = this.findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.verification_code_login);
        getphonenumtext = this.findViewById(R.id.getphonenum);

        // The number is shown with a fixed +86 prefix.
        getphonenumtext.setText("验证码已发送至你手机 +86 " + phoneNum);

        am_et = this.findViewById(R.id.am_et);

        // 注冊控件监听
        am_et.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {


                // Every change that leaves five or more characters sends a request, so a sixth
                // character sends another login attempt.
                if (s.toString().length() >= 5) {

                    okHttp_postFromParameters_codelogin(s.toString());

                }
            }

            @Override
            public void onInputCompleted(CharSequence s) {
            }
        });


        codetime = this.findViewById(R.id.codetime);
        codetime.setOnClickListener(this);

        // Each tick lowers secondsLeft by one and reschedules itself. From 60 the text reaches
        // "0秒…" after 60 ticks, and the next tick calls StopTime, about 61 seconds in all.
        runnable = new Runnable() {
            public void run() {
                if (secondsLeft == 0) {
                    StopTime();//StopTime定义为停止计数器的方法

                } else {
                    secondsLeft--;
                    codetime.setText(secondsLeft + "秒后重新获取验证码");
                    handler.postDelayed(this, 1000);//每秒刷新一次

                }
            }
        };

        // The countdown and the first code request start as soon as the screen opens.
        // countdownRunning = 1 keeps a tap on codetime from sending a second one.
        handler.postDelayed(runnable, 1000);
        countdownRunning = 1;
        okHttp_postFromParameters();
    }


    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The countdown stops with the screen.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }


    /**
     * Resets the counter and flag so that the next tap on codetime can resend, and shows the
     * resend text.
     */
    public void StopTime() {
        countdownRunning = 0;
        secondsLeft = 60;
        handler.removeCallbacks(runnable);//停止计算器
        codetime.setText("重新获取验证码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                this.onBackPressed();
                break;
            case R.id.codetime:

                // A resend is only allowed once StopTime has set countdownRunning back to 0 and
                // secondsLeft back to 60.
                if (countdownRunning == 0) {
                    okHttp_postFromParameters();
                    countdownRunning = 1;
                    // The countdown restarts from secondsLeft, which StopTime has set to 60, with
                    // its first tick after one second.
                    handler.postDelayed(runnable, 1000);

                }

                break;

        }
    }

    /**
     * 发送验证码
     */
    public void okHttp_postFromParameters() {

        // The reply is only logged. Success or failure here does not change the countdown or the
        // screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    FormBody body = new FormBody.Builder()
                            .add("mobile", phoneNum)
                            .add("appflag",channelNumber + "-calendar")
                            .add("version",version)
                            .build();

                    Request request = new Request.Builder()
                            .url(Url.GETCODE)
                            .post(body)
                            .build();
                    // execute() blocks, which is why the request runs on its own thread.
                    Response response = client.newCall(request).execute();
                    String responseData = response.body().string();
                    Log.e(TAG, "获取验证码------------------- " + responseData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }



    /**
     * 验证码登录
     */
    public void okHttp_postFromParameters_codelogin(final String code) {
        // Each call starts its own thread, so several attempts can be in flight at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loginRequests += 1;
                    OkHttpClient client = new OkHttpClient();
                    FormBody body = new FormBody.Builder()
                            .add("mobile", phoneNum)
                            .add("code", code)
                            .add("appflag",channelNumber + "-calendar")
                            .add("version",version)
                            .build();

                    Request request = new Request.Builder()
                            .url(Url.CODELOGIN)
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();
                    String responseData = response.body().string();
                    Message msg = new Message();
                    msg.obj = responseData;
                    // The reply goes to loginHandler so that the preferences, statics and
                    // navigation are handled on the main thread.
                    loginHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Built with the no-argument Handler on the main thread, so handleMessage runs there.
     */
    public Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {

            try {
                if (msg.obj != null) {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    // getString throws when code or msg is missing; the catch below only logs it,
                    // with no toast.
                    String code = object.getString("code");
                    String message = object.getString("msg");
                    if (code.equals("1")) {
                        // The whole reply is parsed again with Gson to read the user fields under
                        // data.
                        userModel = new Gson().fromJson(msg.obj.toString(), UserModel.class);

                        mSharedPreferences = GetCodeActivity.this.getSharedPreferences("user", MODE_PRIVATE);
                        mEditor = mSharedPreferences.edit();
                        // Each value goes both into the preferences and into a static Url field,
                        // so other screens such as FeedBackActivity can read Url.USER_TOKEN
                        // directly.
                        mEditor.putString("user_token", userModel.getData().getLogintoken());
                        Url.USER_TOKEN = userModel.getData().getLogintoken();
                        mEditor.putString("user_name", userModel.getData().getNickname());
                        Url.USER_NAME = userModel.getData().getNickname();
                        mEditor.putString("user_mobile", userModel.getData().getMobile());
                        Url.USER_MOBILE = userModel.getData().getMobile();
                        mEditor.putString("user_head", userModel.getData().getAvatar());
                        Url.USER_HEAD = userModel.getData().getAvatar();
                        // apply() writes the preferences in the background without blocking the
                        // UI.
                        mEditor.apply();

                        // The login screen that opened this one is finished through AppManager
                        // before this screen goes back.
                        AppManager.getAppManager().finishActivity(User_LoginActivity.class);
                        GetCodeActivity.this.onBackPressed();

                    } else {
                        // Any code other than "1" shows the server's msg and leaves the input so
                        // the user can try again.
                        Apiutils.SetToast(GetCodeActivity.this, message);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
