/*
 * Builds the almanac detail list for a ListView from nine fixed sections, one for each row
 * position 0 to 8, each with a category heading. getCount takes the row count from the backing
 * list, but getView reads no list element and chooses the content from the position alone. The
 * values come from static fields on AlmanacFragment and Apiutils, which are read at bind time.
 * Each term appears next to the text AlmanacFragment.SelectXDW returns for it. Sections with
 * several terms put the first into the fixed title and message views and append the rest as
 * generated label and explanation TextView pairs.
 */
package com.ralrazo.iospro.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.mainfragment.AlmanacFragment;
import com.ralrazo.iospro.util.Apiutils;

import java.util.ArrayList;

public class XianDaiWenAdapter extends BaseAdapter {
    /**
     * Only its size matters to this adapter; it decides how many positions getView is asked for.
     */
    ArrayList<String> list;
    Context context;

    public XianDaiWenAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With no list, this returns the boxed Integer 0 instead of a String.
        return list != null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the containers that receive generated TextViews
        // below start from the layout's own content and never carry views from an earlier
        // position.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_xiandaiwenlistitem, null);
        ViewHolder viewholder = new ViewHolder();
        viewholder.list_yi_title = view.findViewById(R.id.list_yi_title);
        viewholder.xdw_title_msg = view.findViewById(R.id.xdw_title_msg);
        viewholder.list_ji_title = view.findViewById(R.id.list_ji_title);
        viewholder.list_yi_msg = view.findViewById(R.id.list_yi_msg);
        viewholder.list_ji_msg = view.findViewById(R.id.list_ji_msg);
        viewholder.xdw_title_text = view.findViewById(R.id.xdw_title_text);
        viewholder.list_yi_reld = view.findViewById(R.id.list_yi_reld);
        viewholder.list_ji_reld = view.findViewById(R.id.list_ji_reld);
        viewholder.settextview = view.findViewById(R.id.settextview);
        viewholder.settextview1 = view.findViewById(R.id.settextview1);
        // Only position 0 uses the second title/message pair and the ji views; every other
        // position hides them along with both RelativeLayouts.
        if (position != 0) {
            viewholder.list_yi_reld.setVisibility(View.GONE);
            viewholder.list_ji_reld.setVisibility(View.GONE);
            viewholder.list_ji_title.setVisibility(View.GONE);
            viewholder.list_ji_msg.setVisibility(View.GONE);
        }
        // The message view under the heading is shown only for position 2, the 值神 section.
        if (position != 2) {
            viewholder.xdw_title_msg.setVisibility(View.GONE);
        }
        // Positions above 8 match no case, so such a row shows only the layout's default text.
        switch (position) {
            case 0:
                viewholder.xdw_title_text.setText("宜忌");
                // Index 0 of strarray and strarrays is read unconditionally, so both arrays need
                // at least one entry when position 0 is bound.
                viewholder.list_yi_msg.setText(AlmanacFragment.SelectXDW(AlmanacFragment.strarray[0]));
                viewholder.list_yi_title.setText(AlmanacFragment.strarray[0]);
                viewholder.list_ji_title.setText(AlmanacFragment.strarrays[0]);
                viewholder.list_ji_msg.setText(AlmanacFragment.SelectXDW(AlmanacFragment.strarrays[0]));
                // Entries from index 1 on are appended to settextview as pairs. For an array of
                // three terms, two labels and two explanations are added, in the order label,
                // explanation, label, explanation.
                for (int i = 1; i < AlmanacFragment.strarray.length; i++) {
                    TextView labelView = new TextView(context);
                    TextView explanationView = new TextView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels, so the left gap of 4 and bottom gap of 15 do not
                    // scale with screen density, while setTextSize(14) is in scaled pixels.
                    layoutParams.setMargins(4, 0, 0, 15);
                    labelView.setLayoutParams(layoutParams);
                    labelView.setText(AlmanacFragment.strarray[i]);
                    labelView.setTextColor(context.getResources().getColor(R.color.tab_4d6eff));
                    labelView.setTextSize(14);
                    explanationView.setLayoutParams(layoutParams);
                    explanationView.setText(AlmanacFragment.SelectXDW(AlmanacFragment.strarray[i]));
                    explanationView.setTextColor(context.getResources().getColor(R.color.tab_333333));
                    explanationView.setTextSize(14);
                    viewholder.settextview.addView(labelView);
                    viewholder.settextview.addView(explanationView);
                }
                // Same as the loop above, but for strarrays into settextview1, with labels
                // coloured jicolor instead of tab_4d6eff.
                for (int i = 1; i < AlmanacFragment.strarrays.length; i++) {
                    TextView labelView = new TextView(context);
                    TextView explanationView = new TextView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(4, 0, 0, 15);
                    labelView.setLayoutParams(layoutParams);
                    labelView.setText(AlmanacFragment.strarrays[i]);
                    labelView.setTextColor(context.getResources().getColor(R.color.jicolor));
                    labelView.setTextSize(14);
                    explanationView.setLayoutParams(layoutParams);
                    explanationView.setText(AlmanacFragment.SelectXDW(AlmanacFragment.strarrays[i]));
                    explanationView.setTextColor(context.getResources().getColor(R.color.tab_333333));
                    explanationView.setTextSize(14);
                    viewholder.settextview1.addView(labelView);
                    viewholder.settextview1.addView(explanationView);
                }
                break;
            // The braces give this case its own scope, so the local names explanationView and
            // layoutParams can be declared again in case 7.
            case 1: {
                viewholder.xdw_title_text.setText("冲煞");
                // Apiutils.ShengXiao is inserted into a fixed sentence saying that the day is
                // unfavourable for people of that zodiac sign.
                viewholder.list_yi_msg.setText("本日对属" + Apiutils.ShengXiao + "的人不太有利");
                viewholder.list_yi_title.setText(Apiutils.ChongSha);
                TextView explanationView = new TextView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(4, 0, 0, 15);
                explanationView.setLayoutParams(layoutParams);
                // Apiutils.FangWei is placed into the sentence twice, once for where the direction
                // lies and once for the direction to be careful about; no label view is added
                // here.
                explanationView.setText("本日煞神方位在" + Apiutils.FangWei + "方,向" + Apiutils.FangWei + "方行事要小心。");
                explanationView.setTextColor(context.getResources().getColor(R.color.tab_333333));
                explanationView.setTextSize(14);
                viewholder.settextview.addView(explanationView);
                break;
            }
            case 2:
                viewholder.xdw_title_text.setText("值神");
                // Unlike the other sections, the message comes straight from
                // AlmanacFragment.zhishen and not from a SelectXDW lookup.
                viewholder.list_yi_msg.setText(AlmanacFragment.zhishen);
                viewholder.list_yi_title.setText(Apiutils.GET_ZHISHEN);
                break;
            case 3:
                viewholder.xdw_title_text.setText("五行");
                viewholder.list_yi_title.setText(Apiutils.WuXing);
                viewholder.list_yi_msg.setText(AlmanacFragment.SelectXDW(Apiutils.WuXing));
                break;
            case 4:
                viewholder.xdw_title_text.setText("吉神");
                viewholder.list_yi_title.setText(AlmanacFragment.jishen[0]);
                viewholder.list_yi_msg.setText(AlmanacFragment.SelectXDW(AlmanacFragment.jishen[0]));
                // Works like the position 0 loop: jishen[0] fills the fixed views, so jishen must
                // be non-empty, and later entries are appended to settextview.
                for (int i = 1; i < AlmanacFragment.jishen.length; i++) {
                    TextView labelView = new TextView(context);
                    TextView explanationView = new TextView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(4, 0, 0, 15);
                    labelView.setLayoutParams(layoutParams);
                    labelView.setText(AlmanacFragment.jishen[i]);
                    labelView.setTextColor(context.getResources().getColor(R.color.tab_4d6eff));
                    labelView.setTextSize(14);
                    explanationView.setLayoutParams(layoutParams);
                    explanationView.setText(AlmanacFragment.SelectXDW(AlmanacFragment.jishen[i]));
                    explanationView.setTextColor(context.getResources().getColor(R.color.tab_333333));
                    explanationView.setTextSize(14);
                    viewholder.settextview.addView(labelView);
                    viewholder.settextview.addView(explanationView);
                }
                break;
            case 5:
                viewholder.xdw_title_text.setText("凶神");
                viewholder.list_yi_title.setText(AlmanacFragment.xiongshen[0]);
                viewholder.list_yi_msg.setText(AlmanacFragment.SelectXDW(AlmanacFragment.xiongshen[0]));
                // Same pattern for xiongshen, which must also hold at least one entry; its labels
                // use the same tab_4d6eff colour as the 吉神 section.
                for (int i = 1; i < AlmanacFragment.xiongshen.length; i++) {
                    TextView labelView = new TextView(context);
                    TextView explanationView = new TextView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(4, 0, 0, 15);
                    labelView.setLayoutParams(layoutParams);
                    labelView.setText(AlmanacFragment.xiongshen[i]);
                    labelView.setTextColor(context.getResources().getColor(R.color.tab_4d6eff));
                    labelView.setTextSize(14);
                    explanationView.setLayoutParams(layoutParams);
                    explanationView.setText(AlmanacFragment.SelectXDW(AlmanacFragment.xiongshen[i]));
                    explanationView.setTextColor(context.getResources().getColor(R.color.tab_333333));
                    explanationView.setTextSize(14);
                    viewholder.settextview.addView(labelView);
                    viewholder.settextview.addView(explanationView);
                }
                break;
            case 6:
                viewholder.xdw_title_text.setText("胎神");
                viewholder.list_yi_msg.setText(AlmanacFragment.SelectXDW(Apiutils.GET_TAISHEN));
                viewholder.list_yi_title.setText(Apiutils.GET_TAISHEN);
                break;
            // Pengzuone fills the fixed title and message, and Pengzutwo is appended as one extra
            // label and explanation pair.
            case 7: {
                viewholder.xdw_title_text.setText("彭祖");
                viewholder.list_yi_msg.setText(AlmanacFragment.SelectXDW(Apiutils.Pengzuone));
                viewholder.list_yi_title.setText(Apiutils.Pengzuone);
                TextView labelView = new TextView(context);
                TextView explanationView = new TextView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(4, 0, 0, 15);
                labelView.setLayoutParams(layoutParams);
                labelView.setText(Apiutils.Pengzutwo);
                labelView.setTextColor(context.getResources().getColor(R.color.tab_4d6eff));
                labelView.setTextSize(14);
                explanationView.setLayoutParams(layoutParams);
                explanationView.setText(AlmanacFragment.SelectXDW(Apiutils.Pengzutwo));
                explanationView.setTextColor(context.getResources().getColor(R.color.tab_333333));
                explanationView.setTextSize(14);
                viewholder.settextview.addView(labelView);
                viewholder.settextview.addView(explanationView);
                break;
            }
            case 8:
                viewholder.xdw_title_text.setText("星宿");
                // The lookup key has 宿星 appended, so a value X is looked up as "X宿星" while the
                // title shows the plain X.
                viewholder.list_yi_msg.setText(AlmanacFragment.SelectXDW(Apiutils.XingXiu + "宿星"));
                viewholder.list_yi_title.setText(Apiutils.XingXiu);
                break;
        }
        // The holder is attached to the row, but the next call inflates a new row anyway and does
        // not read it back.
        view.setTag(viewholder);
        return view;
    }

    /**
     * Plain holder for the looked-up views; field names match the layout IDs they are found by.
     */
    public static class ViewHolder {
        TextView list_yi_title;
        TextView list_yi_msg;
        TextView xdw_title_msg;
        RelativeLayout list_yi_reld;
        TextView xdw_title_text;
        LinearLayout settextview;
        TextView list_ji_title;
        TextView list_ji_msg;
        RelativeLayout list_ji_reld;
        LinearLayout settextview1;
    }
}
