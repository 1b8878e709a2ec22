/*
 * Settings screen that shows the cache size and current ringtone, clears the cache, opens the
 * ringtone screen and logs the user out. init wires the clickable rows and fills the cache size
 * once, and onClick routes each row. onRestart refreshes the ringtone text from
 * MusicActivity.music_name after the user returns from that screen. Logout empties both the static
 * Url user fields and the "user" preferences, then posts TuichuSuccessBean on EventBus for other
 * screens. The clearing counter blocks a second clear until the delayed refresh resets it.
 */
package com.ralrazo.iospro.activity;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Slide;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.model.TuichuSuccessBean;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.DataCleanManager;
import com.ralrazo.iospro.util.Url;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class SystemActivity extends AppCompatActivity implements View.OnClickListener{
	private Switch jieshou;
	private Switch wifi;
	/**
	 * Non-zero while a cache clear is in progress: raised when the dialog is confirmed and reset
	 * to 0 by the refresh three seconds later.
	 */
	private int clearing = 0;
	private int inits = 0;
	private RelativeLayout wdjnr;
	private Context context;
	private TextView txtext;
	private TextView qtmrtext;
	private TextView mzkstext;
	private TextView qkhctext;
	private AlertDialog.Builder builder;
	private RelativeLayout user_out;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private RelativeLayout wdfk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//启用Activity动画效果
		Slide slide = new Slide(Gravity.RIGHT);
		slide.setDuration(200);
		getWindow().setEnterTransition(slide);

		setContentView(R.layout.fragment_system);
		init();
	}

	public void init(){
		context=this;
		RelativeLayout rl_back = findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);

		TextView tv_titile_name = findViewById(R.id.tv_titile_name);
		tv_titile_name.setText(R.string.system);

		jieshou=findViewById(R.id.jieshou);

		wifi=findViewById(R.id.wifi);

		txtext=findViewById(R.id.txtext);

		qtmrtext=findViewById(R.id.qtmrtext);

		mzkstext=findViewById(R.id.mzkstext);

		qkhctext=findViewById(R.id.qkhctext);

		user_out = findViewById(R.id.user_out);
		// An empty token means nobody is logged in, so the logout row is hidden.
		if (Url.USER_TOKEN.equals("")){
			user_out.setVisibility(View.GONE);
		}
		user_out.setOnClickListener(this);

		wdfk = findViewById(R.id.wdfk);
		wdfk.setOnClickListener(this);

		//获取缓存大小并显示
		qkhctext.setText(getCacheSize(context));

		wdjnr=findViewById(R.id.wdjnr);//跳转铃声界面
		wdjnr.setOnClickListener(this);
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
		//友盟统计
		MobclickAgent.onPause(this);
	}

	/* 获取缓存大小 */
	private String getCacheSize(Context context) {
		// Returns "" when the size lookup throws, so the label shows blank text.
		String cacheSize = "";
		try {
			cacheSize = DataCleanManager.getTotalCacheSize(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cacheSize;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.rl_back:// 返回键
				onBackPressed();
				break;
			case R.id.user_out:// 退出登录
				// The static session fields are emptied, so the Url.USER_TOKEN check in init hides
				// the logout row the next time this screen opens.
				Url.USER_HEAD = "";
				Url.USER_ID = "";
				Url.USER_NAME = "";
				Url.USER_TOKEN = "";
				Url.USER_MOBILE = "";

				onBackPressed();

				// The same keys are overwritten with empty strings rather than removed.
				mSharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
				mEditor = mSharedPreferences.edit();
				mEditor.putString("user_token", "");// 用户令牌
				mEditor.putString("user_name", "");// 昵称
				mEditor.putString("user_mobile", "");// 手机号
				mEditor.putString("user_head", "");// 用户头像
				mEditor.putString("user_id", "");// 用户ID
				//提交信息
				mEditor.apply();
				mEditor.commit();
				//退出成功后发送消息
				EventBus.getDefault().post(new TuichuSuccessBean());
				break;
			case R.id.wdfk:// 清除缓存
				getCacheSize(context);
				// The check reads DataCleanManager.cacheSize, not the string from getCacheSize.
				if (DataCleanManager.cacheSize>0.0) {
					// A clear confirmed less than three seconds ago still counts as running, so
					// the user gets the in-progress toast instead of a second dialog.
					if (clearing==0) {
						showClearCacheDialog(context);
					}else {
						Apiutils.SetToast(context, R.string.deling);
					}
				}else {
					Apiutils.SetToast(context, R.string.nodel);
				}
				break;
			case R.id.wdjnr:// 铃声
				Intent mIntent = new Intent(this, MusicActivity.class);
				//活动的转换动画
				startActivity(mIntent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
				break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// music_name is a static on MusicActivity, read here because onRestart runs when the user
		// comes back from it; a null value keeps the existing text.
		if (MusicActivity.music_name != null){
			txtext.setText("当前铃声:"+ MusicActivity.music_name);
		}
	}
	// 清除缓存确认对话框
	private void showClearCacheDialog(final Context context) {
		builder = new AlertDialog.Builder(context);
		builder.setTitle("清除缓存");
		builder.setMessage("清除缓存会导致下载的内容删除，是否确定?");

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}

		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Marks the clear as running before any files are deleted.
				clearing++;
				// 清除所有缓存文件
				DataCleanManager.clearAllCache(context);
				dialogInterface.dismiss();
				// 延迟3秒后刷新缓存大小
				Handler mHandler = new Handler();
				// After 3000 ms the size is read again and the flag reset; until then, taps on the
				// clear-cache row only toast.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						qkhctext.setText(getCacheSize(context));
						clearing = 0;
					}
				}, 3 * 1000);
			}
		});

		final Dialog dialog = builder.create();
		dialog.show();
		//获取手机屏幕宽度
		Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参值
		// The dialog takes 80% of the display width, for example 864 px on a 1080 px wide screen,
		// applied after show().
		p.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialog.getWindow().setAttributes(p);     //设置生效
	}
}
