/*
 * Shows one postal-code record passed in through Intent extras: name for the title bar, then
 * province, city, district, address and postNumber, each in its own field. Each view is filled
 * only when its extra is non-empty, so missing values leave the layout's default text. The back
 * button only finishes the screen, and analytics session tracking follows the resume and pause
 * lifecycle.
 */
package com.ralrazo.iospro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.util.PublicUtils;
import com.umeng.analytics.MobclickAgent;

public class IDtoolkitDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = IDtoolkitDetailsActivity.class.getSimpleName();

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slide transition is set on the window before setContentView so it runs when the
        // screen opens.
        Slide slide = new Slide(Gravity.RIGHT);  //从右边悬浮进入
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);
        setContentView(R.layout.activity_idtoolkit_details);

        mContext = this;
        initView();
    }

    public void initView() {

        // All values come from extras; none are loaded here, so the launching screen must supply
        // them.
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String province = intent.getStringExtra("province");
        String city = intent.getStringExtra("city");
        String district = intent.getStringExtra("district");
        String address = intent.getStringExtra("address");
        String postNumber = intent.getStringExtra("postNumber");

        Log.i(TAG, "name------ " + name);
        Log.i(TAG, "province------ " + province);
        Log.i(TAG, "city------ " + city);
        Log.i(TAG, "district------ " + district);
        Log.i(TAG, "address------ " + address);
        Log.i(TAG, "postNumber------ " + postNumber);

        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        if (!PublicUtils.isEmpty(name)) {
            tv_titile_name.setText(name);
        }

        TextView tv_titlename = findViewById(R.id.tv_titlename);
        TextView tv_province = findViewById(R.id.tv_province);
        TextView tv_city = findViewById(R.id.tv_city);
        TextView tv_county = findViewById(R.id.tv_county);
        TextView tv_address = findViewById(R.id.tv_address);
        TextView tv_postcode = findViewById(R.id.tv_postcode);

        // The heading joins province and city only when both are present; for example, a province
        // and a city would display as the two strings run together with no separator.
        if (!PublicUtils.isEmpty(province) && !PublicUtils.isEmpty(city)){
            tv_titlename.setText(province + city);
        }

        // Each field is set on its own, so a missing district or address still lets the other
        // fields show.
        if (!PublicUtils.isEmpty(province)){
            tv_province.setText(province);
        }
        if (!PublicUtils.isEmpty(city)){
            tv_city.setText(city);
        }
        if (!PublicUtils.isEmpty(district)){
            tv_county.setText(district);
        }
        if (!PublicUtils.isEmpty(address)){
            tv_address.setText(address);
        }
        if (!PublicUtils.isEmpty(postNumber)){
            tv_postcode.setText(postNumber);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking; each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back is the only handled click, and it returns to the previous screen.
        if (id == R.id.rl_back) {
            finish();
        }
    }
}
