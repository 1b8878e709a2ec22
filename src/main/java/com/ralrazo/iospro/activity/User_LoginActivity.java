/*
 * A login screen with two modes. In phone mode, the number goes to GetCodeActivity. In password
 * mode, the mobile number and password are posted to Url.LOGIN. onClick checks the input, shows a
 * loading popup and calls okHttp_postFromParameters. That method's background thread passes the
 * raw response text to loginHandler on the main thread. When the code is "1", loginHandler saves
 * the token, nickname, mobile, avatar and user id in the "user" SharedPreferences and in Url's
 * fields, then leaves the screen. The request thread reads phonestr and passwordstr, so onClick
 * must set them before it starts the request.
 */
package com.ralrazo.iospro.activity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ralrazo.iospro.R;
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 登陆界面
 */

public class User_LoginActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = User_LoginActivity.class.getSimpleName();
    private EditText edit_phone_num, edit_password;
    private EditText edit_phone;
    private LinearLayout phone_login, pwd_login;
    private TextView remenber_login,pwd_login_text,phone_num_login,test_text;
    private ImageView byorzy;
    private TextView tv_right;
    /**
     * Holds 0 while the password is masked and 1 while it is shown. Only SetEdPassWord changes it,
     * and it flips between just these two values.
     */
    private int passwordtype = 0;    //密码显示切换
    /**
     * The preferences and editor are fetched only in loginHandler's success branch, so they stay
     * null until a login succeeds.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * phonestr and passwordstr are captured from the fields in the submit_user branch and read
     * later by the request thread. channelNumber and version are read once in onCreate and sent as
     * form fields.
     */
    private String phonestr, passwordstr,channelNumber,version;
    private Context mContext;
    private RelativeLayout get_soupt,submit_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //添加滑入切换动画
        Slide slide = new Slide(Gravity.RIGHT);
        // A 200 ms slide from the right edge becomes this window's enter transition.
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);

        //添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_userlogin);
        mContext = User_LoginActivity.this;
        // The channel comes from the manifest meta-data key UMENG_CHANNEL. It is later sent with
        // "-calendar" appended as an appflag value.
        channelNumber = PublicUtils.getAppMetaData(mContext, "UMENG_CHANNEL");
        version = PublicUtils.getVersion(mContext);
        // init must run after setContentView, because every findViewById call in it needs the
        // inflated layout.
        init();
    }

    /**
     * Binds the views, registers this activity as click listener for the back, right-title, eye,
     * code, remember, mode-switch and submit controls, and builds the clickable agreement text and
     * the input listeners.
     */
    public void init() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_titile_name)).setText(R.string.login);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.set_user);
        tv_right.setOnClickListener(this);
        edit_phone_num = findViewById(R.id.edit_phone_num);
        pwd_login_text = findViewById(R.id.pwd_login_text);
        pwd_login_text.setOnClickListener(this);
        byorzy = findViewById(R.id.byorzy);
        byorzy.setOnClickListener(this);
        edit_password = findViewById(R.id.edit_password);
        edit_phone = findViewById(R.id.edit_phone);
        submit_user = findViewById(R.id.submit_user);
        phone_num_login = findViewById(R.id.phone_num_login);
        phone_num_login.setOnClickListener(this);
        get_soupt = findViewById(R.id.get_soupt);
        get_soupt.setOnClickListener(this);
        remenber_login = findViewById(R.id.remenber_login);
        remenber_login.setOnClickListener(this);
        submit_user.setOnClickListener(this);

        phone_login = findViewById(R.id.phone_login);
        pwd_login = findViewById(R.id.pwd_login);
        test_text=findViewById(R.id.test_text);
        // The agreement line is four spans appended in order: a plain prefix, the clickable user
        // agreement, a plain connector and the clickable privacy policy.
        SpannableString spannableString = new SpannableString("登录代表您已同意本App");
        SpannableString xieyi = new SpannableString("用户协议");
        // Tapping this span opens FuWuTiaoKuanActivity with the "url" and "title" extras for the
        // agreement page. updateDrawState gives it a blue colour.
        xieyi.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(User_LoginActivity.this, FuWuTiaoKuanActivity.class);
                intent.putExtra("url",Url.USER_AGREEMENT);
                intent.putExtra("title","用户协议");
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF4D6EFF);
                ds.setUnderlineText(false); // 设置字体没有下划线
            }
        },0,xieyi.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ji = new SpannableString("及");
        SpannableString yinsi = new SpannableString("隐私政策");
        // Works like the agreement span but opens Url.PRIVACY_POLICY and draws in red.
        yinsi.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(User_LoginActivity.this, FuWuTiaoKuanActivity.class);
                intent.putExtra("url",Url.PRIVACY_POLICY);
                intent.putExtra("title","隐私政策");
                startActivity(intent);
            }
            @Override

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFFFF0000);
                ds.setUnderlineText(false); // 设置字体没有下划线
            }
        },0,xieyi.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        test_text.append(spannableString);
        test_text.append(xieyi);
        test_text.append(ji);
        test_text.append(yinsi);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpans. Without it the
        // links would draw in colour but never call onClick.
        test_text.setMovementMethod(LinkMovementMethod.getInstance());
        /**监听*/
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.toString().equals("")){
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edit_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Switches the code button to the red background as soon as the phone field holds
                // any text.
                if (!charSequence.toString().equals("")){
                    get_soupt.setBackgroundResource(R.drawable.rela_selected_bg_red);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edit_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning false lets the system handle the password field's editor action as
                // usual.
                return false;
            }
        });
        edit_phone_num.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Pressing Done on the keyboard with a non-empty number goes straight to
                // GetCodeActivity. Unlike the get_soupt branch, it does not call isMobileNO first.
                if (actionId==EditorInfo.IME_ACTION_DONE){
                    if (!edit_phone_num.getText().toString().equals("")){
                        Intent intent=new Intent(User_LoginActivity.this,GetCodeActivity.class);
                        intent.putExtra("phonenum",edit_phone_num.getText().toString());
                        startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(User_LoginActivity.this).toBundle());
                    }
                }
                // Returns false even after starting the activity, so the default Done handling
                // still runs.
                return false;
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
        // Paired with MobclickAgent.onResume so the analytics library can measure time spent on
        // this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Opens User_ZhuceActivity. This title button is shown by the pwd_login_text
                // branch and hidden by the phone_num_login branch.
                Intent intent=new Intent(User_LoginActivity.this,User_ZhuceActivity.class);
                startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(User_LoginActivity.this).toBundle());
                break;
            case R.id.byorzy:
                SetEdPassWord();
                break;
            case R.id.get_soupt:
                // Phone-code path. The empty check runs before the format check, and each failure
                // shows its own toast and returns without leaving the screen.
                String phone="";
                phone = edit_phone_num.getText().toString();
                if (PublicUtils.isEmpty(phone)) {
                    Apiutils.SetToast(User_LoginActivity.this, "请输入手机号");
                    return;
                }
                if (!PublicUtils.isMobileNO(phone)) {
                    Apiutils.SetToast(User_LoginActivity.this, "请输入正确的手机号");
                    return;
                }
                Intent intent1=new Intent(User_LoginActivity.this,GetCodeActivity.class);
                intent1.putExtra("phonenum",edit_phone_num.getText().toString());
                startActivity(intent1,ActivityOptions.makeSceneTransitionAnimation(User_LoginActivity.this).toBundle());
                break;

            case R.id.remenber_login:
                startActivity(new Intent(User_LoginActivity.this,Get_UserNameActivity.class),ActivityOptions.makeSceneTransitionAnimation(User_LoginActivity.this).toBundle());
                break;

            // pwd_login_text and phone_num_login swap which of the two panels is visible, so only
            // one login form shows at a time.
            case R.id.pwd_login_text:
                phone_login.setVisibility(View.GONE);
                pwd_login.setVisibility(View.VISIBLE);
                tv_right.setVisibility(View.VISIBLE);
                break;
            case R.id.phone_num_login:
                phone_login.setVisibility(View.VISIBLE);
                pwd_login.setVisibility(View.GONE);
                tv_right.setVisibility(View.GONE);

                break;
            case R.id.submit_user:
                // Checks run in this order: empty phone, phone format, empty password, then
                // password length. The first failure shows a toast and returns. For example, a
                // valid number with the password "12345" (five characters) stops at the length
                // check.
                phonestr = edit_phone.getText().toString();
                passwordstr = edit_password.getText().toString();
                if (PublicUtils.isEmpty(phonestr)) {
                    Apiutils.SetToast(User_LoginActivity.this, "请输入手机号");
                    return;
                }
                if (!PublicUtils.isMobileNO(phonestr)) {
                    Apiutils.SetToast(User_LoginActivity.this, "请输入正确的手机号");
                    return;
                }
                if (PublicUtils.isEmpty(passwordstr)) {
                    Apiutils.SetToast(User_LoginActivity.this, "请输入密码");
                    return;
                }
                if (passwordstr.length() < 6) {
                    Apiutils.SetToast(User_LoginActivity.this, "密码长度不能小于6个字符");
                    return;
                }
                // The loading popup is anchored to the submit button and stays up until
                // loginHandler or the timer below closes it.
                Apiutils.windows(User_LoginActivity.this, submit_user, "正在登录");
                /** 10秒后自动关闭弹窗 */
                final Handler handler = new Handler();
                // This fires after 10000 ms whether or not a response has arrived. It is the only
                // path that closes the popup when the request throws or the response is not valid
                // JSON.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Apiutils.closepopup();
                    }
                }, 10000);
                // phonestr and passwordstr are already set at this point, and the new thread reads
                // them when it builds the form.
                okHttp_postFromParameters();
                break;

            default:
                break;
        }
    }

    /**
     * 切换密码可视化
     */
    public void SetEdPassWord() {
        // Each call switches between the visible-password and masked input types and updates
        // passwordtype to match. Any value other than 0 or 1 would leave the field unchanged.
        switch (passwordtype) {
            case 0:
                passwordtype += 1;
                edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case 1:
                passwordtype -= 1;
                edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
    }

    /**
     * Holds the parsed login response. It is assigned only when the code is "1", so it stays null
     * after failed attempts.
     */
    public UserModel userm;


    /**
     * The request runs on a new thread because execute() blocks. On any exception nothing is sent
     * to loginHandler, so the loading popup is closed only by the delayed runnable set up in onClick.
     */
    public void okHttp_postFromParameters() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    // The form carries mobile, password, version and two separate appflag entries.
                    // The second appflag is the channel number followed by "-calendar".
                    RequestBody requestBody = new FormBody.Builder()
                            .add("mobile", phonestr)
                            .add("password", passwordstr)
                            .add("appflag", "经典万年历")
                            .add("appflag", channelNumber+"-calendar")
                            .add("version",version)
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.LOGIN)
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    // The whole body is read into a string, and the HTTP status is not checked.
                    // Any response body, including error pages, is passed on to loginHandler.
                    String responseData = response.body().string();

                    Message message = new Message();
                    // The message carries the raw JSON text. loginHandler parses it again, once with
                    // JSONObject and once with Gson.
                    message.obj = responseData;
                    loginHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();     //开始
    }

    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so handleMessage runs on that thread. That is what allows it to touch the popup and
     * finish the screen.
     */
    public Handler loginHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {

            Log.e(TAG, "登录接口------------------- ");
            try {
                // A missing "code" or "msg" key, or text that is not JSON, throws here. The catch
                // below only logs it, so the popup then waits for the 10-second timer.
                if (msg.obj != null) {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String code = json.getString("code");
                    String info = json.getString("msg");
                    // getString turns a numeric code into text, so a response with 1 or with "1"
                    // both take the success branch.
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        userm = gson.fromJson(msg.obj.toString(), UserModel.class);
                        // Each value is written to the "user" preferences and also copied into
                        // Url's fields, so the logged-in state can be read without opening the
                        // preferences.
                        mSharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                        mEditor = mSharedPreferences.edit();
                        mEditor.putString("user_token", userm.getData().getLogintoken());
                        Url.USER_TOKEN = userm.getData().getLogintoken();
                        mEditor.putString("user_name", userm.getData().getNickname());
                        Url.USER_NAME = userm.getData().getNickname();
                        mEditor.putString("user_mobile", userm.getData().getMobile());
                        Url.USER_MOBILE = userm.getData().getMobile();
                        mEditor.putString("user_head", userm.getData().getAvatar());
                        Url.USER_HEAD = userm.getData().getAvatar();
                        // Appending "" turns the user id into a string whatever type getUserid
                        // returns.
                        mEditor.putString("user_id", userm.getData().getUserid() + "");
                        Url.USER_ID = userm.getData().getUserid() + "";
                        mEditor.apply();
                        mEditor.commit();
                        // After a successful login the popup and the screen close and return to the caller.
                        Apiutils.closepopup();
                        // onBackPressed closes this screen once the session values are stored,
                        // returning to the activity that opened the login.
                        onBackPressed();

                    } else {
                        // On any other code, the popup is closed and the server's msg text is
                        // shown as a toast. The user stays on the form to try again.
                        Apiutils.closepopup();
                        Apiutils.SetToast(User_LoginActivity.this, info + "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
