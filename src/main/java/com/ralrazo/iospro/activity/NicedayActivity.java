/*
 * Builds a screen from the activity_arrangement layout: onCreate inflates it, and init() stores
 * three LinearLayouts, nine RelativeLayouts and nine TextViews in fields that no other code here
 * reads. onResume and onPause report the screen to MobclickAgent. yionclick opens YiJiLookActivity
 * for whichever view it is wired to, passing that view's tag as the title.
 */
package com.ralrazo.iospro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrazo.iospro.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen whose views are looked up by init(); onClick is declared but reacts to no view.
 */
public class NicedayActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout hotone,hottwo,hotthree;
    private RelativeLayout hot1,hot2,hot3,hot4,hot5,hot6,hot7,hot8,hot9;
    private TextView hottext1,hottext2,hottext3,hottext4,hottext5,hottext6,hottext7,hottext8,hottext9;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up in init(), otherwise the matching fields stay
        // null.
        setContentView(R.layout.activity_arrangement);
        init();
    }

    /**
     * Must run after setContentView, because findViewById searches the current content view; it
     * only caches references and attaches no listeners.
     */
    public void init(){
        hotone = findViewById(R.id.hotone);
        hottwo = findViewById(R.id.hottwo);
        hotthree = findViewById(R.id.hotthree);
        hot1 = findViewById(R.id.hot1);
        hot2 = findViewById(R.id.hot2);
        hot3 = findViewById(R.id.hot3);
        hot4 = findViewById(R.id.hot4);
        hot5 = findViewById(R.id.hot5);
        hot6 = findViewById(R.id.hot6);
        hot7 = findViewById(R.id.hot7);
        hot8 = findViewById(R.id.hot8);
        hot9 = findViewById(R.id.hot9);
        hottext1 = findViewById(R.id.hottext1);
        hottext2 = findViewById(R.id.hottext2);
        hottext3 = findViewById(R.id.hottext3);
        hottext4 = findViewById(R.id.hottext4);
        hottext5 = findViewById(R.id.hottext5);
        hottext6 = findViewById(R.id.hottext6);
        hottext7 = findViewById(R.id.hottext7);
        hottext8 = findViewById(R.id.hottext8);
        hottext9 = findViewById(R.id.hottext9);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The MobclickAgent.onResume and onPause calls are kept in matching lifecycle pairs so that
     * each visible period of this screen is reported.
     */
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

    /**
     * Public with a single View parameter, which is the signature a layout's android:onClick
     * attribute needs. The title is the tag turned into text by concatenation, so a tag of Integer
     * 3 becomes "3" and a missing tag becomes "null"; title_type is always 宜.
     */
    public void yionclick(View v){
        Intent intent = new Intent(this, YiJiLookActivity.class);
        intent.putExtra("title_type", "宜");
        intent.putExtra("title", v.getTag() + "");
        startActivity(intent);
    }
}
