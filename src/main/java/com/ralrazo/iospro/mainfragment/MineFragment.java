/*
 * Builds the "me" tab: it shows a logged-in or logged-out header from Url's static user fields,
 * sends row taps to activities, the login screen, sharing, market rating or cache clearing, and
 * signs the user out. The session lives in Url.USER_TOKEN, USER_NAME and related fields plus the
 * "user" SharedPreferences file; logout and account-deletion both blank these and switch to the
 * logged-out layout. The profile fetch runs on a worker thread and hands its JSON to
 * userinfoHandler, which fills the signature and caches sign, sex and birthday. Registration in
 * onCreateView and unregister in onDestroy bracket the three @Subscribe callbacks.
 */
package com.ralrazo.iospro.mainfragment;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activity.AboutUsActivity;
import com.ralrazo.iospro.activity.BeiWangLuActivity;
import com.ralrazo.iospro.activity.FeedBackActivity;
import com.ralrazo.iospro.activity.JiNianRiActivity;
import com.ralrazo.iospro.activity.LogOffActivity;
import com.ralrazo.iospro.activity.LoginActivity;
import com.ralrazo.iospro.activity.ModifyDataActivity;
import com.ralrazo.iospro.activity.ShengRiActivity;
import com.ralrazo.iospro.activity.SystemActivity;
import com.ralrazo.iospro.model.LoginSuccessBean;
import com.ralrazo.iospro.model.SignoutSuccessBean;
import com.ralrazo.iospro.model.TuichuSuccessBean;
import com.ralrazo.iospro.model.UpdateuserInfoSuccessBean;
import com.ralrazo.iospro.model.UserinfoBean;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.DataCleanManager;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.SharedPrefUtil;
import com.ralrazo.iospro.util.Url;
import com.ralrazo.iospro.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = MineFragment.class.getSimpleName();
    /**
     * Set to the host activity in onCreateView; dialogs, Glide, the cache helpers and the
     * preference wrapper below all take it as their context.
     */
    private Context mContext;

    private RelativeLayout rl_user;
    private TextView tv_username, tv_signature, tv_login, qkhctext,tv_nologin,tv_log_off;

    private RoundImageView iv_userhead;

    /**
     * Kept as a field so the cancel and confirm listeners built in windows can dismiss it.
     */
    private PopupWindow popupW;
    private AlertDialog.Builder ibuilder;

    /**
     * Reassigned on each sign-out from the "user" preferences file before the session keys are
     * blanked.
     */
    private SharedPreferences mSharedPreferences;
    private android.content.SharedPreferences.Editor mEditor;

    private String channelNumber;
    private String version;
    /**
     * 0 means idle; confirming a clear raises it and the delayed task in show sets it back to 0
     * about 3 seconds later, so taps in between only get a toast.
     */
    private int clearing = 0;//判断是否处于清除缓存状态

    /**
     * Inflates the layout, registers for events, reads the channel and version used by the profile
     * request, wires the views, and fetches the profile only when a token is already held.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        mContext = getActivity();
        // Paired with the unregister in onDestroy. EventBus throws if the same subscriber is
        // registered twice, so a view made again for the same fragment does not register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // channelNumber and version are set before getuserinfo can run from here, since its form
        // body sends both.
        channelNumber = PublicUtils.getAppMetaData(mContext, "UMENG_CHANNEL");// 获取渠道号
        version = PublicUtils.getVersion(mContext);// 获取版本号
        initView(view);
        //已登录
        if (!PublicUtils.isEmpty(Url.USER_TOKEN)) {
            getuserinfo();
        }
        return view;
    }

    /**
     * Refreshes the header on each return to the tab, so a login or logout done in another
     * activity shows here; the state is chosen by whether Url.USER_NAME is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "-onResume-----------");

        // 判断用户有没有登录
        if (!PublicUtils.isEmpty(Url.USER_NAME)) {
            showLoginState(1);
        } else {
            showLoginState(0);
        }
    }

    /**
     * Sets this fragment as the click listener for each row; the cache and version labels get
     * their text here, and the cache label changes again only after a clear.
     */
    private void initView(View view) {
        RelativeLayout rl_infor = view.findViewById(R.id.rl_infor);      // 个人信息
        rl_infor.setOnClickListener(this);

        iv_userhead = view.findViewById(R.id.iv_userhead);            // 用户头像
        tv_nologin = view.findViewById(R.id.tv_nologin);                // 用户未登录
        rl_user = view.findViewById(R.id.rl_user);                    // 用户已登录信息
        tv_username = view.findViewById(R.id.tv_username);              // 用户的昵称
        tv_signature = view.findViewById(R.id.tv_signature);            // 用户的个性签名

        RelativeLayout wdbwl = view.findViewById(R.id.wdbwl);            //我的备忘录
        wdbwl.setOnClickListener(this);
        RelativeLayout wdsr = view.findViewById(R.id.wdsr);              //我的生日
        wdsr.setOnClickListener(this);
        RelativeLayout wdjnr = view.findViewById(R.id.wdjnr);            //我的纪念日
        wdjnr.setOnClickListener(this);
        RelativeLayout wdsc = view.findViewById(R.id.wdsc);
        wdsc.setOnClickListener(this);

        RelativeLayout rl_setting = view.findViewById(R.id.rl_setting);  // 系统设置
        rl_setting.setOnClickListener(this);
        RelativeLayout wdfk = view.findViewById(R.id.wdfk);              //我的反馈
        wdfk.setOnClickListener(this);
        RelativeLayout qchc = view.findViewById(R.id.qchc);              //清除缓存
        qchc.setOnClickListener(this);
        qkhctext = view.findViewById(R.id.qkhctext);              //缓存大小
        qkhctext.setText(getCacheSize(mContext));
        RelativeLayout wdtj = view.findViewById(R.id.wdtj);              //我的推荐
        wdtj.setOnClickListener(this);
        RelativeLayout wdpj = view.findViewById(R.id.wdpj);              //我的评价
        wdpj.setOnClickListener(this);
        RelativeLayout wdbb = view.findViewById(R.id.wdbb);              //我的版本
        wdbb.setOnClickListener(this);
        TextView bbh = view.findViewById(R.id.bbh);                      //版本号
        bbh.setText(getVersion());

        tv_login = view.findViewById(R.id.tv_login);                     // 登录/退出登录文字

        RelativeLayout user_out = view.findViewById(R.id.user_out);      // 用户退出登录
        user_out.setOnClickListener(this);

        //注销账号
        tv_log_off = view.findViewById(R.id.tv_log_off);
        tv_log_off.setOnClickListener(this);
    }

    /**
     * Only writes a log line.
     */
    public void setDefaultDatas() {
        Log.e(TAG, "-----当一个抽屉被完全打开的时候被调用-----------");
    }

    //更新用户信息成功回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateuserInfoSuccess(UpdateuserInfoSuccessBean updateuserInfoSuccessBean) {
        // Runs on the main thread for each UpdateuserInfoSuccessBean and refetches the profile, so
        // the signature text and the cached sign, sex and birthday are refreshed.
        Log.e(TAG, "-设置用户签名、生日、性别成功-----------");
        getuserinfo();
    }

    //登录成功回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginSuccess(LoginSuccessBean loginSuccessBean) {
        Log.i(TAG, "登录成功------------------");
        // With an empty token no fetch is made; the header itself is switched in onResume, not
        // here.
        if (!PublicUtils.isEmpty(Url.USER_TOKEN)) {
            getuserinfo();
        }
    }

    //注销账号成功回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SignoutSuccess(SignoutSuccessBean signoutSuccessBean) {
        Log.e(TAG, "-注销账号成功回调-----------");
        // Blanks the same five Url fields and five "user" keys that the logout popup clears, then
        // shows the logged-out layout; unlike that path it posts no TuichuSuccessBean.
        Url.USER_HEAD = "";
        Url.USER_ID = "";
        Url.USER_NAME = "";
        Url.USER_TOKEN = "";
        Url.USER_MOBILE = "";
        mSharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putString("user_token", "");
        mEditor.putString("user_name", "");
        mEditor.putString("user_mobile", "");
        mEditor.putString("user_head", "");
        mEditor.putString("user_id", "");
        // apply writes asynchronously and commit writes synchronously; both persist the same
        // edits.
        mEditor.apply();
        mEditor.commit();
        showLoginState(0);
    }


    // 获取版本名
    public String getVersion() {
        // Prefixes the package's versionName with the label and two spaces; any lookup failure
        // returns the fallback text instead of throwing.
        try {
            return "版本  " + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "找不到版本号";
        }
    }

    //根据登录状态切换显示
    public void showLoginState(int state) {
        // 0 shows the prompt and default head image and hides the user block and account-deletion
        // row; 1 shows name, avatar and the deletion row; any other value changes nothing.
        switch (state) {
            case 0://未登录
                tv_nologin.setVisibility(View.VISIBLE);
                rl_user.setVisibility(View.GONE);
                tv_login.setText("登录");
                tv_log_off.setVisibility(View.GONE); //注销
                Glide.with(mContext).load(R.mipmap.mine_head).into(iv_userhead);// 显示头像
                break;

            case 1://已登录
                tv_nologin.setVisibility(View.GONE);
                rl_user.setVisibility(View.VISIBLE);
                tv_login.setText("退出登录");
                tv_log_off.setVisibility(View.VISIBLE); //注销
                Apiutils.GET_IMAGE(getActivity(), Url.USER_HEAD, iv_userhead);// 显示头像
                tv_username.setText(Url.USER_NAME); // 设置用户昵称
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Rows for memos, birthdays, anniversaries, feedback and personal info send a user without
        // a token to LoginActivity first; settings, share, rating and version rows need no token.
        switch (v.getId()) {
            case R.id.tv_log_off: // 注销账号
                if(!PublicUtils.isEmpty(Url.USER_TOKEN)){
                    startActivity(new Intent(getActivity(), LogOffActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;

            case R.id.user_out: // 用户退出登录
                // The same row acts by token: with a session it opens the logout popup, without
                // one it opens the login screen.
                if (!PublicUtils.isEmpty(Url.USER_TOKEN)) {
                    windows(mContext, v);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;

            case R.id.rl_infor:         //个人信息
                if (PublicUtils.isEmpty(Url.USER_TOKEN)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), ModifyDataActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;

            case R.id.wdbwl: // 我的备忘录
                if (PublicUtils.isEmpty(Url.USER_TOKEN)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), BeiWangLuActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;

            case R.id.wdsr: // 我的生日
                if (PublicUtils.isEmpty(Url.USER_TOKEN)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), ShengRiActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;

            case R.id.wdjnr: // 我的纪念日
                if (PublicUtils.isEmpty(Url.USER_TOKEN)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), JiNianRiActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;

            case R.id.rl_setting: //跳转设置页面
                startActivity(new Intent(getActivity(), SystemActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                break;

            case R.id.wdsc:
                // A tap on this row takes no action.
                break;

            case R.id.wdfk:
                if (PublicUtils.isEmpty(Url.USER_TOKEN)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), FeedBackActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;

            case R.id.qchc:

                // The returned text is discarded. The check below reads DataCleanManager.cacheSize.
                getCacheSize(mContext);

                // A positive size with no clear in progress opens the confirm dialog; within the
                // 3-second window after a clear only the R.string.deling toast shows; zero gives
                // the R.string.nodel toast.
                if (DataCleanManager.cacheSize > 0) {
                    if (clearing == 0) {
                        show(mContext);
                    } else {
                        Apiutils.SetToast(mContext, R.string.deling);
                    }
                } else {
                    Apiutils.SetToast(mContext, R.string.nodel);
                }

                break;

            case R.id.wdtj: // 我的推荐
                Apiutils.Share_wx(getActivity(), Url.fenxiang_shareapp, Url.fenxiang_title, Url.fenxiang_image, Url.fenxiang_url2);
                break;

            case R.id.wdpj: // 我的评价
                PublicUtils.toMarket(mContext);
                break;

            case R.id.wdbb: // 我的版本

                startActivity(new Intent(getActivity(), AboutUsActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());

                break;


        }
    }


    /**
     * Returns an empty string if DataCleanManager throws, so the label goes blank instead of the
     * tap crashing.
     */
    private String getCacheSize(Context context) {
        String cacheSize = "";
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    /**
     * Builds and shows the cache-clear confirmation; confirm clears and schedules the label
     * refresh, cancel only dismisses.
     */
    private void show(final Context context) {

        ibuilder = new AlertDialog.Builder(context);
        ibuilder.setTitle("清除缓存");
        ibuilder.setMessage("清除缓存会导致下载的内容删除，是否确定?");
        ibuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        ibuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Raised before clearing so repeat taps on the row are turned away until the
                // delayed task resets it.
                clearing++;
                DataCleanManager.clearAllCache(context);
                dialog.dismiss();
                // The no-argument Handler posts to this thread's looper, the main one for dialog
                // clicks, so the task may update qkhctext; after 3000 ms it re-reads the size and
                // allows clearing again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        qkhctext.setText(getCacheSize(context));
                        clearing = 0;
                    }
                }, 3000);

            }
        });
        Dialog dialog = ibuilder.create();
        dialog.show();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 80% of the display width, e.g. 1080 px gives 864 px; the attributes are applied
        // after show().
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 退出账号弹窗
     */
    public void windows(Context context, View v) {
        // Inflates the logout popup and shows it centred in the window of v with the background
        // dimmed; only the confirm button ends the session.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_logout, null);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupW.dismiss();
            }
        });

        TextView tv_determine = contentView.findViewById(R.id.tv_determine);
        tv_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs out locally: the five Url session fields and the five matching keys in
                // "user" are blanked, then the logged-out layout is shown.
                Url.USER_HEAD = "";
                Url.USER_ID = "";
                Url.USER_NAME = "";
                Url.USER_TOKEN = "";
                Url.USER_MOBILE = "";
                mSharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
                mEditor = mSharedPreferences.edit();
                mEditor.putString("user_token", "");
                mEditor.putString("user_name", "");
                mEditor.putString("user_mobile", "");
                mEditor.putString("user_head", "");
                mEditor.putString("user_id", "");
                mEditor.apply();
                mEditor.commit();
                showLoginState(0);

                //退出成功后发送消息
                EventBus.getDefault().post(new TuichuSuccessBean());

                // TuichuSuccessBean is posted for other subscribers, as this class has no handler
                // for it; dismissing then runs the dismiss listener, restoring full brightness
                // before Apiutils shows its own "正在退出" popup.
                popupW.dismiss();
                Apiutils.windows(getActivity(), view, "正在退出");
                // Apiutils.closepopup runs after 1000 ms to remove that popup.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Apiutils.closepopup();
                    }
                }, 1000);
            }
        });
        // The last argument makes the popup focusable, which lets outside touches and the back key
        // dismiss it.
        popupW = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupW.setTouchable(true);// 设置窗口可触摸

        //关闭时恢复背景亮度
        popupW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Runs on every dismissal path, cancel, confirm or outside touch, so the 0.4 dimming
            // set below is undone each time.
            @Override
            public void onDismiss() {
                PublicUtils.getAttributes(getActivity(), 1f);
            }
        });

        popupW.setFocusable(true);

        popupW.setOutsideTouchable(true);        // 点击窗口外部可关闭

        //背景变暗
        PublicUtils.getAttributes(getActivity(), 0.4f);

        popupW.showAtLocation(v, Gravity.CENTER, 0, 0);        // 居中显示
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in onCreateView; after this no event callback
        // reaches the fragment.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Built with the no-argument Handler, so it is bound to the looper of the thread that creates
     * the fragment; getuserinfo's worker thread hands the response body here so views are touched
     * on that thread.
     */
    public Handler userinfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A missing, empty or non-JSON body, a null bean or a missing data object ends handling
            // without touching the views.
            if (!PublicUtils.isEmpty((String) msg.obj)) {

                UserinfoBean userinfoBean;
                try {
                    userinfoBean = new Gson().fromJson(msg.obj.toString(), UserinfoBean.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                if(null==userinfoBean)return;
                UserinfoBean.DataBean data = userinfoBean.getData();
                if(null==data)return;

                String sign = data.getSign();
                int sex = data.getSex();
                // Birthday comes back as an int and is stored with putLong, widening it; sex is
                // stored as an int.
                int birthday = data.getBirthday();

                Log.i(TAG, "-sign-----------" + sign);
                Log.i(TAG, "-sex-----------" + sex);
                Log.i(TAG, "-birthday-----------" + birthday);

                // An empty sign shows the placeholder text but is still written to preferences
                // below.
                if (PublicUtils.isEmpty(sign)) {
                    tv_signature.setText("你还没有添加个性签名呢");
                } else {
                    tv_signature.setText(sign);
                }

                // Caches the fetched values in the same "user" file that holds the session keys;
                // commit saves them.
                SharedPrefUtil mSharedPrefUtil = new SharedPrefUtil(mContext, "user");
                mSharedPrefUtil.putString("sign", sign);
                mSharedPrefUtil.putInt("sex", sex);
                mSharedPrefUtil.putLong("birthday", birthday);
                mSharedPrefUtil.commit();

            }
        }
    };

    /**
     * Posts the token, appflag and version as a form to Url.getuserinfo_url on a new thread for
     * each call, so overlapping calls each start their own thread.
     */
    private void getuserinfo(){
        Log.e(TAG, "-getuserinfo-----------");
        // A blocking OkHttp call cannot run on the main thread, which throws
        // NetworkOnMainThreadException. The result goes back through userinfoHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    // appflag is the channel number plus "-calendar", e.g. channel abc gives
                    // "abc-calendar"; the token goes under the key held in Url.LOGINTOKEN.
                    FormBody formBody = new FormBody.Builder().add(Url.LOGINTOKEN, Url.USER_TOKEN).add("appflag", channelNumber + "-calendar").add("version", version).build();
                    Request request = new Request.Builder().url(Url.getuserinfo_url).post(formBody).build();
                    Response response = client.newCall(request).execute();
                    String responseData = null;
                    // With no body the message still goes out carrying null.
                    if (response.body() != null) {
                        responseData = response.body().string();
                        Log.e(TAG, "-获取生日、签名、性别-----------" + responseData);
                    }
                    Message message = new Message();
                    message.obj = responseData;
                    userinfoHandler.sendMessage(message);
                } catch (Exception e) {
                    // Network or I/O failures are only printed; no message is sent, so the
                    // signature keeps its earlier text.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
