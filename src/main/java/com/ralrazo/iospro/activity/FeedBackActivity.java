/*
 * Shows the user's earlier feedback as a chat-style list and sends new feedback text, with an
 * optional gallery image path. onCreate reads the channel and version, builds the views, then
 * calls feedbacklist, which posts on a worker thread and passes the raw reply to listHandler.
 * listHandler parses it with Gson on the main thread and refills the list that the adapter shares.
 * The commit button checks that the text is not empty, then addfeed posts the text, imgPath,
 * token, appflag and version, and submitHandler shows the server's msg and closes the screen on
 * code "1". The image button opens the gallery, and onActivityResult turns the returned Uri into a
 * path through uri2File; that path is sent as a form string, not as file bytes.
 */
package com.ralrazo.iospro.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activityadapter.FeedBackAdapter;
import com.ralrazo.iospro.model.FeedBackBean;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.Url;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = FeedBackActivity.class.getSimpleName();
    private RecyclerView lvFeed;
    private FeedBackAdapter adapter;
    /**
     * Same list instance the adapter holds; only listHandler changes it, clearing and
     * refilling it in place.
     */
    private List<FeedBackBean.DataBean.FeedbacklistBean> list = new ArrayList<>();
    /**
     * Starts as the add-image button and, once an image is picked, also shows its preview.
     */
    private ImageView addimg;

    private EditText mEtContent;
    private Context mContext;

    /**
     * Set on the UI thread when commit is tapped, then read by addfeed's worker thread.
     */
    private String etContent;
    /**
     * version and channelNumber go into every request, with appflag built as channelNumber +
     * "-calendar".
     */
    private String version;
    private String channelNumber;
    private String token;
    /**
     * Stays "" until an image is picked, and is still sent as the img field when empty.
     */
    private String imgPath="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置进入动画为右侧滑入
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        // The window slides in from the right over 200 ms.
        getWindow().setEnterTransition(slide);
        //输入法弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_feed_back);
        mContext = this;
        // The channel comes from the manifest meta-data key UMENG_CHANNEL.
        channelNumber = PublicUtils.getAppMetaData(mContext, "UMENG_CHANNEL");
        version = PublicUtils.getVersion(mContext);
        // initView creates the adapter that listHandler later updates, so it runs before
        // feedbacklist starts the request.
        initView();
        feedbacklist();

    }

    private void initView() {
        RelativeLayout rl_back = this.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = this.findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.feedback);
        mEtContent = findViewById(R.id.et_content);
        lvFeed = findViewById(R.id.lv_feed);
       addimg= findViewById(R.id.addimg);
        addimg.setOnClickListener(this);

        TextView commit = findViewById(R.id.commit);
        commit.setOnClickListener(this);

        // The adapter receives the list field itself, so refilling that list in place is enough
        // before notifyDataSetChanged.
        adapter = new FeedBackAdapter(mContext, list);
        lvFeed.setAdapter(adapter);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置自动滚动到底部，聊天记录RecyclerView
        layoutManager.setStackFromEnd(true);

        lvFeed.setLayoutManager(layoutManager);

    }


    public void onResume() {
        super.onResume();
        // These MobclickAgent calls pair with the one in onPause for each visible period of the
        // screen.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                FeedBackActivity.this.finish();
                break;
            case R.id.commit:

                // The text is read at tap time and kept in a field so that the worker thread in
                // addfeed can send it.
                etContent = mEtContent.getText().toString();
                // Blank input shows a toast and sends nothing.
                if (PublicUtils.isEmpty(etContent)) {
                    Toast.makeText(mContext, "请填写您宝贵的意见！", Toast.LENGTH_SHORT).show();
                    return;
                }
                addfeed();
                break;
            case R.id.addimg:
                //打开相册
                hideKeyboard();

             // The gallery picker is limited to images; request code 2 is the value
             // onActivityResult checks.
             Intent intent = new Intent(Intent.ACTION_PICK, null);
             intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
             startActivityForResult(intent,2);//requestCode:当前意图的标记

                break;
        }
    }
    //重写回调方法，获取图片,requestCode:当前回调的标记 resultCode :当前意图的返回状态吗， data :当前意图要返回的数据，以Intent形式
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A pick that returns no data leaves both the preview and
        // imgPath as they were.
        if (requestCode ==2&&data!=null){
            Uri imgurl=data.getData();
            // The preview is set straight from the Uri, before any path lookup.
            addimg.setImageURI(imgurl);

                    File f=uri2File(imgurl);
                    Log.i(TAG,"filesa ------------------ "+f);
                    // The path string, not the image data, is what addfeed later sends as img.
                    imgPath=f.getAbsolutePath();
                    Log.i(TAG,"得到图片的全路径 ------------------ "+f);

        }
    }

    /**
     * Uri转File
     *
     * @param uri
     * @return
     */
    private File uri2File(Uri uri) {
        // Looks up the MediaStore DATA column for the Uri and falls back to uri.getPath() when
        // there is no cursor or no usable value.
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery leaves the cursor's lifecycle to the Activity, so it is not closed here.
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if (cursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            // Only the first row is read; one Uri is expected to match one image. A provider
            // without a file path gives the Uri's own path.
            img_path = actual_image_column_index >= 0 && cursor.moveToFirst()
                    ? cursor.getString(actual_image_column_index) : null;
        }
        return new File(img_path == null ? uri.getPath() : img_path);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // Only tries to hide the keyboard when isSoftShowing reports it as open.
        if (isSoftShowing()) {
            //获取当前界面可用的View
            View view = getWindow().peekDecorView();
            if (view != null && view.getWindowToken() != null) {
                //获取系统服务（InputMethodManager）调用隐藏软键盘。
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

    }
    /**
     * 判断是否显示键盘
     *
     * @return
     */
    private boolean isSoftShowing() {
        //获取当前屏幕的大小
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        // rect.bottom is the bottom of the part of the window that stays visible above the
        // keyboard.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //考虑到虚拟导航栏的情况（虚拟导航栏情况下：screenHeight = rect.bottom + 虚拟导航栏高度）
        //选取screenHeight*2/3进行判断
        return screenHeight * 2 / 3 > rect.bottom;
    }



    public void feedbacklist() {
        Log.e(TAG, "-反馈列表接口-----------");
        // execute() blocks, so the request runs off the main thread. The reply goes back through
        // listHandler to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new client is built for each call.
                    OkHttpClient client = new OkHttpClient();
                    FormBody body = new FormBody.Builder()
                            .add("logintoken", Url.USER_TOKEN)
                            .add("appflag", channelNumber + "-calendar")
                            .add("version", version)
                            .build();

                    Request request = new Request.Builder()
                            .url(Url.FEEDBACKLIST)
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();
                    String responseData = response.body().string();
                    Log.e(TAG, "-反馈列表接口-----------" + responseData);
                    Message msg = new Message();
                    msg.obj = responseData;
                    // listHandler was created on the main thread, so the list and adapter are only
                    // touched on the UI thread.
                    listHandler.sendMessage(msg);

                } catch (Exception e) {
                    // A failed request is only logged, so the list keeps whatever it last showed.
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread.
     */
    public Handler listHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (!PublicUtils.isEmpty(msg.obj.toString())) {
                    FeedBackBean feedBackBean = new Gson().fromJson(msg.obj.toString(), FeedBackBean.class);
                    if (feedBackBean == null)
                        return;
                    FeedBackBean.DataBean data = feedBackBean.getData();
                    if (data == null)
                        return;
                    List<FeedBackBean.DataBean.FeedbacklistBean> feedbacklist = data.getFeedbacklist();
                    // A reply with a missing or empty feedbacklist leaves the current entries
                    // untouched.
                    if (feedbacklist != null && feedbacklist.size() > 0) {
                        if (list != null && list.size() > 0) {
                            list.clear();
                        }
                        // The list is cleared and refilled rather than replaced, so the adapter's
                        // reference stays valid.
                        list.addAll(feedbacklist);
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the screen on key down; the matching key-up falls through to
                // super.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    FeedBackActivity.this.finish();
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }


    public void addfeed() {
        Log.e(TAG, "-意见反馈---etContent--------" + etContent);
        Log.e(TAG, "-意见反馈---url--------" + imgPath);

        // The request and its reply handling run in the same way as feedbacklist, through
        // submitHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    // All values are read from fields when the worker thread runs.
                    FormBody body = new FormBody.Builder()
                            .add("content", etContent)
                            .add("img", imgPath)
                            .add("logintoken", Url.USER_TOKEN)
                            .add("appflag", channelNumber + "-calendar")
                            .add("version", version)
                            .build();

                    Request request = new Request.Builder()
                            .url(Url.SUBMIT)
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();
                    String responseData = response.body().string();
                    Message msg = new Message();
                    msg.obj = responseData;
                    submitHandler.sendMessage(msg);

                } catch (Exception e) {
                    // A failed call hands on an empty reply, which submitHandler reports as 提交失败.
                    e.printStackTrace();
                    submitHandler.sendMessage(submitHandler.obtainMessage(0, ""));
                }

            }
        }).start();
    }

    /**
     * Runs on the main thread; it toasts the server's msg whatever the code is.
     */
    public Handler submitHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.e(TAG, "-添加意见反馈-----------" + msg.obj.toString());
            try {
                if (msg.obj != null) {
                    Apiutils.SetLog("msg:" + msg.obj.toString());
                    JSONObject object = new JSONObject(msg.obj.toString());
                    // getString throws when code or msg is absent. The catch below then shows
                    // 提交失败 and the screen stays.
                    String code = object.getString("code");
                    String message = object.getString("msg");
                    Apiutils.SetToast(FeedBackActivity.this, "" + message);

                    // Only code "1" closes the screen. Other codes leave the text in place so the
                    // user can submit again.
                    if (code.equals("1")) {
                        FeedBackActivity.this.finish();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Apiutils.SetToast(FeedBackActivity.this, "提交失败");
            }
        }
    };




}
