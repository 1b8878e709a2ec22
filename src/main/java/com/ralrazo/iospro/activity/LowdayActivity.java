/*
 * Shows a grid of nine tiles in three rows and opens YiJiLookActivity for a tapped tile. onCreate
 * inflates the layout and then calls init, which binds every tile and its label to a field.
 * yionclick sends the tapped view's tag onward as the title, with the fixed type "忌". onResume and
 * onPause report the page to MobclickAgent.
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

public class LowdayActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tile containers and their labels share the same numbering, and they stay null until init
     * runs.
     */
    private RelativeLayout hot1,hot2,hot3,hot4,hot5,hot6,hot7,hot8,hot9;
    private TextView hottext1,hottext2,hottext3,hottext4,hottext5,hottext6,hottext7,hottext8,hottext9;
    private LinearLayout hotone,hottwo,hotthree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrangementj);
        init();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; an id
     * absent from that layout leaves its field null.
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
    public void onClick(View view) {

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

    /**
     * The title comes from the view's tag by string concatenation, so a view without a tag sends
     * the text "null"; the type extra here is always "忌".
     */
    public void yionclick(View view) {
        Intent intent = new Intent(this, YiJiLookActivity.class);
        intent.putExtra("title_type", "忌");
        intent.putExtra("title", view.getTag() + "");
        startActivity(intent);
    }
}
