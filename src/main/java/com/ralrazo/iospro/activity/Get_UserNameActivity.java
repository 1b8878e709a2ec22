/*
 * Runs the password-recovery screen, where the user enters a phone number, an SMS code and a new
 * password. Tapping get_code checks the number, sends the code request on a worker thread and
 * starts a 60-second countdown on the label, driven by runnable and handler. Tapping submit checks
 * all three fields in turn, then posts the reset on a worker thread. resetHandler receives the
 * JSON reply on the main thread and either closes the screen or shows the server message. The eye
 * icon switches the password field between hidden and visible text.
 */
package com.ralrazo.iospro.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.Url;
import com.umeng.analytics.MobclickAgent;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 找回密码
 */
public class Get_UserNameActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = Get_UserNameActivity.class.getSimpleName();
    private EditText edit_phone,edit_password,code_password;
    private TextView get_code;
    private Context mContext;
    /**
     * 0 means the password field is masked and 1 means it shows plain text; SetEdPassWord flips
     * between the two.
     */
    private int passwordtype = 0;
    /**
     * onClick writes mobile, smsCode and pwd on the main thread just before it starts the worker
     * thread that reads them, so they must be set before okHttp_postFromParameters is called.
     */
    private String os = "android", smsCode, mobile, channelNumber, pwd,version;
    /**
     * Created with the no-argument constructor while the activity is being built, so it posts the
     * countdown ticks to the main thread, where touching get_code is allowed.
     */
    private Handler handler = new Handler();
    /**
     * Counts down from 60 once per tick; StopTime puts it back to 60 for the next request.
     */
    private int secondsLeft = 60;
    private Runnable runnable;
    /**
     * 0 while idle and 1 while a countdown runs; get_code taps are ignored while it is 1, so only
     * one code request goes out per countdown.
     */
    private  int countdownRunning = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slide transition = new Slide(Gravity.RIGHT);
        transition.setDuration(200);
        getWindow().setEnterTransition(transition);
        setContentView(R.layout.activity_getbackuser);
        mContext = this;
        // The channel from the manifest meta-data is later sent as the appflag form field, with
        // "-calendar" appended.
        channelNumber = PublicUtils.getAppMetaData(mContext, "UMENG_CHANNEL");
        version = PublicUtils.getVersion(mContext);
        // init must follow setContentView, because its findViewById calls need the inflated
        // layout.
        init();
    }

    public void init() {
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        get_code = findViewById(R.id.get_code);
        code_password = findViewById(R.id.code_password);
        edit_phone = findViewById(R.id.edit_phone);
        edit_password = findViewById(R.id.edit_password);
        ImageView byorzy = findViewById(R.id.byorzy);
        RelativeLayout rl_submit = findViewById(R.id.submit_user);
        tv_titile_name.setText(R.string.retrieve_password);
        rl_submit.setOnClickListener(this);
        byorzy.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        get_code.setOnClickListener(this);
        // This only builds the runnable; nothing ticks until get_code is tapped.
        initCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics session for this screen; the onPause call below ends it.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //获取验证码倒计时
    public void initCountdown() {
        // Each tick lowers the counter, shows it and schedules itself 1 s later. Starting from 60,
        // the first tick shows 59 and the sixtieth shows 0. The sixty-first finds 0 and calls
        // StopTime, so the label resets about 61 s after the tap.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (secondsLeft == 0) {
                    StopTime();
                } else {
                    secondsLeft--;
                    get_code.setText(secondsLeft + "秒后获取");
                    handler.postDelayed(this, 1000);
                }
            }
        };
    }


    // 停止倒计时和重置
    public void StopTime() {
        // Clearing the flag lets the next get_code tap send a new request. removeCallbacks drops
        // any tick that is still queued, so a stopped countdown cannot resume.
        countdownRunning = 0;
        secondsLeft = 60;
        handler.removeCallbacks(runnable);
        get_code.setText("获取验证码");
    }


    //step为0时获取验证码，否则提交找回密码
    public void okHttp_postFromParameters(final int step) {
        // The blocking OkHttp call runs on its own thread, because Android does not allow network
        // access on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBody;
                    Request request;
                    // Step 0 sends only mobile, appflag and version to the code endpoint. Any
                    // other step also sends the new password and the SMS code to the reset
                    // endpoint.
                    if (step == 0) {
                        requestBody = new FormBody.Builder()
                                .add("mobile", mobile)
                                .add("appflag", channelNumber + "-calendar")
                                .add("version", version)
                                .build();
                        request = new Request.Builder()
                                .url(Url.GETCODE)
                                .post(requestBody)
                                .build();
                        // The response to the code request is closed unread. The countdown starts
                        // whether or not the server accepted it.
                        client.newCall(request).execute().close();
                    } else {
                        requestBody = new FormBody.Builder()
                                .add("mobile", mobile)
                                .add("password", pwd)
                                .add("code", smsCode)
                                .add("appflag", channelNumber + "-calendar")
                                .add("version", version)
                                .build();
                        request = new Request.Builder()
                                .url(Url.GETPWD)
                                .post(requestBody)
                                .build();
                        // execute blocks this worker thread until the server replies or the call
                        // fails.
                        Response response = client.newCall(request).execute();
                        String json = response.body().string();
                        Log.e(TAG, "找回密码 -------" + json);
                        // The reply goes through resetHandler, so the toast and onBackPressed run on
                        // the main thread, not on this worker thread.
                        Message message = new Message();
                        message.obj = json;
                        resetHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Any failure, whether network, body or message, is only printed; nothing
                    // reaches resetHandler, so the screen stays as it is.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Built on the main thread at construction time, so handleMessage runs there and may show
     * toasts and finish the activity.
     */
    public Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    // The reply must be a JSON object with string fields "code" and "msg"; a
                    // missing field or bad JSON throws and is caught below, and the screen then
                    // stays open.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("msg");
                    // Only the exact string "1" counts as success and leaves the screen. Any other
                    // code shows the server's msg, for example a wrong SMS code.
                    if (code.equals("1")) {
                        onBackPressed();
                    } else {
                        Apiutils.SetToast(Get_UserNameActivity.this, "" + message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.byorzy:
                SetEdPassWord();
                break;
            case R.id.get_code://获取验证码
                 // The number is read before the checks so that the empty check and the format
                 // check see the current text.
                 mobile = edit_phone.getText().toString();
                if (PublicUtils.isEmpty(mobile)) {
                    Apiutils.SetToast(this, "请输入手机号");
                } else if (!PublicUtils.isMobileNO(mobile)) {
                    Apiutils.SetToast(this, "请输入正确的手机号");
                } else {
                    // While a countdown is running, repeated taps neither send requests nor
                    // restart the timer.
                    if (countdownRunning == 0) {
                        mobile = edit_phone.getText().toString();
                        okHttp_postFromParameters(0);
                        // The first tick comes 1 s after the tap and changes the label from its
                        // default text to "59秒后获取".
                        handler.postDelayed(runnable, 1000);
                        countdownRunning = 1;
                    }
                }
                break;
            case R.id.submit_user://提交
                // All three fields are read fresh, then checked in order: phone present, phone
                // format, code present, password present, password length. Only the first failing
                // check shows its toast.
                mobile = edit_phone.getText().toString();
                smsCode = code_password.getText().toString();
                pwd = edit_password.getText().toString();
                if (PublicUtils.isEmpty(mobile)) {
                    Apiutils.SetToast(this, "请输入手机号");
                } else if (!PublicUtils.isMobileNO(mobile)) {
                    Apiutils.SetToast(this, "请输入正确的手机号");
                } else if (PublicUtils.isEmpty(smsCode)) {
                    Apiutils.SetToast(this, "请输入验证码");
                } else if (PublicUtils.isEmpty(pwd)) {
                    Apiutils.SetToast(this, "请输入密码");
                } else if (pwd.length() < 6) {
                    Apiutils.SetToast(this, "密码长度不能小于6个字符");
                } else {
                    okHttp_postFromParameters(1);
                }
                break;
        }
    }

    /**
     * Each tap toggles between a visible-password input type and a masked one. passwordtype
     * records the current state so the next tap picks the other one.
     */
    public void SetEdPassWord() {
        if (passwordtype == 0) {
            passwordtype++;
            edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else if (passwordtype == 1) {
            passwordtype--;
            edit_password.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

    }
}
