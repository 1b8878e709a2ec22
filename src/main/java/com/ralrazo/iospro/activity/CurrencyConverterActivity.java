/*
 * Converts an amount between two currencies by posting the pair and the amount to a remote
 * service, then shows the returned rate and result. Each nonempty edit of the amount field calls
 * convert, which numbers the request and runs a blocking OkHttp call on a new thread. The reply
 * comes back to convertHandler tagged with that number, and it is shown only if no newer request
 * has started. The two currency labels open SwitchCurrencyActivity. onActivityResult then stores
 * the picked code in fromname or toname, depending on currencytype, and clears the amount, result
 * and rate. The pair starts as USD to CNY.
 */
package com.ralrazo.iospro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.model.CurrencyConverterBean;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.Url;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汇率换算
 */
public class CurrencyConverterActivity extends AppCompatActivity implements View.OnClickListener{
    private Context mContext;
    private static final String TAG = CurrencyConverterActivity.class.getSimpleName();

    private EditText et_chiyou;
    private TextView tv_chiyou,tv_chiyou_name,tv_duihuan,tv_duihuan_name,tv_duihuan_jine,tv_huilv;

    /**
     * currencytype records which label opened the picker. fromname and toname hold the
     * three-letter codes sent as from and to. amount is the raw field text, sent without parsing.
     */
    private String currencytype,fromname,toname,amount;
    /** Counts the conversion requests; only the reply to the latest one is shown. */
    private int requests;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);

        setContentView(R.layout.activity_currency_converter);
        mContext=CurrencyConverterActivity.this;
        initView();
    }


    public void initView(){
        Intent intent=getIntent();
        //获取intent保存的数据
        String name = intent.getStringExtra("name");
        Log.i(TAG, "name---------------- "+name);

        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);//返回

        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        // With an empty extra, the title keeps the text from the layout.
        if(!PublicUtils.isEmpty(name)){
            tv_titile_name.setText(name);
        }



        et_chiyou=findViewById(R.id.et_chiyou);

        tv_chiyou=findViewById(R.id.tv_chiyou);
        tv_chiyou.setOnClickListener(this);

        tv_chiyou_name=findViewById(R.id.tv_chiyou_name);

        tv_duihuan=findViewById(R.id.tv_duihuan);
        tv_duihuan.setOnClickListener(this);

        tv_duihuan_name=findViewById(R.id.tv_duihuan_name);
        tv_duihuan_jine=findViewById(R.id.tv_duihuan_jine);


        tv_huilv=findViewById(R.id.tv_huilv);


        // The fields are null on a new instance, so these defaults apply at startup. A later
        // currency pick overwrites them.
        if(PublicUtils.isEmpty(fromname)){
            fromname="USD";//默认美元$
        }

        if(PublicUtils.isEmpty(toname)){
            toname="CNY";//默认人民币¥
        }



        /**
         * EditText实时监控输入的内容
         */
        et_chiyou.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(TAG, "EditText实时监控---------------- "+s.toString());
                // The worker thread reads this field when it builds the form, not at the moment
                // convert is called.
                amount=s.toString();
                if(!PublicUtils.isEmpty(amount)){
                    // Each nonempty edit starts its own request. Only the latest request's
                    // response sets the displayed values.
                    convert();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });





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

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.rl_back:
                finish();
                break;


            case R.id.tv_chiyou:
                //货币选择
                currencytype="chiyou";

                Intent intent=new Intent(mContext,SwitchCurrencyActivity.class);
                //传递数据
                intent.putExtra("curr_name",fromname);
                // Both pickers share request code 10. currencytype, set just before the picker
                // opens, tells onActivityResult which side the picked currency belongs to.
                startActivityForResult(intent, 10);
                break;

            case R.id.tv_duihuan:
                //货币选择
                currencytype="duihua";

                Intent intent2=new Intent(mContext,SwitchCurrencyActivity.class);
                //传递数据
                intent2.putExtra("curr_name",toname);
                startActivityForResult(intent2, 10);
                break;


        }

    }


    //处理汇率换算结果
    public Handler convertHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply to an earlier amount or currency pair is dropped.
            if (msg.arg1 == requests && !PublicUtils.isEmpty(msg.obj.toString())) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String status = json.getString("status"); //状态
                    String message= json.getString("msg"); //消息

                    Log.e(TAG, "-status-----------"+status);
                    Log.e(TAG, "-msgs-----------"+message);

                    // Status "0" means success and falls through to parsing. Any other status
                    // shows the service's msg as a toast and stops, leaving the old rate and
                    // amount on screen.
                    if(status.equals("0")){

                    }else{
                        Toast.makeText(mContext, ""+message, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Parses the same reply text a second time, this time into the bean that holds
                    // the result fields.
                    CurrencyConverterBean currencyConverterBean=new Gson().fromJson(msg.obj.toString(), CurrencyConverterBean.class);
                    if(currencyConverterBean==null){
                        return;
                    }

                    CurrencyConverterBean.ResultBean resultBean=currencyConverterBean.getResult();

                    if(resultBean==null){
                        return;
                    }

                    String rate=resultBean.getRate();//汇率
                    // An empty rate keeps whatever rate text was shown before.
                    if(!PublicUtils.isEmpty(rate)){
                        tv_huilv.setText(rate);
                    }

                    double camount=resultBean.getCamount();//兑换金额
                    // Concatenating a double prints its Java form: a result of 7 shows as "7.0".
                    tv_duihuan_jine.setText(camount+"");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    //汇率换算
    private void convert(){

        Log.i(TAG, "fromname--汇率转换-------------- "+fromname);
        Log.i(TAG, "toname--汇率转换-------------- "+toname);
        Log.i(TAG, "amount--汇率转换-------------- "+amount);

        // 需要发送的同步请求
        final int sent = ++requests;
        // Pre-increment gives each call a number. For example, the third edit gets sent = 3. If a
        // fourth edit or a currency pick raises requests to 4 before that reply arrives, the
        // handler compares arg1 3 with 4 and drops it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new client is built for every request, so nothing is shared between
                    // concurrent conversions.
                    OkHttpClient client = new OkHttpClient();
                    FormBody formBody = new FormBody.Builder()
                            .add("appkey", "YOUR_APP_KEY")//您申请的key
                            .add("from", fromname)
                            .add("to", toname)
                            .add("amount", amount)
                            .build();

                    Request request = new Request.Builder()
                            .url(Url.convert_url)
                            .post(formBody)
                            .build();

                    // 同步
                    Response response = client.newCall(request).execute();
                    // Stays null when the response has no body.
                    String jsonData = null;

                    if (response.body() != null) {
                        jsonData = response.body().string();
                        Log.e(TAG, "-汇率转换-----------"+jsonData);
                    }


                    // A failed call throws before this point and shows 换算失败 instead.
                    Message msg = new Message();
                    msg.obj = jsonData;
                    // Carries the request number back, so the handler can compare it with the
                    // latest one.
                    msg.arg1 = sent;
                    convertHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Posted to the handler so the toast is shown on the main thread. The request
                    // number is not checked here, so an older request's failure still shows.
                    convertHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "换算失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a picker result with code 100 and data is applied. Backing out of the picker leaves
        // the pair and the amount unchanged.
        if (requestCode == 10 && resultCode == 100 && data != null) {
            String name=data.getStringExtra("name");//货币名称
            String currency=data.getStringExtra("currency");//货币对应的三个字母
            Log.e(TAG, "-name-回调----------"+name);
            Log.e(TAG, "-currency-回调----------"+currency);
            Log.e(TAG, "-currencytype-----------"+currencytype);

            // Clearing the input calls afterTextChanged with empty text, which sends no request.
            // The old result and rate are cleared because they belong to the previous pair, and a
            // reply still on its way for that pair is dropped.
            requests++;
            et_chiyou.setText("");
            tv_duihuan_jine.setText("");
            tv_huilv.setText("");

            // Any currencytype other than "chiyou" updates the target side.
            if("chiyou".equals(currencytype)){
                fromname=currency;

                if(!PublicUtils.isEmpty(name)){
                    tv_chiyou.setText(name);
                }

                if(!PublicUtils.isEmpty(currency)){
                    tv_chiyou_name.setText(currency);
                }

            }else {
                toname=currency;

                if(!PublicUtils.isEmpty(name)){
                    tv_duihuan.setText(name);
                }

                if(!PublicUtils.isEmpty(currency)){
                    tv_duihuan_name.setText(currency);
                }
            }


        }
    }

}
