/*
 * Collects a text message and an optional picked image, then posts them as a form. The submit
 * button refuses an empty field, hides the keyboard through lost and calls
 * okHttp_postFromParameters. That method posts on a worker thread and hands the reply to
 * submitHandler, which toasts the server's msg and closes the screen when code is "1". The image
 * button starts a picker with request code 2. onActivityResult then shows the picked image and
 * keeps its URI text in imageUri, which the form sends under img in place of the image data.
 */
package com.ralrazo.iospro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.model.UserModel;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.Url;
import com.umeng.analytics.MobclickAgent;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class SubmitActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edit_submit;
    /**
     * Written on the main thread at each submit click, and read by the worker thread that builds
     * the form.
     */
    public String content;
    private ImageView addimg;
    /**
     * Starts as "" so the img field always has a value, even when no image was picked.
     */
    private String imageUri = "";
    public UserModel userm;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private Context mContext;
    private String version;
    //渠道号
    private String channelNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 实例化一个滑动过渡。
        Slide slide = new Slide(Gravity.RIGHT);
        // 设置过渡动画时间
        slide.setDuration(200);
        // 将过渡效果动画添加到窗口
        getWindow().setEnterTransition(slide);
        setContentView(R.layout.activity_submit);

        mContext = this;
        //渠道号
        channelNumber = PublicUtils.getAppMetaData(mContext,"UMENG_CHANNEL");
        //当前版本号
        version = PublicUtils.getVersion(mContext);
        init();
    }

    public void init() {
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.wdfankui);

        RelativeLayout submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);

        addimg = findViewById(R.id.addimg);
        addimg.setOnClickListener(this);

        edit_submit = findViewById(R.id.edit_submit);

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
            case R.id.submit:
                content = edit_submit.getText().toString();
                // Only an exactly empty string is refused; text made only of spaces is sent.
                if (!content.equals("")) {
                    // Hides the keyboard first, then starts the post. The post returns at once
                    // because it runs on its own thread.
                    lost();
                    okHttp_postFromParameters();
                } else {
                    //不允许上传
                    Apiutils.SetToast(this, "请输入反馈内容");
                }
                break;
            case R.id.addimg:
                // Hides the keyboard before the picker takes over the screen.
                lost();
                //选择图片
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 2 is the value onActivityResult checks for.
                startActivityForResult(intent, 2);
                break;

        }


    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result, as when the pick is cancelled, keeps the previous imageUri; with no pick the
        // form sends "".
        if (requestCode == 2 && null != data) {
            Uri originalUri = data.getData();
            addimg.setImageURI(originalUri);
            // Only the URI text is kept. A later pick replaces both it and the image shown.
            imageUri = originalUri.toString();

        }

    }

    //取消输入框焦点
    public void lost() {
        // While the field is unfocusable, requestFocus cannot give focus back to it, so the field
        // ends up without focus; it is then made focusable again so that a tap can type in it.
        edit_submit.setFocusable(false);
        edit_submit.setFocusableInTouchMode(false);

        edit_submit.requestFocus();
        edit_submit.setFocusableInTouchMode(true);

        // 隐藏软键盘
        if (isSoftShowing()) {
            // peekDecorView returns null if the decor view has not been created yet, and hiding
            // the keyboard needs a window token, so both are checked.
            View view = getWindow().peekDecorView();
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

    }

    private boolean isSoftShowing() {
        // 获取当前屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        // 获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // Treats the keyboard as showing when the visible frame's bottom lies above two thirds of
        // the decor height. For a decor 1800 px high the limit is 1800 * 2 / 3 = 1200, so a bottom
        // of 1000 counts as showing and a bottom of 1800 does not.
        return screenHeight * 2 / 3 > rect.bottom;
    }

    // 使用post方式提交form表单
    public void okHttp_postFromParameters() {
        // execute() blocks, so the post runs on its own thread and hands the reply to submitHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    FormBody.Builder formBuilder = new FormBody.Builder()
                        .add("content", content)
                        .add("img", imageUri)
                            .add("logintoken", Url.USER_TOKEN)
                            .add("appflag",channelNumber+"-calendar")
                            .add("version",version)
                        ;

                    // Every field, the login token included, goes in the form body; the URL
                    // carries no query string.
                    final Request request = new Request.Builder()
                        .url(Url.SUBMIT)
                        .post(formBuilder.build())
                        .build();
                    // The body is forwarded whatever the HTTP status is; submitHandler decides
                    // success from its code field.
                    Response response = okHttpClient.newCall(request).execute();
                    String msg = response.body().string();
                    Message message = new Message();
                    message.obj = msg;
                    submitHandler.sendMessage(message);
                } catch (Exception e) {
                    // A network or read failure is only printed: no toast appears and the screen
                    // stays open.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public Handler submitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    Apiutils.SetLog("msg:" + msg.obj.toString());
                    JSONObject object = new JSONObject(msg.obj.toString());
                    String code = object.getString("code");
                    String msg1 = object.getString("msg");
                    if (code.equals("1")) {
                        Apiutils.SetToast(SubmitActivity.this, "" + msg1);
                        // Success closes the screen through onBackPressed. On any other code the
                        // screen stays open with the text intact, so it can be sent again.
                        onBackPressed();

                    } else {
                        Apiutils.SetToast(SubmitActivity.this, "" + msg1);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
