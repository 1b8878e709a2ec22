/*
 * Fetches this year's statutory holidays and lists them. InitView reads the channel and version,
 * attaches JieRiAdapter to the shared list and then calls holiday(), which posts a form request on
 * a background thread. The raw reply text is sent as a Message to holidayHandler, which parses it,
 * refills the list and notifies the adapter. The adapter must exist before a reply arrives, which
 * the order inside InitView ensures.
 */
package com.ralrazo.iospro.daysfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activityadapter.JieRiAdapter;
import com.ralrazo.iospro.model.CalendarModel;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.Url;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 法定节假日: this year's statutory holidays from the server, in server order.
 */
public class JieRiFragment extends Fragment {
    private static final String TAG = JieRiFragment.class.getSimpleName();
    private View root;
    /**
     * Set in InitView before holiday() starts; the request thread reads both when it builds the
     * form.
     */
    private String channelNumber, version;
    /**
     * Given to the adapter once and never replaced; the handler only clears and refills this same
     * object, so the adapter keeps seeing the current rows.
     */
    private ArrayList<CalendarModel.data> list = new ArrayList<>();
    private JieRiAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_jieri_page, container, false);
        // Like the other pages, the list is filled only when the network was found connected.
        if (Apiutils.isNetworkConnecteds) {
            InitView(root);
        }
        return root;
    }

    public void InitView(View v) {
        //获取app当前的渠道号
        channelNumber = PublicUtils.getAppMetaData(getActivity(), "UMENG_CHANNEL");
        //获取当前APP的版本号
        version = PublicUtils.getVersion(getActivity());
        ListView jieri_listview = v.findViewById(R.id.jieri_listview);
        adapter = new JieRiAdapter(list, getActivity());
        jieri_listview.setAdapter(adapter);
        holiday();
    }

    /**
     * Shows the holiday reply; any other code toasts its msg.
     */
    public Handler holidayHandler = new Handler() {
        // The reply is parsed twice: JSONObject reads code and msg, then Gson maps the whole text
        // to CalendarModel. A missing key, bad JSON or a null data list throws and is caught
        // below, leaving the list unchanged.
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String code = json.getString("code");
                    String message = json.getString("msg");
                    if (code.equals("1")) {
                        CalendarModel holidayModel = new Gson().fromJson(msg.obj.toString(), CalendarModel.class);
                        // Clearing before adding replaces the rows, so a repeated reply does not
                        // duplicate entries.
                        list.clear();
                        list.addAll(holidayModel.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        Apiutils.SetToast(getActivity(), message + "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Asks for the holidays of the current year on its own thread; the reply goes through
     * holidayHandler.
     */
    public void holiday() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // execute() blocks until the reply arrives, which is why this runs on its own
                    // thread rather than the main thread.
                    OkHttpClient client = new OkHttpClient();
                    FormBody requestBody = new FormBody.Builder()
                            .add("year", Calendar.getInstance().get(Calendar.YEAR) + "")
                            .add("appflag", channelNumber + "-calendar")
                            .add("version", version)
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.JIARI)
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    // Reads the whole body as text; a network or read failure is caught below and
                    // no message is sent, so the list keeps its old rows.
                    String ResponseData = response.body().string();
                    Log.e(TAG, "节假日-----------" + ResponseData);
                    Message msg = new Message();
                    msg.obj = ResponseData;
                    holidayHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
