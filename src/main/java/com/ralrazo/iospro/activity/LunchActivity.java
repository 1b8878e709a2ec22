/*
 * Runs the launch screen and, along the way, fills static values that later screens read. onCreate
 * reads a flag from the "EnterApp" preferences. When the flag is true, the logo shows and
 * MainActivity opens after 1.5 seconds; otherwise a two-page image pager shows, a terms dialog
 * appears after 0.5 seconds, and the button on the last page opens MainActivity. init also starts
 * the share-text request, copies the bundled database out of assets, and sets today's stamp, the
 * parsed JSON model, the saved login, an hour-based colour id and network location updates. Share
 * text and geocoded coordinates arrive later on other threads and are written to Url fields.
 */
package com.ralrazo.iospro.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrazo.iospro.MainActivity;
import com.ralrazo.iospro.R;
import com.ralrazo.iospro.model.JsonModel;
import com.ralrazo.iospro.model.ShareModel;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.SharedPrefUtil;
import com.ralrazo.iospro.util.TianGanDizhiShengXiao;
import com.ralrazo.iospro.util.Url;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class LunchActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private static final String TAG = LunchActivity.class.getSimpleName();

    private Context mContext;
    /**
     * Holds one ImageView per pager page; prepareData builds it before the adapter is attached,
     * and the adapter reads it by position.
     */
    private List<ImageView> imageViewList;
    private TextView tv_next;

    /**
     * A true value takes the logo path and skips the guide; a missing key reads as false and shows
     * the guide.
     */
    private boolean is_first_time;

    private RelativeLayout rl_guide,rl_logo;

    /**
     * Set in init from the current hour of day through Apiutils.selectcolor.
     */
    public static int colorid;
    public static JsonModel jsonModel;
    /**
     * Today's date as "yyyy-MM-dd", turned into a stamp by Apiutils.dateToStamp and kept as a
     * string.
     */
    public static String todayStamp;
    // 定义location manager：负责真正地获得位置
    public static LocationManager locationManager;
    /**
     * Registered for network location updates in init when either location permission is already
     * held, and again on request code 300.
     */
    public static MyLocationListener myLocationListener;
    public static String latLongString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lunch);
        mContext = LunchActivity.this;

        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(mContext, "EnterApp");
        is_first_time = sharedPrefUtil.getBoolean("is_first_time", false);
        Log.i(TAG, "是否首次进入app--is_first_time----------" + is_first_time);
        Log.i(TAG, "是否首次进入app--Url.QIDONGNUM----------" + Url.QIDONGNUM);
        init();
        Apiutils.getGeoPointBystr(this,"北京市东城区");
    }

    /**
     * Views are looked up first because agreement toggles rl_logo and rl_guide, and prepareData
     * runs before setAdapter so the adapter has its pages.
     */
    public void init() {
        rl_logo = findViewById(R.id.rl_logo);//logo界面
        rl_guide = findViewById(R.id.rl_guide);//引导页界面
        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        ViewPager viewPager = this
                .findViewById(R.id.viewpager);
        prepareData();
        viewPager.setAdapter(new ViewPagerAdapter());
        // Page changes go to onPageSelected, which shows tv_next only on the last page.
        viewPager.setOnPageChangeListener(this);

        // Both branches only post delayed work, so the rest of init (share fetch, DB copy,
        // statics) still runs before MainActivity opens.
        agreement();//判断是否第一次进入app
        getShare();
        // Copies the database file when it is absent and, on every run, points
        // Apiutils.DB_LOCATION at it.
        createDB(this,Apiutils.DB_NAME);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat(
                "yyyy-MM-dd");
        // The formatted date always starts with the four-digit year, so substring(0,4) yields
        // digits that parseInt accepts as the year.
        String date = dateformat.format(new Date(System.currentTimeMillis()));
        TianGanDizhiShengXiao.getTGDZName(Integer.parseInt(date.substring(0,4)));
        try {
            // If parsing throws, todayStamp keeps its previous value, which is null on a first
            // launch.
            todayStamp = Apiutils.dateToStamp(date)+"";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Replaced on every launch with a fresh parse of Apiutils.JSONCODE.
        jsonModel = new Gson().fromJson(Apiutils.JSONCODE, JsonModel.class);
        // The saved login, written by the login screens, comes back here with the other statics.
        SharedPrefUtil user = new SharedPrefUtil(mContext, "user");
        // Each missing key yields an empty string, so a user who has never logged in gets empty
        // Url fields rather than nulls.
        Url.USER_TOKEN = user.getString("user_token", "");
        Url.USER_NAME = user.getString("user_name", "");
        Url.USER_MOBILE = user.getString("user_mobile", "");
        Url.USER_HEAD = user.getString("user_head", "");
        Url.USER_ID = user.getString("user_id", "");
        // HOUR_OF_DAY runs from 0 to 23 on a 24-hour clock, e.g. 14 at two in the afternoon.
        colorid = Apiutils.selectcolor(c.get(Calendar.HOUR_OF_DAY));
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 查找到服务信息
        locationManager.getProviders(true);
        Criteria criteria = new Criteria();
        criteria.setAltitudeRequired(true);//是否至少海拔信息
        locationManager.getBestProvider(criteria, false);
        myLocationListener = new MyLocationListener();
        // Updates start here only if fine or coarse location is already granted; if neither is
        // granted, this method registers no listener.
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED) {

            // 我这里实现的是 当定位信息发生改变时，更新定位
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, myLocationListener);

        }
    }

    //施工适配安卓权限
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Log.i(TAG, " ---333333333333333333333333--------- " + requestCode);

        // Only request code 300 registers the listener; any other code just passes through to
        // super.
        if (requestCode == 300) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, myLocationListener);

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onResume() {
        super.onResume();
        // 友盟
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and returns false, so the key is not handed to super; all
        // other keys take the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

                finish();

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The asset is copied in 1 KB chunks, and only when no file of that name exists in the app's
     * files directory. Apiutils.DB_LOCATION is set to the file path whether or not a copy happened
     * or succeeded.
     */
    public void createDB(Context context, String db_name) {
        File dbFile = new File(getFilesDir(), db_name);
        if (!dbFile.exists()) {
            AssetManager am = getAssets();
            try {
                InputStream is = am.open(db_name);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(dbFile);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // read returns -1 at end of stream, and only len bytes are written each pass,
                    // so a short last read of, e.g., 300 bytes writes just those 300.
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases both streams even after a failed write; an
                    // IOException from close reaches the outer catch.
                    is.close();
                    if (fos != null) {
                        fos.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Apiutils.DB_LOCATION = dbFile.getPath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // tv_next is wired in init, while two, nit, four and shi are TextViews in the agreement
        // dialog, wired in agreement. two and nit both open the user agreement, and four and shi
        // both open the privacy policy, each in FuWuTiaoKuanActivity with url and title extras.
        switch (view.getId()) {
            case R.id.tv_next:
                // Finishing right after the start keeps the launch screen out of the back stack.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.two:
                Intent intent = new Intent(LunchActivity.this, FuWuTiaoKuanActivity.class);
                intent.putExtra("url", Url.USER_AGREEMENT);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
                break;
            case R.id.nit:
                Intent intent1 = new Intent(LunchActivity.this, FuWuTiaoKuanActivity.class);
                intent1.putExtra("url", Url.USER_AGREEMENT);
                intent1.putExtra("title", "用户协议");
                startActivity(intent1);
                break;
            case R.id.four:
                Intent intent2 = new Intent(LunchActivity.this, FuWuTiaoKuanActivity.class);
                intent2.putExtra("url", Url.PRIVACY_POLICY);
                intent2.putExtra("title", "隐私政策");
                startActivity(intent2);
                break;
            case R.id.shi:
                Intent intent3 = new Intent(LunchActivity.this, FuWuTiaoKuanActivity.class);
                intent3.putExtra("url", Url.PRIVACY_POLICY);
                intent3.putExtra("title", "隐私政策");
                startActivity(intent3);
                break;

            default:
                break;
        }

    }
    /**
     * This handler is created with the no-argument constructor while the activity is being built,
     * so it binds to the main thread's looper and runs handleMessage there; that is how the
     * network callback hands over its text. A code of "1" copies five share fields into Url.
     * getString throws if "code" or "msg" is absent, and that error, like a JSON parse error, is
     * logged and swallowed.
     */
    public Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String code = jsonObject.getString("code");
                    jsonObject.getString("msg");
                    if (code.equals("1")) {
                        ShareModel shareModel = new Gson().fromJson(msg.obj.toString(), ShareModel.class);
                        Url.fenxiang_des = shareModel.getData().getDes();
                        Url.fenxiang_image = shareModel.getData().getImage();
                        Url.fenxiang_shareapp = shareModel.getData().getShareapp();
                        Url.fenxiang_title = shareModel.getData().getTitle();
                        Url.fenxiang_url2 = shareModel.getData().getUrl2();

                    }
                }

            } catch (Exception e) {
                Apiutils.SetLog(""+e.toString());
                e.printStackTrace();
            }
        }
    };
    /**
     * 黄历分享
     *
     */
    public void getShare() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url(Url.SHARE)
                .build();
        Call call = client.newCall(request);
        // enqueue runs the call on OkHttp's background thread, where the body is read and passed
        // as a String to shareHandler. A failed request leaves the Url share fields as they were.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String resptext = response.body().string();
                    Message message = new Message();
                    message.obj = resptext;
                    shareHandler.sendMessage(message);
                } catch (Exception e) {
                    Apiutils.SetLog(""+e.toString());
                    e.printStackTrace();
                }

            }
        });

    }
    private void prepareData() {
        imageViewList = new ArrayList<>();

        ImageView imageView;
        // Each page image is centre-cropped to fill the pager.
        for (int id : getImageResIDs()) {
            imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(id);
            imageViewList.add(imageView);
        }
    }

    private int[] getImageResIDs() {
        // Returns a new array on each call; with two ids the pager has two pages, so page 1 is the
        // last.
        return new int[]{
                R.mipmap.start_one, R.mipmap.start_two};
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.e(TAG, "position----滑动------" + position);

        // Position 1 is the last of the two pages, so the next button appears only there and hides
        // again if the user swipes back.
        if (1 == position) {
            tv_next.setVisibility(View.VISIBLE);
        } else {
            tv_next.setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps a position to imageViewList as the position modulo the list size. With getCount equal
     * to the list size, position 1 gives 1 % 2 = 1, so each page gets its own view.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getImageResIDs().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key object, so comparing by identity
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageViewList.get(position % imageViewList.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViewList.get(position
                    % imageViewList.size()));
            return imageViewList.get(position % imageViewList.size());
        }
    }

    /**
     * Both branches post delayed work on a Handler for this thread. On a later launch, the logo
     * shows and MainActivity replaces this screen after 1500 ms. On the first launch, the guide
     * shows and, after 500 ms, a non-cancelable dialog offers the agreement and privacy links; the
     * user then leaves through tv_next on the last page.
     */
    private void agreement() {
        if (is_first_time) {//不是第一次进入app
            rl_logo.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(LunchActivity.this, MainActivity.class));
                    finish();
                }
            }, 1500);
        } else {//是第一次进入app
            rl_guide.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Inflated with no parent because AlertDialog attaches it through setView.
                    final View view=LayoutInflater.from(LunchActivity.this).inflate(R.layout.popupwindow_yinsiquanxian,null);
                    TextView two=view.findViewById(R.id.two);
                    two.setOnClickListener(LunchActivity.this);
                    TextView four=view.findViewById(R.id.four);
                    four.setOnClickListener(LunchActivity.this);
                    TextView nit=view.findViewById(R.id.nit);
                    nit.setOnClickListener(LunchActivity.this);
                    TextView shi=view.findViewById(R.id.shi);
                    shi.setOnClickListener(LunchActivity.this);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(LunchActivity.this)
                            .setCancelable(false)
                            .setTitle("用户协议和隐私政策")
                            .setView(view)
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }

                            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining calls onBackPressed, which by default finishes
                                    // this activity.
                                    onBackPressed();
                                }
                            });
                    alertDialog.show();
                }
            }, 500);
        }
    }

    /** 自定义定位监听器，位置发生改变时会响应 */
    public class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            location.getAccuracy(); // 获得精确度
            location.getAltitude(); // 获得海拔高度
            final double latitude = location.getLatitude(); // 获得纬度（平行）
            final double longitude = location.getLongitude(); // 获得经度（垂直）
            Log.e(TAG,"获取纬度，平行 ----------- "+latitude);
            Log.e(TAG,"获取经度，垂直 ----------- "+longitude);
            // Geocoding runs on a new thread because Geocoder.getFromLocation blocks while it
            // looks up addresses; it asks for up to 10 results and uses only the first.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    Geocoder geocoder = new Geocoder(LunchActivity.this);
                    List<Address> addressList = null;
                    try {
                        addressList = geocoder.getFromLocation(latitude, longitude, 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Url.latitude and Url.longitude are written only when at least one address
                    // comes back, so a failed or empty lookup leaves the earlier values; the built
                    // address text is only logged.
                    if (addressList != null && addressList.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        if (addressList.size() > 0) {

                            //循环遍历
                            Address address = addressList.get(0);
                            for (int j = 0; j < address.getMaxAddressLineIndex(); j++) {
                                sb.append(address.getAddressLine(j)).append("\n");
                            }
                            sb.append(address.getLocality()).append("\n"); // 获取城市
                            sb.append(address.getPostalCode()).append("\n"); // 获取邮编
                            sb.append(address.getCountryName()); // 获取国家名
                            Url.latitude= latitude+"";
                            Url.longitude= longitude+"";
                            Log.e(TAG,"经纬度转地址 ----------- "+sb.toString());
                        }

                    }

                }
            }).start();
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

    }
}
