/*
 * Lists the device's notification sounds, previews them on tap, and can set the chosen one as the
 * default notification sound. init fills ringtones from RingtoneManager's cursor, along with a
 * parallel marks list of "0"/"1" flags that MusicAdapter shows. onItemClick updates the flags,
 * toggles playback and records the tapped tone's URI and title, and tv_right writes that URI as
 * the default. Back on the title bar, and any key release, stop playing tones.
 */
package com.ralrazo.iospro.activity;

import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.transition.Slide;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activityadapter.MusicAdapter;
import com.ralrazo.iospro.util.Apiutils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ArrayList<Ringtone> ringtones = new ArrayList<Ringtone>();
    /**
     * Same length and order as ringtones; "1" marks the selected row, and onItemClick keeps at
     * most one "1".
     */
    private ArrayList<String> marks = new ArrayList<String>();
    public RingtoneManager ringtoneManager;
    public MusicAdapter myAdapter;
    private List<Fragment> fraglist;
    /**
     * Title of the last tapped tone, written on every tap, including one that clears the
     * selection.
     */
    public static String music_name = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slide slide = new Slide( Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);
        setContentView(R.layout.activity_musiclist);
        init();

    }

    public void init() {
        RelativeLayout rl_back=findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name=findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.system_bell);
        TextView tv_right=findViewById(R.id.tv_right);
        tv_right.setText(R.string.complete);
        ListView music_list=findViewById(R.id.music_list);
        //根据type获取Ringtone对象
        ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        //得到铃声列表
        Cursor cursor = ringtoneManager.getCursor();
        //得到铃声总数
        int tone_sum = cursor.getCount();
        // One Ringtone per cursor row, fetched by row position, with every mark starting at "0";
        // an empty cursor gives an empty list.
        for (int i = 0; i < tone_sum; i++) {
            Ringtone ringtone = ringtoneManager.getRingtone(i);
            ringtones.add(ringtone);
            marks.add("0");
        }
        music_list.setOnItemClickListener(this);
        myAdapter = new MusicAdapter(ringtones, this, marks);
        music_list.setAdapter(myAdapter);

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

    /**
     * Null until a row is tapped, then the URI of the last tapped row.
     */
    Uri ringtoneUri = null;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                // Stops any tone still previewing before leaving the screen.
                for (int i = 0; i < marks.size(); i++) {
                    if (ringtones.get(i).isPlaying()) {
                        ringtones.get(i).stop();
                    }
                }
                onBackPressed();
                break;

            case R.id.tv_right:
            if (ringtoneUri == null) {
                Apiutils.SetToast(this, "请选择铃声");
            } else {

                // On API 23 and up the default is written only after the WRITE_SETTINGS grant;
                // below it the install-time permission is enough.
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(this)) {
                        // Without the write-settings grant, this only opens the system screen for
                        // it and saves nothing; the user taps complete again after granting.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);

                    } else {
                        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);
                        onBackPressed();
                    }
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);
                    onBackPressed();
                }
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Tapping an unselected row stops every playing tone and clears the other marks, e.g.
        // marks ["0","1","0"] and a tap on row 0 give ["1","0","0"]; tapping the selected row only
        // clears its mark.
        if (marks.get(i).equals("0")) {
            for (int q = 0; q < marks.size(); q++) {
                if (ringtones.get(q).isPlaying()) {
                    ringtones.get(q).stop();
                }
                if (q != i) {
                    marks.set(q, "0");
                }
            }
            marks.set(i, "1");
            myAdapter.notifyDataSetChanged();
        } else {
            marks.set(i, "0");
            myAdapter.notifyDataSetChanged();
        }

        // After a selecting tap every tone has just been stopped, so the tapped one always starts.
        // After a clearing tap, it stops if still playing and otherwise plays again.
        if (ringtones.get(i).isPlaying()) {
            ringtones.get(i).stop();

        } else {
            ringtones.get(i).play();


        }
        // Set on every tap, including one that clears the mark, so complete uses the last tapped
        // tone.
        ringtoneUri = ringtoneManager.getRingtoneUri(i);
        music_name = ringtoneManager.getRingtone(i).getTitle(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release stops all playing tones before the default handling.
        for (int i = 0; i < marks.size(); i++) {
            if (ringtones.get(i).isPlaying()) {
                ringtones.get(i).stop();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

}
