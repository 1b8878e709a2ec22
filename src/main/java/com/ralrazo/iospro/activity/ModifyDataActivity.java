/*
 * Profile-editing screen: it shows the avatar, nickname, signature, sex, birthday and star sign,
 * and sends changes to the server. The avatar URL and nickname come from static fields in Url, and
 * the other values come from the "user" preferences. A new avatar comes from the camera or the
 * gallery through onActivityResult and is uploaded by headUploading. Each non-empty edit of the
 * nickname is sent at once by updatenickname, and nicknameHandler stores it when the server
 * accepts it. The save button sends the signature, birthday in seconds and sex through
 * updateuserinfo. On success userInfoHandler broadcasts an EventBus event and closes the screen.
 */
package com.ralrazo.iospro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralrazo.iospro.R;
import com.ralrazo.iospro.model.CheckheadModel;
import com.ralrazo.iospro.model.NicknameBean;
import com.ralrazo.iospro.model.UpdateUserinfoBean;
import com.ralrazo.iospro.model.UpdateuserInfoSuccessBean;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.DateUtil;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.SharedPrefUtil;
import com.ralrazo.iospro.util.Url;
import com.ralrazo.iospro.util.ZodiacUtil;
import com.ralrazo.iospro.view.RoundImageView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyDataActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ModifyDataActivity.class.getSimpleName();
    private Context mContext;
    private RoundImageView iv_head;
    private EditText et_username;
    /**
     * etNickname holds the latest text from the nickname watcher, and etQianming is read from its
     * field only when save is tapped.
     */
    private String uhead,nickname,etNickname,sign,etQianming,channelNumber,version;
    private EditText et_qianming;
    private TextView tv_sex;
    /**
     * Sex code shared by initView, initDialog and updateuserinfo: 0 is "未选择", 1 is "男", 2 is "女".
     */
    private int sex;
    private TextView tv_xingzuo,tv_birthday;
    /**
     * Birthday as seconds since the epoch at local midnight, as getStringToDate returns it; 0
     * means nothing saved, and initTimePicker then replaces it with today.
     */
    private long birthday;
    /**
     * A new popup and a new dialog are built on each tap, and these fields keep the latest ones so
     * their click handlers can dismiss them.
     */
    private PopupWindow popupWindow;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //跳转动画
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);

        setContentView(R.layout.activity_modify_data);
        mContext = this;

        // The channel value and the app version are sent with every request as "appflag" (channel
        // plus "-calendar") and "version".
        channelNumber = PublicUtils.getAppMetaData(mContext,"UMENG_CHANNEL");   //渠道
        version = PublicUtils.getVersion(mContext);   //获取版本

        // Avatar URL and nickname come from the static fields in Url, which headUploading and
        // nicknameHandler overwrite after a successful change.
        uhead = Url.USER_HEAD;
        nickname = Url.USER_NAME;

        // Missing keys fall back to an empty signature, sex 0 and birthday 0, which the views
        // below show as no signature, "未选择" and today's date.
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(mContext, "user");
        sign = sharedPrefUtil.getString("sign", "");
        sex = sharedPrefUtil.getInt("sex", 0);
        birthday = sharedPrefUtil.getLong("birthday", 0);
        Log.e(TAG," -个人信息--签名--------- "+sign);
        Log.e(TAG," -个人信息--性别--------- "+sex);
        Log.e(TAG," -个人信息--生日--------- "+birthday);

        // initView must run first: initTimePicker writes into tv_birthday and tv_xingzuo, which
        // initView looks up.
        initView();

        // This also builds pvTime, which the birthday row's click handler shows, so the picker
        // exists before any tap can reach it.
        initTimePicker(mContext);  //日期
    }

    private void initView() {
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.modify_data);
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.preservation);
        tv_right.setOnClickListener(this);

        RelativeLayout rl_head = findViewById(R.id.rl_head);
        rl_head.setOnClickListener(this);
        iv_head = findViewById(R.id.iv_head);

        et_username = findViewById(R.id.et_username);
        et_qianming = findViewById(R.id.et_qianming);

        RelativeLayout rl_sex = findViewById(R.id.rl_sex);
        rl_sex.setOnClickListener(this);
        tv_sex = findViewById(R.id.tv_sex);

        RelativeLayout rl_birthday = findViewById(R.id.rl_birthday);
        rl_birthday.setOnClickListener(this);
        tv_xingzuo = findViewById(R.id.tv_xingzuo);
        tv_birthday = findViewById(R.id.tv_birthday);


        // An empty URL shows the bundled default avatar; otherwise Glide loads the URL straight
        // into the round view.
        if (!PublicUtils.isEmpty(uhead)) {
            RequestOptions options = new RequestOptions().error(R.mipmap.mine_head).placeholder(R.mipmap.mine_head).circleCrop().skipMemoryCache(true);
            Glide.with(mContext).load(uhead).into(iv_head);
        } else {
            iv_head.setImageResource(R.mipmap.mine_head);
        }
        if (!PublicUtils.isEmpty(nickname)) {
            // The nickname is filled in before the TextWatcher below is attached, so showing the
            // stored name sends no rename request.
            et_username.setText(nickname);
        }
        if (!PublicUtils.isEmpty(sign)) {
            et_qianming.setText(sign);
        }

        // A code other than 0, 1 or 2 leaves the label as the layout sets it.
        if (sex == 0) {
            tv_sex.setText("未选择");
        } else if (sex == 1) {
            tv_sex.setText("男");
        } else if (sex == 2) {
            tv_sex.setText("女");
        }

        // 对EditText输入内容进行实时监控
        et_username.addTextChangedListener(new TextWatcher() {
            //在 EditText 的内容改变之前的回调
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            //在 EditText 的内容改变的时候进行的回调
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            //在 EditText 的内容改变后的回调
            @Override
            public void afterTextChanged(Editable s) {
                Log.i(TAG, "EditText实时监控---------------- "+s.toString());
                // Every change that leaves text in the field starts its own request, so typing
                // "abc" sends "a", "ab" and "abc" in turn; clearing the field sends nothing.
                etNickname = s.toString();
                if (!PublicUtils.isEmpty(etNickname)) {
                    updatenickname(etNickname);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches the taps registered in initView: back closes, avatar opens the photo popup,
        // sex opens the dialog, birthday shows the picker, and the right-hand text saves.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_head:
                initPop();
                break;
            case R.id.rl_sex:
                initDialog();
                break;
            case R.id.rl_birthday:
                pvTime.show();
                break;
            case R.id.tv_right:
                // Only the signature is read here; sex and birthday are already held in fields
                // updated by the dialog and the picker.
                etQianming = et_qianming.getText().toString();
                updateuserinfo();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics agent sees when this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //设置头像弹出框
    private void initPop() {
        // Builds a bottom sheet with three choices: take a photo, pick from the gallery, or
        // cancel.
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_pop, null);
        TextView take = inflate.findViewById(R.id.take);
        TextView photo = inflate.findViewById(R.id.photo);
        TextView cancle = inflate.findViewById(R.id.cancle);

        // Full width and only as tall as its content; showAtLocation with Gravity.BOTTOM puts it
        // at the bottom of the decor view.
        popupWindow = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Focusable plus outside-touchable lets a tap outside the sheet or the back key close it,
        // and that dismissal goes through the listener below.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window while the sheet is open; the dismiss listener restores alpha 1
        // whichever way the sheet closes.
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCamer();
            }
        });

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhoto();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    //打开拍照
    private void showCamer() {
        //大于23时候需要授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.CAMERA};
            // Only CAMERA is checked. If it is missing, the request result arrives in
            // onRequestPermissionsResult with code 300; otherwise the camera opens at once.
            if (ContextCompat.checkSelfPermission(this, mPermissionList[0]) != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, " ---1--------- ");
                ActivityCompat.requestPermissions(this, mPermissionList, 300);
            } else {
                Log.i(TAG, " ---2--------- ");
                photograph();
            }
        } else {
            //小于23直接调取
            photograph();
        }
    }

    //调取相机
    private void photograph() {
        // Closes the sheet first; the camera result then returns to onActivityResult with request
        // code 110.
        popupWindow.dismiss();
        //判断内存卡是否可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //启动相机程序
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 110);
        } else {
            Toast.makeText(this, "内存不可用", Toast.LENGTH_LONG).show();
        }
    }

    //打开相册选择
    private void openPhoto() {
        // The gallery picker lists images from external MediaStore, and its result comes back with
        // request code 100.
        popupWindow.dismiss();
        //打开照片
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, " ---3--------- "+requestCode);
        // 300 is the request code of the camera permission request in showCamer; the camera opens
        // only when it was granted.
        if (requestCode == 300 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            photograph();
        }
        // Any other request code is passed to the superclass unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //activity回调（用于打开相机或者相册后回调该方法返回处理后的图片的路径）
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, " ---requestCode--------- "+requestCode);
        Log.i(TAG, " ---resultCode--------- "+resultCode);
        File file;
        // resultCode is not checked; a cancelled camera or picker usually returns null data, which
        // both branches treat as nothing chosen.
        switch (requestCode) {
        // ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT returns only a small Bitmap in the "data"
        // extra. It is written out as a JPEG at quality 100 so headUploading has a file to send.
        case 110:  //打开相机
            Log.i(TAG, "data ----拍照成功-------------- " + data);
            if (data == null) {
                return;
            }
            // Proceeds only if the camera returned a URI or extras, but only the "data" Bitmap in
            // the extras is used.
            if (data.getData() != null || data.getExtras() != null){
                Log.i(TAG, "data.getData() ----拍照成功-------------- " + data.getData());
                Log.i(TAG, "data.getExtras() ----拍照成功-------------- " + data.getExtras());
                FileOutputStream out = null;
                Bundle extras = data.getExtras();
                Log.i(TAG, "bundle ----拍照成功-------------- " + extras);
                if (extras != null) {
                    Bitmap photo = (Bitmap) extras.get("data");
                    Log.i(TAG, "photo ----拍照成功-------------- " + photo);
                    try {
                        // mkdir creates only the last folder, under the external storage root.
                        String folderPath = Environment.getExternalStorageDirectory() + "/dhj_Photos";
                        //如果不存在则创建目录
                        file = new File(folderPath);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        // The pattern is year, month, day, seconds and milliseconds, with no hour
                        // or minute, so two shots a whole number of minutes apart can share a
                        // name.
                        String fileName = "MT" + new SimpleDateFormat("yyyyMMddssSSS").format(new Date()) + ".jpg";
                        //初始化文件位置
                        file = new File(folderPath, fileName);

                        //初始化输出流
                        out = new FileOutputStream(file);
                        //将bitmap写入文件
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        //获取文件路径
                        String filePath = file.getPath();

                        // The upload runs asynchronously, and the output stream is closed in the
                        // finally block below once this call returns.
                        headUploading(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                //关闭输出流
                                out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else {
                    Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case 100://打开相册
            if (data != null) {
                Uri uri = data.getData();
                // uri2File gives a File with an empty path when MediaStore has no file path for
                // the URI; the empty-path check below then shows the retry toast.
                file = uri2File(uri);
                Log.i(TAG, "file-------------- " + file);

                headUploading(file);

                String imagePath = file.getPath();
                Log.i(TAG, "相册图片-------------- " + imagePath);
                if (PublicUtils.isEmpty(imagePath)) {
                    Toast.makeText(mContext, "图片不存在，请重新选择", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    //uri转file
    private File uri2File(Uri uri) {
        String img_path;
        // Asks MediaStore for the DATA column of the chosen image; managedQuery leaves the
        // cursor's lifecycle to the activity, so it is not closed here.
        @SuppressLint("Recycle") Cursor cursor = this.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            img_path = uri.getPath();
        } else {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // A missing column or an empty cursor gives a null path, which becomes an empty path
            // below rather than a null.
            img_path = index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
        }
        return new File(img_path == null ? "" : img_path);
    }
    /**
     * Created during construction on the main thread, so replies from the background thread in
     * updatenickname are handled on the main thread.
     */
    public Handler nicknameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!PublicUtils.isEmpty(msg.obj.toString())) {
                Gson gs = new Gson();
                // The reply must be JSON that maps onto NicknameBean; a null result from Gson ends
                // handling silently.
                NicknameBean nicknameBean = gs.fromJson(msg.obj.toString(), NicknameBean.class);
                if (nicknameBean == null) {
                    return;
                }
                // Code 1 means the rename was accepted; any other code leaves both the stored name
                // and Url.USER_NAME unchanged and shows nothing.
                if (nicknameBean.getCode() == 1) {
                    SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Stores etNickname as it is when the reply is handled, which is the latest
                    // typed text and not necessarily the name this reply is for.
                    editor.putString("user_name", etNickname);
                    // Other screens read the current nickname from Url.USER_NAME, so it is updated
                    // together with the "user_name" preference.
                    Url.USER_NAME = etNickname;
                    editor.apply();
                    editor.commit();
                }
            }
        }
    };
    //修改昵称
    private void updatenickname(final String etNickname) {
        Log.e(TAG, "-etNickname-----------" + etNickname);
        // A new thread and a new client per call let execute block off the main thread; nothing
        // orders concurrent requests or their replies.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    // Form fields: the login token under the key Url.LOGINTOKEN, the new nickname,
                    // appflag such as "abc-calendar" for channel "abc", and the app version.
                    RequestBody formbody = new FormBody.Builder()
                            .add(Url.LOGINTOKEN, Url.USER_TOKEN)
                            .add("nickname", etNickname)
                            .add("appflag", channelNumber + "-calendar")
                            .add("version", version)
                            .build();
                    Request request = new Request.Builder().url(Url.updatenickname_url).post(formbody).build();
                    okhttp3.Response response = client.newCall(request).execute();
                    String string = null;
                    if (response.body() != null) {
                        string = response.body().string();
                        Log.e(TAG, "-修改昵称-----------" + string);

                    }
                    // A null body gives a message whose obj is null; a network or IO exception is
                    // only printed, and no message is sent.
                    Message msg = new Message();
                    msg.obj = string;
                    nicknameHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Uploads the image file as the multipart field "avatar" named after the file, plus token,
     * appflag and version, with 30-second connect, write and read timeouts.
     */
    public void headUploading(File pic){
        //1.创建OKhttpClient对象
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // The body is made from the File, so the file is read only when OkHttp sends the request,
        // not here.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), pic);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("avatar",pic.getName(),fileBody)
                .addFormDataPart(Url.LOGINTOKEN, Url.USER_TOKEN)
                .addFormDataPart("appflag", channelNumber + "-calendar")
                .addFormDataPart("version", version)
                .build();

        final Request request = new Request.Builder().url(Url.UPDATEHEAD).post(body).build();
        Call call = client.newCall(request);
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, which is why
        // every UI change goes through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG,"onFailure:------ " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure is a transport error only; a server reply with a non-1 code
                        // takes the onResponse path and shows nothing.
                        Toast.makeText(mContext,"更换头像失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body()!=null) {
                    String string = response.body().string();
                    Log.e(TAG,"onResponse：------ " + string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        // A reply without a "code" key throws JSONException, which the catch below
                        // prints.
                        String code = jsonObject.getString("code");
                        if (code.equals("1")){
                            Gson gs = new Gson();
                            // The reply is parsed twice: once as a plain JSONObject for the code,
                            // then into CheckheadModel for the new avatar URL in msg.
                            final CheckheadModel checkheadModel = gs.fromJson(string, CheckheadModel.class);
                            if (checkheadModel == null){
                                return;
                            }
                            final CheckheadModel.MsgBean msgBean = checkheadModel.getMsg();
                            if (msgBean == null){
                                return;
                            }
                            String avatar = msgBean.getAvatar();
                            Log.e(TAG, "avatar：------ " + avatar);
                            // An empty avatar URL in a successful reply changes nothing and shows
                            // no toast.
                            if (!PublicUtils.isEmpty(avatar)){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Glide.with(mContext).load(avatar).into(iv_head);
                                        Toast.makeText(mContext,"更换头像成功",Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // Url.USER_HEAD and the "user_head" preference are written on the
                                // worker thread, at the same time as the image load is posted to
                                // the main thread.
                                Url.USER_HEAD = avatar;

                                SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("user_head", avatar);
                                editor.apply();
                                editor.commit();

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //上传头像
    private void uploadImage(String fileName) {
        File file = new File(fileName);
        String filename = file.getName();
        // 创建RequestBody，把上传的文件放入RequestBody里
        final MediaType MEDIA_TYPE_MULTIPART = MediaType.parse("multipart/form-data; charset=utf-8");
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MEDIA_TYPE_MULTIPART)
                .addFormDataPart("avatar", filename, RequestBody.create(MediaType.parse("image/*"), file))
                .addFormDataPart(Url.LOGINTOKEN, Url.USER_TOKEN)
                .addFormDataPart("appflag", channelNumber + "-calendar")
                .addFormDataPart("version", version)
                .build();
        Request request = new Request.Builder()
                .url(Url.UPDATEHEAD)
                .post(requestBody)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "e.getMessage()-------------- "+e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext,"更换头像失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here only for the log, and the success toast is shown for any
                // HTTP reply, without looking at a result code.
                Log.i(TAG, "response-------------- "+response.body().string());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext,"更换头像成功",Toast.LENGTH_SHORT).show();
                    }
                });

            }

        });
    }


    //对话框
    private void initDialog() {
        // Builds the sex picker and marks the current code with the selected icon; a code outside
        // 0 to 2 marks nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = View.inflate(ModifyDataActivity.this, R.layout.layout_sex, null);
        RelativeLayout rl_men = inflate.findViewById(R.id.rl_men);
        RelativeLayout rl_woman = inflate.findViewById(R.id.rl_woman);
        RelativeLayout rl_unknown = inflate.findViewById(R.id.rl_unknown);
        ImageView iv_men = inflate.findViewById(R.id.iv_men);
        ImageView iv_woman = inflate.findViewById(R.id.iv_woman);
        ImageView iv_unknown = inflate.findViewById(R.id.iv_unknown);

        if (sex == 0) {
            iv_unknown.setImageResource(R.mipmap.currency_selected);
        } else if (sex == 1) {
            iv_men.setImageResource(R.mipmap.currency_selected);
        } else if (sex == 2) {
            iv_woman.setImageResource(R.mipmap.currency_selected);
        }

        builder.setView(inflate);

        dialog = builder.create();

        rl_men.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice changes only the field and the label; the server gets the new code
                // only when save runs updateuserinfo.
                sex = 1;
                tv_sex.setText("男");
                dialog.dismiss();
            }
        });

        rl_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = 2;
                tv_sex.setText("女");
                dialog.dismiss();
            }
        });

        rl_unknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = 0;
                tv_sex.setText("未选择");
                dialog.dismiss();
            }
        });
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Static, so the values are shared by every instance of this activity and outlive it;
     * gettimestr holds the last picked date and time as text.
     */
    public static String gettimestr;
    /**
     * Seconds since the epoch as text, from date2TimeStamp: today's date at setup, replaced by the
     * picked date later, or "" if parsing fails.
     */
    public static String datetime_s = "";
    /**
     * Built once in initTimePicker and reused on each birthday tap.
     */
    TimePickerView pvTime;
    /**
     * Digits of the last picked date and time; see the padding rules in onTimeSelect.
     */
    private String txtime;

    /**
     * 本地的获取当前日期信息
     */
    public void initTimePicker(Context context) {
        // Both Calendar and the deprecated Time read the current moment: Time gives year, month
        // and day, Calendar the weekday.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        // Time months count from 0, so each string built below adds 1: month index 2 with day 5
        // gives "Y-3-5", unpadded.
        int month = t.month;   //0-11
        int date = t.monthDay;    //1-31
        int weekday = selectedDate.get(Calendar.DAY_OF_WEEK);  //1-7(日 一 二 三 四 五 六)

        String times = year + "-" + (month + 1) + "-" + date;
        Log.i(TAG, "times ----------- " + times);

        // With no saved birthday, today's date is shown and becomes the birthday, so saving
        // without touching the picker sends today's midnight in seconds.
        if (birthday == 0){
            if (!PublicUtils.isEmpty(times)){
                tv_birthday.setText(times);
                // getStringToDate parses the unpadded "Y-M-D" string because SimpleDateFormat
                // reads a single digit for an MM or dd field.
                birthday = getStringToDate(times);
                Log.i(TAG, "将日期转为时间戳 ----------- " + birthday);
                String constellation = ZodiacUtil.date2Constellation(times);
                Log.i(TAG, "星座 ----------- " + constellation);
                if (!PublicUtils.isEmpty(constellation)){
                    tv_xingzuo.setText(constellation);
                }
            }
        }else {
            // The saved birthday is in seconds, as getStringToDate produces, and is turned into
            // milliseconds only for DateUtil.getDateToString, e.g. 86400 becomes 86400000. The
            // field keeps the seconds, which a save sends back unchanged.
            Log.i(TAG, "秒转成毫秒 ----------- " + birthday * 1000);
            String birthdateToString = DateUtil.getDateToString(birthday * 1000);
            Log.i(TAG, " -个人信息--日期-111111-------- "+birthdateToString);
            if (!PublicUtils.isEmpty(birthdateToString)){
                tv_birthday.setText(birthdateToString);
                String constellation = ZodiacUtil.date2Constellation(birthdateToString);
                Log.i(TAG, "星座 ----------- " + constellation);
                if (!PublicUtils.isEmpty(constellation)){
                    tv_xingzuo.setText(constellation);
                }
            }
        }


        // Today's date in the 年/月/日 form, turned into seconds at local midnight.
        datetime_s = ModifyDataActivity.date2TimeStamp(year + "年" + (month + 1) + "月" + date + "日");
        Apiutils.SetLog("datetime_s:" + datetime_s);

        Calendar calendar = Calendar.getInstance();
        // The picker opens on today rather than on the saved birthday. The builder below shows
        // year, month, day, hour and minute columns, hides seconds, and stays open on an outside
        // tap.
        calendar.set(year, month, date);

        //时间选择器
        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            // Called when a date is confirmed: it shows the date and star sign and stores the new
            // birthday in seconds; hour and minute affect only gettimestr and txtime.
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar selectedTime = Calendar.getInstance();
                selectedTime.setTime(date);
                int year = selectedTime.get(Calendar.YEAR);
                int month = selectedTime.get(Calendar.MONTH);
                int day = selectedTime.get(Calendar.DAY_OF_MONTH);
                int weekday = selectedTime.get(Calendar.DAY_OF_WEEK);
                int hour = selectedTime.get(Calendar.HOUR_OF_DAY);
                String times_all = year + "年" + (month + 1) + "月" + day + "日 " + hour + ":" + selectedTime.get(Calendar.MINUTE) + ":" + selectedTime.get(Calendar.SECOND);
                String newtimes = year + "-" + (month + 1) + "-" + day;
                Log.e(TAG, "newtimes_all ----------- " + times_all);
                Log.e(TAG, "newtimes ----------- " + newtimes);

                if (!PublicUtils.isEmpty(newtimes)){
                    tv_birthday.setText(newtimes);
                    // The birthday becomes local midnight of the picked day in seconds; a parse
                    // failure would give 0.
                    birthday = getStringToDate(newtimes);
                    Log.e(TAG, "将日期转为时间戳 ----------- " + birthday);
                    String constellation = ZodiacUtil.date2Constellation(newtimes);
                    Log.e(TAG, "星座 ----------- " + constellation);
                    if (!PublicUtils.isEmpty(constellation)){
                        tv_xingzuo.setText(constellation);
                    }
                }
                gettimestr = year + "年" + (month + 1) + "月" + day + "日 " + hour + ":" + selectedTime.get(Calendar.MINUTE);

                datetime_s = ModifyDataActivity.date2TimeStamp(year + "年" + (month + 1) + "月" + day + "日");

                // 月、日不足两位时补0
                if (month + 1 > 9 && day > 9) {
                    // Month and day get a leading zero below 10, but hour and minute are appended
                    // as they are: March 15 at 9:05 gives year + "0315" + "9" + "5".
                    txtime = "" + year + (month + 1) + day + hour + selectedTime.get(Calendar.MINUTE);
                } else if (month + 1 <= 9 && day > 9) {
                    txtime = year + "0" + (month + 1) + day + hour + selectedTime.get(Calendar.MINUTE);
                } else if (month + 1 > 9 && day <= 9) {
                    txtime = "" + year + (month + 1) + "0" + day + hour + selectedTime.get(Calendar.MINUTE);
                } else {
                    txtime = year + "0" + (month + 1) + "0" + day + hour + selectedTime.get(Calendar.MINUTE);
                }
            }
        })
                .setDate(calendar)
                .setSubmitColor(R.color.text_msg)
                .setCancelColor(R.color.text_msg)
                .setOutSideCancelable(false)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build();
    }

    /**
     * 将字符串转为时间戳
     */
    public static long getStringToDate(String time) {
        // Returns seconds at local midnight for a "yyyy-MM-dd" string; dividing by 1000 drops the
        // milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.parse(time).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            // A string that cannot be parsed gives 0, the same value onCreate treats as no saved
            // birthday.
            return 0;
        }
    }

    //date转时间戳
    public static String date2TimeStamp(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            // Same conversion as getStringToDate for the "yyyy年MM月dd日" form, returned as text;
            // single-digit months and days parse as well.
            return String.valueOf(sdf.parse(date).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parse failures end here with an empty string instead of a number.
        return "";
    }

    /**
     * Runs on the main thread like nicknameHandler. The server's message is shown in any case; on
     * code 1 other screens are told through EventBus that the profile changed, and this one closes.
     */
    public Handler userInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // As in nicknameHandler, the body must be JSON that Gson maps onto the bean; a null
            // result ends handling without a toast.
            if (!PublicUtils.isEmpty(msg.obj.toString())) {
                Gson gs = new Gson();
                UpdateUserinfoBean userInfoBean = gs.fromJson(msg.obj.toString(), UpdateUserinfoBean.class);
                if (userInfoBean == null) {
                    return;
                }
                Toast.makeText(mContext,""+userInfoBean.getMsg(),Toast.LENGTH_SHORT).show();
                if(userInfoBean.getCode()==1){
                    EventBus.getDefault().post(new UpdateuserInfoSuccessBean());
                    finish();
                }
            }
        }
    };

    //修改签名、生日、性别
    private void updateuserinfo() {
        // Sends the fields as they stand at save time: signature text, birthday seconds and sex
        // code 0 to 2.
        Log.e(TAG, "-sign-----------" + etQianming);
        Log.e(TAG, "-birthday-----------" + birthday);
        Log.e(TAG, "-sex-----------" + sex);
        Log.e(TAG, "-appflag-----------" + channelNumber + "-calendar");
        Log.e(TAG, "-version-----------" + version);
        // The blocking call runs on its own thread; the reply goes to userInfoHandler, which works
        // on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody formbody = new FormBody.Builder()
                            .add(Url.LOGINTOKEN, Url.USER_TOKEN)
                            .add("sign", etQianming)
                            .add("birthday", String.valueOf(birthday))
                            .add("sex", String.valueOf(sex))
                            .add("appflag", channelNumber + "-calendar")
                            .add("version", version)
                            .build();
                    Request request = new Request.Builder().url(Url.updateuserinfo_url).post(formbody).build();
                    okhttp3.Response response = client.newCall(request).execute();
                    String string = null;
                    if (response.body() != null) {
                        string = response.body().string();
                        Log.e(TAG, "-设置用户签名、生日、性别-----------" + string);

                    }
                    Message msg = new Message();
                    msg.obj = string;
                    // If execute throws, the exception is only printed, so a failed save shows
                    // nothing and the screen stays open.
                    userInfoHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }
}
