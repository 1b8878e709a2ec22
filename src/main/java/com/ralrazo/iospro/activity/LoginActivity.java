/*
 * Signs a user in with a mobile number and an SMS code. Tapping get_code checks the number and
 * calls sendmsg, whose reply reaches sendCodeHandler. A success code there starts a 60-second
 * countdown that keeps the button disabled. Tapping rl_login checks the number and the code and
 * calls relogin, which shows a waiting popup and posts the pair on a worker thread. loginHandler
 * then saves the returned token and profile to the "user" preferences and the static Url fields,
 * posts LoginSuccessBean and closes the screen. The footer text holds two tappable links that open
 * FuWuTiaoKuanActivity with a url and a title.
 */
package com.ralrazo.iospro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.model.LoginSuccessBean;
import com.ralrazo.iospro.model.SendmsgBean;
import com.ralrazo.iospro.model.UserModel;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.AppManager;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.Url;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    /**
     * Set only inside loginHandler, after a successful login.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Read in onCreate and sent with both requests as appflag (the channel plus "-calendar") and
     * as version.
     */
    private String channelNumber,version;
    private EditText et_phone,et_code;
    private TextView get_code;
    private RelativeLayout rl_login;
    /**
     * Holds the number read by the latest click. sendmsg and relogin receive the number as an
     * argument and do not read this field.
     */
    private String phone;
    private static final String TAG = LoginActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);
        AppManager.getAppManager().addActivity(this);//加入App堆栈管理中
        setContentView(R.layout.activity_login);
        mContext = this;
        //获取app当前的渠道号
        channelNumber = PublicUtils.getAppMetaData(mContext, "UMENG_CHANNEL");
        // Logs the channel and version so they can be checked in logcat.
        Log.e(TAG,"获取app当前的渠道号------------"+channelNumber);
        //获取当前APP的版本号
        version = PublicUtils.getVersion(mContext);
        Log.e(TAG,"获取当前APP的版本号------------"+version);
        // initView needs the inflated layout, so it follows setContentView.
        initView();
    }

    public void initView() {
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.login);
        //手机号输入框
        et_phone = findViewById(R.id.et_phone);
        //验证码输入框
        et_code = findViewById(R.id.et_code);
        //获取验证码
        get_code = findViewById(R.id.get_code);
        //登录
        rl_login = findViewById(R.id.rl_login);
        get_code.setOnClickListener(this);
        rl_login.setOnClickListener(this);

        // The footer is built by appending four pieces in order: 登录代表您已同意本App, 用户协议, 及 and 隐私政策.
        // Only the second and the fourth can be tapped.
        TextView testText = findViewById(R.id.test_text);
        //登录代表您已同意
        SpannableString spa1 = new SpannableString("登录代表您已同意本App");
        //用户协议
        SpannableString spa2 = new SpannableString("用户协议");
        // The span covers the whole of 用户协议. A tap opens FuWuTiaoKuanActivity with the agreement
        // url and the title 用户协议 as extras.
        spa2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(LoginActivity.this, FuWuTiaoKuanActivity.class);
                mIntent.putExtra("url", Url.USER_AGREEMENT);
                mIntent.putExtra("title","用户协议");
                startActivity(mIntent);
            }

            // Draws the first link in opaque blue (alpha FF) with no underline.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF4D6EFF);
                ds.setUnderlineText(false);
            }
        }, 0,spa2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //及
        SpannableString spa3 = new SpannableString("及");
        //隐私政策
        SpannableString spa4 = new SpannableString("隐私政策");
        // A tap on 隐私政策 opens the same activity, this time with the privacy-policy url and its
        // title.
        spa4.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(LoginActivity.this, FuWuTiaoKuanActivity.class);
                mIntent.putExtra("url", Url.PRIVACY_POLICY);
                mIntent.putExtra("title","隐私政策");
                startActivity(mIntent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The second link is drawn in red, not in the blue of the first one.
                ds.setColor(Color.RED);
                ds.setUnderlineText(false);
            }
        }, 0,spa2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        testText.append(spa1);
        testText.append(spa2);
        testText.append(spa3);
        testText.append(spa4);
        // Without LinkMovementMethod the spans would be drawn, but taps on them would never reach
        // onClick.
        testText.setMovementMethod(LinkMovementMethod.getInstance());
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.get_code:
                //获取验证码
                phone = et_phone.getText().toString();
                // The checks run in order. An empty number shows R.string.user_phone, a number
                // that isMobileNO rejects shows 请输入正确的手机号, and only a number that passes both is
                // sent.
                if (PublicUtils.isEmpty(phone)){
                    Apiutils.SetToast(this,R.string.user_phone);
                    return;
                }
                if (!PublicUtils.isMobileNO(phone)){
                    Apiutils.SetToast(this,"请输入正确的手机号");
                    return;
                }
                sendmsg(phone);//发送验证码
                break;
            case R.id.rl_login:
                //登录
                phone = et_phone.getText().toString();
                // The code is only checked for being empty. No format check is made here.
                String code = et_code.getText().toString();
                if (PublicUtils.isEmpty(phone)){
                    Apiutils.SetToast(this,R.string.user_phone);
                    return;
                }
                if (!PublicUtils.isMobileNO(phone)){
                    Apiutils.SetToast(this,"请输入正确的手机号");
                    return;
                }
                if (PublicUtils.isEmpty(code)){
                    Apiutils.SetToast(this,R.string.please_input_code);
                    return;
                }
                // Reached only after the number, its format and the code have all passed, in that
                // order.
                relogin(phone,code);
                break;
        }
    }

    //一体化登录接口
    public void relogin(final String mobile, final String code) {
        // Shows the "正在登录" popup. loginHandler closes it in both code branches, and after a
        // failed call.
        Apiutils.windows(this,rl_login,"正在登录");
        Log.e(TAG,"登录注册一体接口---mobile------- "+mobile);
        Log.e(TAG,"登录注册一体接口---channelNumber+\"-calendar\"------- "+channelNumber+"-calendar");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("mobile", mobile);
                    form.add("code", code);
                    form.add("appflag", channelNumber + "-calendar");
                    // os is always sent as android.
                    form.add("os", "android");
                    form.add("version", version);
                    Request request = new Request.Builder().url(Url.RELOGIN).post(form.build()).build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    // The body is read whatever the HTTP status, and loginHandler parses it as
                    // JSON.
                    String result = response.body().string();
                    Message message = new Message();
                    message.obj = result;
                    // Posted to loginHandler, which runs on the main thread because it was created
                    // there without a Looper.
                    loginHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the popup is closed and the toast shown through the handler,
                    // because both need the main thread.
                    loginHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Apiutils.closepopup();
                            Apiutils.SetToast(LoginActivity.this, "登录失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Created on the main thread, where its replies close the popup, show toasts and finish the
     * screen.
     */
    public Handler loginHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String message = "";
            try {
                if (msg.obj != null) {
                    // The reply is first read as a plain JSON object to get code and msg, for
                    // example {"code":"1","msg":"..."}. getString turns a numeric 1 into "1" as
                    // well.
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String code = json.getString("code");
                    message = json.getString("msg");
                    if (code.equals("1")) {
                        // Only on success is the same text parsed a second time, with Gson into
                        // UserModel, to reach the data fields.
                        UserModel mUserModel = new Gson().fromJson(msg.obj.toString(), UserModel.class);
                        String logintoken = mUserModel.getData().getLogintoken();
                        String nickname = mUserModel.getData().getNickname();
                        String mobile = mUserModel.getData().getMobile();
                        String avatar = mUserModel.getData().getAvatar();
                        // userid is an int. It is stored in its string form in both places, so 42
                        // becomes "42".
                        int userid = mUserModel.getData().getUserid();
                        //用户登陆检索token值存入本地  userid
                        mSharedPreferences = LoginActivity.this.getSharedPreferences("user",  Context.MODE_PRIVATE);
                        // Each value goes into the private "user" preferences, so it survives a
                        // restart. It also goes into a static Url field, so requests made right
                        // away, such as the logintoken other screens send, use it without reading
                        // the preferences.
                        mEditor = mSharedPreferences.edit();
                        mEditor.putString("user_token",logintoken);
                        Url.USER_TOKEN = logintoken;
                        //用户登陆成功后本地数据保存--昵称
                        mEditor.putString("user_name",nickname);
                        Url.USER_NAME = nickname;
                        //用户登陆成功后本地数据保存--手机号
                        mEditor.putString("user_mobile",mobile);
                        Url.USER_MOBILE = mobile;
                        //用户登陆成功后本地数据保存--用户头像
                        mEditor.putString("user_head",avatar);
                        Url.USER_HEAD = avatar;
                        //用户登陆成功后本地数据保存--用户ID
                        mEditor.putString("user_id",String.valueOf(userid));
                        Url.USER_ID = String.valueOf(userid);
                        mEditor.apply();
                        mEditor.commit();
                        // The waiting popup opened by relogin is closed before the toast, in both
                        // branches.
                        Apiutils.closepopup();
                        Apiutils.SetToast(LoginActivity.this, "" + message);
                        //登陆成功之后发送登录成功的事件
                        EventBus.getDefault().post(new LoginSuccessBean());
                        // LoginSuccessBean has already been posted by the time finish closes this
                        // screen.
                        finish();
                    } else {
                        Apiutils.closepopup();
                        Apiutils.SetToast(LoginActivity.this, "" + message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 发送验证码
     *
     * @param mobile
     */
    public void sendmsg(final String mobile) {
        Log.e(TAG,"获取验证码----mobile------ "+mobile);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("mobile", mobile);
                    form.add("appflag", channelNumber + "-calendar");
                    form.add("version", version);
                    Request request = new Request.Builder().url(Url.GETCODE).post(form.build()).build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    String result = response.body().string();
                    Message message = new Message();
                    message.obj = result;
                    // The reply goes to sendCodeHandler, not loginHandler, so a code request never
                    // runs the login handling.
                    sendCodeHandler.sendMessage(message);
                } catch (Exception e) {
                    // A failed code request only prints the trace. No toast is shown, and the
                    // button stays enabled.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取验证码的handler
     */
    public Handler sendCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG,"获取验证码---------- "+msg.obj.toString());
            try {
                //获取发送的验证码
                if (!PublicUtils.isEmpty(msg.obj.toString())) {
                    // An empty reply is skipped. Gson maps a non-empty reply onto SendmsgBean, and
                    // a reply that is not JSON throws into the catch below.
                    SendmsgBean mSendmsgBean = new Gson().fromJson(msg.obj.toString(),SendmsgBean.class);
                    if (mSendmsgBean == null){
                        return;
                    }
                    // The server's msg is shown for every parsed reply, whatever the code.
                    Toast.makeText(mContext,mSendmsgBean.getMsg(),Toast.LENGTH_SHORT).show();
                    if (mSendmsgBean.getCode() == 1){
                        // Only code 1 starts the countdown, which keeps get_code disabled until
                        // the countdown ends.
                        timer.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs for 60000 ms with a tick every 1000 ms. Each tick shows the whole seconds left, so
     * 45500 ms remaining gives 45500 / 1000 = 45 and the label 45s后重发.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            long sec = millisUntilFinished / 1000;
            Log.e(TAG, "---倒计时---- " + sec);
            get_code.setText(sec + "s后重发");
            // Disabled again on every tick, so no new code can be requested until onFinish runs.
            get_code.setEnabled(false);
        }
        @Override
        public void onFinish() {
            Log.v(TAG,"---倒计时完成---- ");
            // Restores the label and enables the button once the full 60 seconds have run.
            get_code.setText("获取验证码");
            get_code.setEnabled(true);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to get_code after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
