/*
 * Edits the signed-in user's nickname: initView fills the text field from Url.USER_NAME, and
 * pressing the right title button sends the new name to Url.updatenickname_url from a background
 * thread. The raw reply text goes by Message to nicknameHandler on the main thread. The handler
 * parses it into a NicknameBean and shows its msg; on code 1 it saves the name to the "user"
 * preferences and Url.USER_NAME, then closes the screen. The channel and version read in onCreate
 * are sent with each request.
 */
package com.ralrazo.iospro.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.model.NicknameBean;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.Url;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NicknameActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private static final String TAG = NicknameActivity.class.getSimpleName();
    private EditText et_nickname;
    /**
     * Set in onClick just before the request starts and read later by nicknameHandler to store the
     * saved name; the worker thread uses its own parameter copy instead.
     */
    private String etNickname;
    /**
     * Value of the UMENG_CHANNEL manifest meta-data, sent as appflag with "-calendar" appended, so
     * a channel "abc" becomes "abc-calendar".
     */
    private String channelNumber;
    private String version;

    /**
     * The Slide transition and Window.setEnterTransition exist only from API 21, hence the
     * annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slide trans = new Slide(Gravity.RIGHT);
        trans.setDuration(200);
        getWindow().setEnterTransition(trans);
        setContentView(R.layout.activity_nickname);

        mContext = this;

        channelNumber = PublicUtils.getAppMetaData(mContext, "UMENG_CHANNEL");
        version = PublicUtils.getVersion(mContext);

        initView();
    }

    private void initView() {
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.user_nickname);
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.preservation);

        rl_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        et_nickname = findViewById(R.id.et_nickname);

        // The field is pre-filled only when a current name is known, so an empty Url.USER_NAME
        // leaves the field blank.
        Log.e(TAG, "-Url.USER_NAME-----------" + Url.USER_NAME);
        if (!PublicUtils.isEmpty(Url.USER_NAME)) {
            et_nickname.setText(Url.USER_NAME);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_right:
                etNickname = et_nickname.getText().toString();
                // A blank field shows 请输入新昵称 and sends nothing.
                if (!PublicUtils.isEmpty(etNickname)) {
                    updatenickname(etNickname);
                } else {
                    Toast.makeText(mContext, "请输入新昵称", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void updatenickname(String etNickname) {

        Log.e(TAG, "-etNickname-----------" + etNickname);

        // OkHttp's execute() blocks, and Android forbids network calls on the main thread, so the
        // request runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBody = new FormBody.Builder()
                            .add(Url.LOGINTOKEN, Url.USER_TOKEN)
                            .add("nickname", etNickname)
                            .add("appflag", channelNumber+"-calendar")
                            .add("version", version)
                            .build();
                    final Request request = new Request.Builder()
                            .url(Url.updatenickname_url)
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    // Stays null when the response has no body; whatever is read is handed on
                    // unchanged to the handler.
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                        Log.e(TAG, "-修改昵称-----------" + responseData);
                    }
                    Message message = new Message();
                    message.obj = responseData;
                    nicknameHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it runs
     * handleMessage on the main thread, where Toasts and finish() are allowed.
     */
    public Handler nicknameHandler = new Handler() {
        public void handleMessage(Message msg) {
            // An empty response is ignored; one that is not JSON (an error page) shows 修改失败.
            if (!PublicUtils.isEmpty(msg.obj.toString())) {
                Gson gson = new Gson();
                NicknameBean nicknameBean;
                try {
                    nicknameBean = gson.fromJson(msg.obj.toString(), NicknameBean.class);
                } catch (JsonSyntaxException e) {
                    Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (nicknameBean != null) {
                    // The server's msg is shown for every parsed reply, but only code 1 saves the
                    // name and closes the screen; any other code leaves the field open for another
                    // try.
                    Toast.makeText(mContext, nicknameBean.getMsg(), Toast.LENGTH_SHORT).show();
                    if (nicknameBean.getCode() == 1) {
                        SharedPreferences mSharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = mSharedPreferences.edit();
                        edit.putString("user_name", etNickname);
                        // Url.USER_NAME is also updated so that code reading it elsewhere sees the
                        // new name without reloading preferences.
                        Url.USER_NAME = etNickname;//更换全局变量
                        edit.apply();
                        edit.commit();

                        finish();
                    }
                }
            }
        }
    };
}
