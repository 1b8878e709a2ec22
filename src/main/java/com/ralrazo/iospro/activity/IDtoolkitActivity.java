/*
 * Shows a postal-code lookup screen that leads three ways to IDtoolkitListActivity: a typed
 * postcode, a tap on one of 18 fixed hot cities, or a province/city/district picker. initView
 * builds the hot-city grid and then calls initJsonData, which reads post_code.json from assets and
 * fills the parallel option lists that selectcity later hands to the three-level picker. Every
 * path forwards the incoming "name" extra so the next screen keeps the same title. Hot cities send
 * numeric ids as strings, while the picker sends the code strings read from the JSON under the
 * same pid/cid/did keys.
 */
package com.ralrazo.iospro.activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activityadapter.IDtoolkitAdapter;
import com.ralrazo.iospro.model.GeographyBean;
import com.ralrazo.iospro.model.HotIDtoolkitBean;
import com.ralrazo.iospro.util.GetJsonDataUtil;
import com.ralrazo.iospro.util.PublicUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class IDtoolkitActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = IDtoolkitActivity.class.getSimpleName();
    private Context mContext;

    private EditText et_input;

    private String name;
    private List<HotIDtoolkitBean> list;
    private IDtoolkitAdapter adapter;


    private List<GeographyBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<GeographyBean.CityBean>> options2Items_select = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<GeographyBean.CityBean.DistrictBean>>> options3Items_select = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition is set on the window before setContentView so it applies when the
        // screen first appears.
        Slide slide = new Slide(Gravity.RIGHT);  //从右边悬浮进入
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);
        setContentView(R.layout.activity_idtoolkit);

        mContext = this;
        initView();
    }

    public void initView() {

        // "name" is kept in a field because every launch of the list screen passes it on.
        name = getIntent().getStringExtra("name");
        Log.i(TAG, "name------ " + name);

        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        // The title is replaced only when a name was supplied; otherwise the layout's own text
        // stays.
        if (!PublicUtils.isEmpty(name)) {
            tv_titile_name.setText(name);
        }

        et_input = findViewById(R.id.et_input);

        TextView tv_search = findViewById(R.id.tv_search);
        TextView tv_query = findViewById(R.id.tv_query);

        tv_search.setOnClickListener(this);
        tv_query.setOnClickListener(this);

        // Fixed list of 18 hot cities, one bean per loop index, each with the pid/cid/did numbers
        // that the item click forwards; indexes 17 and up fall to the final branch.
        list = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            HotIDtoolkitBean bean = new HotIDtoolkitBean();
            if (i == 0) {
                bean.setName("丽水市");
                bean.setPid(19);
                bean.setCid(248);
                bean.setDid(0);
            } else if (i == 1) {
                bean.setName("长治市");
                bean.setPid(11);
                bean.setCid(141);
                bean.setDid(0);
            } else if (i == 2) {
                bean.setName("南昌市");
                bean.setPid(16);
                bean.setCid(210);
            } else if (i == 3) {
                bean.setName("遵义市");
                bean.setPid(26);
                bean.setCid(343);
                bean.setDid(0);
            } else if (i == 4) {
                bean.setName("东莞市");
                bean.setPid(12);
                bean.setCid(143);
                bean.setDid(0);
            } else if (i == 5) {
                bean.setName("双鸭山市");
                bean.setPid(31);
                bean.setCid(384);
                bean.setDid(0);
            } else if (i == 6) {
                bean.setName("白城市");
                bean.setPid(5);
                bean.setCid(66);
                bean.setDid(0);
            } else if (i == 7) {
                bean.setName("上海市");
                bean.setPid(1);
                bean.setCid(32);
                bean.setDid(0);
            } else if (i == 8) {
                bean.setName("重庆市");
                bean.setPid(28);
                bean.setCid(362);
                bean.setDid(0);
            } else if (i == 9) {
                bean.setName("拉萨市");
                bean.setPid(25);
                bean.setCid(333);
                bean.setDid(0);
            } else if (i == 10) {
                bean.setName("沈阳市");
                bean.setPid(27);
                bean.setCid(353);
                bean.setDid(0);
            } else if (i == 11) {
                bean.setName("西安市");
                bean.setPid(29);
                bean.setCid(371);
                bean.setDid(0);
            } else if (i == 12) {
                bean.setName("大连市");
                bean.setPid(27);
                bean.setCid(349);
                bean.setDid(0);
            } else if (i == 13) {
                bean.setName("淮安市");
                bean.setPid(15);
                bean.setCid(203);
                bean.setDid(0);
            } else if (i == 14) {
                bean.setName("莆田市");
                bean.setPid(24);
                bean.setCid(330);
                bean.setDid(0);
            } else if (i == 15) {
                bean.setName("汉中市");
                bean.setPid(29);
                bean.setCid(369);
                bean.setDid(0);
            } else if (i == 16) {
                bean.setName("菏泽市");
                bean.setPid(10);
                bean.setCid(130);
                bean.setDid(0);
            } else {
                bean.setName("鹰潭市");
                bean.setPid(16);
                bean.setCid(218);
                bean.setDid(0);
            }
            list.add(bean);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        //设置为网格布局
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        //设置recyclerView适配器
        adapter = new IDtoolkitAdapter(mContext, list);
        recyclerView.setAdapter(adapter);

        adapter.setOnitem(new IDtoolkitAdapter.Onitem() {
            @Override
            public void itemclick(int position) {

                // The position reported by the adapter indexes the same list that was given to the
                // adapter, so the bean read here is the one that was tapped.
                String cityname = list.get(position).getName();
                int pid = list.get(position).getPid();
                int cid = list.get(position).getCid();
                int did = list.get(position).getDid();
                Log.i(TAG, "name------ " + name);
                Log.i(TAG, "pid------ " + pid);
                Log.i(TAG, "cid------ " + cid);
                Log.i(TAG, "did------ " + did);

                Intent intent = new Intent(mContext, IDtoolkitListActivity.class);
                intent.putExtra("name", name);
                // The ids are sent as strings, for example pid 19 becomes "19", to match the
                // string extras the picker path sends under the same keys.
                intent.putExtra("pid", String.valueOf(pid));
                intent.putExtra("cid", String.valueOf(cid));
                intent.putExtra("did", String.valueOf(did));
                intent.putExtra("cityname", cityname);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(IDtoolkitActivity.this).toBundle());
            }


        });

        // Picker data is loaded once here, synchronously on the UI thread, so the option lists are
        // filled before tv_query can open the picker.
        initJsonData();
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
        if (id == R.id.rl_back) {
            finish();
        } else if (id == R.id.tv_search) {
            // A typed postcode goes out under the "postcode" extra instead of pid/cid/did, so the
            // list screen receives exactly one of the two query forms.
            String postcode = et_input.getText().toString();
            if (!PublicUtils.isEmpty(postcode)) {
                Intent intent = new Intent(mContext, IDtoolkitListActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("postcode", postcode);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(IDtoolkitActivity.this).toBundle());
            } else {
                // Empty input starts nothing and only shows a short toast asking for a postal
                // code.
                Toast.makeText(mContext, "请输入邮政编号", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.tv_query) {

            // A new picker is built on every tap, using the lists filled by initJsonData.
            selectcity();

        }
    }

    /**
     * 解析数据
     */
    public ArrayList<GeographyBean> parseData(String result) {//Gson 解析
        // Parses a JSON array into province beans with Gson, one element at a time; any exception
        // is printed and swallowed, so the caller gets the provinces parsed before the failure.
        // For example, if element 3 fails, three provinces come back, and unparseable text yields
        // an empty list.
        ArrayList<GeographyBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                detail.add(gson.fromJson(data.optJSONObject(i).toString(), GeographyBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    private void initJsonData() {//解析数据

        // Reads the assets file into one string, which parseData turns into province beans.
        String JsonData = new GetJsonDataUtil().getJson(mContext, "post_code.json");//获取assets目录下的json文件数据

        ArrayList<GeographyBean> provinceList = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = provinceList;

        // For each province i, this loop adds one entry at index i to each of options2Items,
        // options3Items, options2Items_select and options3Items_select, keeping them aligned with
        // options1Items so that a picker selection (i, c, d) reads [i], [i][c] and [i][c][d].
        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<GeographyBean.CityBean> CityList_select = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            ArrayList<ArrayList<GeographyBean.CityBean.DistrictBean>> Province_AreaList_select = new ArrayList<>();//该省的所有地区列表（第三极）

            // Cities are walked in file order, so index c in the name lists and in the bean lists
            // refers to the same city.
            for (int c = 0; c < provinceList.get(i).getCity().size(); c++) {//遍历该省份的所有城市
                String CityName = provinceList.get(i).getCity().get(c).getCity();
                CityList.add(CityName);//添加城市
                CityList_select.addAll(provinceList.get(i).getCity());//添加城市
                ArrayList<GeographyBean.CityBean.DistrictBean> City_AreaList_select = new ArrayList<>();//该城市的所有地区列表
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                List<GeographyBean.CityBean.DistrictBean> City_AreaList1 = provinceList.get(i).getCity().get(c).getDistrict();// 城市->地区；

                // Both the district beans and their names come from the same district list, so the
                // name at index d and the bean at index d belong together.
                City_AreaList_select.addAll(City_AreaList1);
                if (City_AreaList.size() > 0) {
                    City_AreaList.clear();
                }
                for (int d = 0; d < City_AreaList1.size(); d++) {
                    String City_Area = City_AreaList1.get(d).getDistrict();
                    City_AreaList.add(City_Area);
                }

                // One entry is added per city, so Province_AreaList.get(c) holds the districts of
                // city c.
                Province_AreaList_select.add(City_AreaList_select);//添加城市->地区
                Province_AreaList.add(City_AreaList);//添加城市->地区
            }

            /**
             * 添加地区数据
             */
            options2Items.add(CityList);

            options3Items.add(Province_AreaList);

            options2Items_select.add(CityList_select);

            options3Items_select.add(Province_AreaList_select);
        }
    }

    private void selectcity() {

        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String province = "";
                String provincecode = "";
                String city = "";
                String citycode = "";
                String county = "";
                String countycode = "";
                String address = "";

                // An empty province list leaves both province name and code empty rather than
                // reading index options1.
                if (options1Items.size() > 0) {
                    province = options1Items.get(options1).getPickerViewText();
                } else {
                    province = "";
                }

                if (options1Items.size() > 0) {
                    provincecode = options1Items.get(options1).getCode();
                } else {
                    provincecode = "";
                }

                // City name and code are read only when the chosen province has at least one city.
                if (options2Items_select.size() > 0 && options2Items_select.get(options1).size() > 0) {
                    city = options2Items_select.get(options1).get(options2).getCity();
                } else {
                    city = "";
                }

                if (options2Items_select.size() > 0 && options2Items_select.get(options1).size() > 0) {
                    citycode = options2Items_select.get(options1).get(options2).getCode();
                } else {
                    citycode = "";
                }

                // District fields are read only when the chosen city has at least one district;
                // otherwise they stay empty.
                if (options2Items_select.size() > 0 && options3Items_select.get(options1).size() > 0 && options3Items_select.get(options1).get(options2).size() > 0) {
                    county = options3Items_select.get(options1).get(options2).get(options3).getDistrict();
                } else {
                    county = "";
                }

                if (options2Items_select.size() > 0 && options3Items_select.get(options1).size() > 0 && options3Items_select.get(options1).get(options2).size() > 0) {
                    countycode = options3Items_select.get(options1).get(options2).get(options3).getCode();
                } else {
                    countycode = "";
                }

                // The joined address is only logged, not sent; the list screen gets codes only.
                address = province + city + county;

                Log.e(TAG, "省份ID--------------- " + provincecode);
                Log.e(TAG, "城市ID--------------- " + citycode);
                Log.e(TAG, "区域ID--------------- " + countycode);
                Log.i(TAG, "选择的地址--------------- " + address);

                Intent intent = new Intent(mContext, IDtoolkitListActivity.class);
                intent.putExtra("name", name);
                // Codes read from the JSON travel under the same keys the hot-city path uses for
                // its numeric ids, and no "cityname" extra is sent on this path.
                intent.putExtra("pid", String.valueOf(provincecode));
                intent.putExtra("cid", String.valueOf(citycode));
                intent.putExtra("did", String.valueOf(countycode));
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(IDtoolkitActivity.this).toBundle());

            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // Three levels: provinces, then the city names for the chosen province, then the district
        // names for the chosen city, all indexed in step with the _select lists.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();

    }
}
