/*
 * Registers a user account from a phone number, an SMS code and a password typed twice. Tapping
 * get_code checks the number, posts a code request on a background thread and starts a one-second
 * countdown through handler and runnable; the countdown blocks repeat requests until StopTime
 * resets it. Tapping submit_user checks the fields in a fixed order and posts the registration,
 * and registerHandler reads the JSON reply on the main thread. The views are bound in init, so
 * onClick and the countdown need onCreate to have run first.
 */
package com.ralrazo.iospro.activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class User_ZhuceActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = User_ZhuceActivity.class.getSimpleName();
    private Context mContext;
    private ImageView byorzy;
    private EditText code_password,edit_phone_num;
    private TextView get_code,pwd_login_text;
    private LinearLayout phone_login,pwd_login;
    private EditText edit_password,edit_phone,zcqr_edit;
    private RelativeLayout submit_user,get_soupt;
    /**
     * 0 while the password is hidden and 1 while it is shown; SetEdPassWord flips it on each tap
     * of byorzy.
     */
    private int passwordtype=0;
    /**
     * mobile, codes, pwd and qrpwd are copied from the inputs on each tap and then read by the
     * worker thread in okHttp_postFromParameters; os is sent unchanged with every registration,
     * and channelNumber and version are filled once in onCreate.
     */
    private String pwd,mobile,codes,qrpwd,version,channelNumber,phonestr,passwordstr,os="android";
    private int hasPhoneNum=0;
    /**
     * Created while the activity is constructed on the main thread, so the countdown runnable
     * posted to it runs on the main thread and may set get_code's text.
     */
    private Handler handler=new Handler();
    private Runnable runnable;
    /**
     * secondsLeft holds the seconds left in the countdown, from 60 down to 0. countdownRunning is 1
     * while a countdown runs, and that blocks further code requests.
     */
    private int secondsLeft=60;
    private int countdownRunning=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides the screen in from the right over 200 ms as its enter transition.
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);
        setContentView(R.layout.activity_zhuce);
        mContext=this;
        // Both requests send this value with "-calendar" appended as appflag, so a channel value
        // abc is sent as abc-calendar.
        channelNumber=PublicUtils.getAppMetaData(mContext,"UMENG_CHANNEL");
        version=PublicUtils.getVersion(mContext);
        // init must follow setContentView because it looks up views from that layout.
        init();
    }

    public void init(){
        RelativeLayout back=findViewById(R.id.rl_back);
        back.setOnClickListener(this);
        TextView tv_titile_name=findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.set_user);
        get_code=findViewById(R.id.get_code);
        get_code.setOnClickListener(this);
        code_password=findViewById(R.id.code_password);
        edit_phone_num=findViewById(R.id.edit_phone_num);
        pwd_login_text=findViewById(R.id.pwd_login_text);
        pwd_login_text.setOnClickListener(this);
        byorzy=findViewById(R.id.byorzy);
        byorzy.setOnClickListener(this);
        edit_password=findViewById(R.id.edit_password);
        edit_phone=findViewById(R.id.edit_phone);
        submit_user=findViewById(R.id.submit_user);
        get_soupt=findViewById(R.id.get_soupt);
        get_soupt.setOnClickListener(this);
        submit_user.setOnClickListener(this);
        phone_login=findViewById(R.id.phone_login);
        pwd_login=findViewById(R.id.pwd_login);
        zcqr_edit=findViewById(R.id.zcqr_edit);

        // This watcher changes no state; both requests read edit_phone directly at tap time
        // instead.
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().equals("")){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edit_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // hasPhoneNum is 1 while edit_phone_num holds any text and 0 when it is empty.
                if(!s.toString().equals("")){
                    hasPhoneNum=1;
                }else{
                    hasPhoneNum=0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });




        // Returning false leaves every editor action on edit_password to the default handling.
        edit_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        // On the keyboard's done action with a non-empty number, opens GetCodeActivity with the
        // number in the "phonenum" extra. Returning false still lets the default done handling run
        // afterwards.
        edit_phone_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    if(!edit_phone_num.getText().toString().equals("")){
                        Intent intent=new Intent(User_ZhuceActivity.this,GetCodeActivity.class);
                        intent.putExtra("phonenum",edit_phone_num.getText().toString());
                        User_ZhuceActivity.this.startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(User_ZhuceActivity.this).toBundle());
                    }
                }
                return false;
            }
        });

        // Only builds the runnable; nothing ticks until get_code is tapped and posts it.
        initCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics needs onResume and onPause called in pairs to time each visit to this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Each run decrements secondsLeft, shows the seconds left and re-posts itself one second later.
     * At 0 it calls StopTime. Starting from 60, the label shows 59 down to 0, then resets on the
     * 61st second.
     */
    public void initCountdown(){
        runnable=new Runnable() {
            @Override
            public void run() {
                    if(secondsLeft==0){
                        StopTime();
                    }else{
                        secondsLeft--;
                        get_code.setText(secondsLeft+"秒后获取");
                        handler.postDelayed(this, 1000);
                    }
            }
        };
    }

    /**
     * Runs when secondsLeft reaches 0. removeCallbacks drops any tick still queued for runnable,
     * and the field reset lets the next get_code tap send a request again.
     */
    public void StopTime(){
        //重置
        countdownRunning=0;
        secondsLeft=60;
        handler.removeCallbacks(runnable);
        get_code.setText("获取验证码");

    }

    /**
     * @param type //0:获取验证码 1:注册
     * 带参数的post请求
     */
    public void okHttp_postFromParameters(final int type) {

        // Requests run on a new thread because OkHttp's execute() blocks, and Android rejects
        // network calls on the main thread. Only type 1 hands its response to registerHandler. Any
        // exception is only printed, so the screen shows no message on failure.
        new Thread(new Runnable() {
            @Override
            public void run(){
                try {
                    OkHttpClient client = new OkHttpClient();
                    // Type 0 sends only mobile, appflag and version to Url.GETCODE.
                    if(type==0){
                        //获取验证码
                        RequestBody body = new FormBody.Builder()
                                .add("mobile", mobile)
                                .add("appflag", channelNumber + "-calendar")
                                .add("version", version)
                                .build();
                        Request request = new Request.Builder()
                                .url(Url.GETCODE)
                                .post(body)
                                .build();
                        Response response=client.newCall(request).execute();
                        // The reply is closed unread to free the connection, so the screen never
                        // learns whether the code was sent.
                        response.close();
                    }else{
                        // Type 1 sends every registration field, all taken from the values onClick
                        // stored just before the call.
                        RequestBody body = new FormBody.Builder()
                                .add("mobile", mobile)
                                .add("password", pwd)
                                .add("os", os)
                                .add("code", codes)
                                .add("appflag", channelNumber + "-calendar")
                                .add("version", version)
                                .build();
                        Request request = new Request.Builder()
                                .url(Url.ZHUCE)
                                .post(body)
                                .build();
                        Response response = client.newCall(request).execute();
                        // The body is handed to registerHandler so the JSON is handled on the main
                        // thread, where toasts and onBackPressed must run.
                        String responseStr = response.body().string();
                        Message msg=new Message();
                        msg.obj=responseStr;
                        registerHandler.sendMessage(msg);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Built on the main thread during construction, so handleMessage runs there. The reply must be
     * JSON with string fields "code" and "msg"; if either is absent getString throws, the
     * exception is printed and nothing is shown.
     */
    public Handler registerHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG, "用户注册------------------- "+msg.obj.toString());
            try {
                if(msg.obj!=null){
                    JSONObject json=new JSONObject(msg.obj.toString());
                    String code=json.getString("code");
                    String info=json.getString("msg");
                    // "1" means the account was created and onBackPressed leaves this screen; any
                    // other code shows the server's msg text as a toast.
                    if(code.equals("1")){//注册成功
                        onBackPressed();
                    }else{
                        Apiutils.SetToast(User_ZhuceActivity.this,""+info);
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
            case R.id.submit_user:
                // Checks run in this order: number present, number format, code present, password
                // present, password length, confirmation present, confirmation equal. The first
                // failure shows its toast and returns, so a five-character password stops at the
                // length check even when the confirmation is empty.
                mobile=edit_phone.getText().toString();
                codes= code_password.getText().toString();
                pwd=edit_password.getText().toString();
                qrpwd=zcqr_edit.getText().toString();
                if(PublicUtils.isEmpty(mobile)){
                    Apiutils.SetToast(this,"请输入手机号");
                    return;
                }
                if(!PublicUtils.isMobileNO(mobile)){
                    Apiutils.SetToast(this,"请输入正确的手机号");
                    return;
                }
                if(PublicUtils.isEmpty(codes)){
                    Apiutils.SetToast(this,"请输入验证码");
                    return;
                }
                if(PublicUtils.isEmpty(pwd)){
                    Apiutils.SetToast(this,"请输入密码");
                    return;
                }
                // length() counts characters, so "12345" is refused and "123456" passes.
                if(pwd.length()<6){
                    Apiutils.SetToast(this,"密码长度不能小于6个字符");
                    return;
                }
                if(PublicUtils.isEmpty(qrpwd)){
                    Apiutils.SetToast(this,"请输入确认密码");
                    return;
                }
                if(!pwd.equals(qrpwd)){
                    Apiutils.SetToast(this,"两次密码输入不一致");
                    return;
                }
                okHttp_postFromParameters(1);
                break;
            case R.id.get_soupt:
                if(hasPhoneNum==1){
                }
                break;
            // Hides the phone-login block and shows the password block; no tap in this class
            // switches back.
            case R.id.pwd_login_text:
                phone_login.setVisibility(View.GONE);
                pwd_login.setVisibility(View.VISIBLE);
                break;
            case R.id.get_code:
                // Same two number checks as registration, so a code is only requested for a number
                // that passes isMobileNO.
                mobile=edit_phone.getText().toString();
                if(PublicUtils.isEmpty(mobile)){
                    Apiutils.SetToast(this,"请输入手机号");
                    return;
                }
                if(!PublicUtils.isMobileNO(mobile)){
                    Apiutils.SetToast(this,"请输入正确的手机号");
                    return;
                }
                // While a countdown runs, further taps do nothing until StopTime sets
                // countdownRunning back to 0. The first tick comes one second after the tap.
                if(countdownRunning==0){
                    mobile=edit_phone.getText().toString();
                    okHttp_postFromParameters(0);
                    handler.postDelayed(runnable, 1000);
                    countdownRunning=1;
                }
                break;
        }
    }


    /**
     * Switches edit_password between visible text and masked password input; the case taken
     * depends on passwordtype, which always holds 0 or 1 here.
     */
    public void SetEdPassWord(){
        switch (passwordtype){
            case 0:
                ++passwordtype;
                edit_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case 1:
                --passwordtype;
                edit_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
    }
}
