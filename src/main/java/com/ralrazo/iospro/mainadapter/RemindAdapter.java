/*
 * Supplies list rows from a list of strings: the row count and items come from the list, each
 * item's id is its position, and each row uses the same fragment_homelistitem layout and ids as
 * HomeAdapter, with its four child views kept in a ViewHolder set as the row's tag.
 */
package com.ralrazo.iospro.mainadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.iospro.R;

import java.util.ArrayList;

public class RemindAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> list;

	public RemindAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns the boxed Integer 0, not a string.
        return list!=null?list.get(position):0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not used, so every call inflates a new row; the null root means no parent
        // layout params are applied to it.
        View view  = LayoutInflater.from(context).inflate(R.layout.fragment_homelistitem, null);
        ViewHolder holder = new ViewHolder();
        holder.homeitem_text = view.findViewById(R.id.homeitem_text);
        holder.homeitem_type = view.findViewById(R.id.homeitem_type);
        holder.homeitem_img = view.findViewById(R.id.homeitem_img);
        holder.homeitem_hot= view.findViewById(R.id.homeitem_hot);
        view.setTag(holder);
        return view;
    }

    public static class ViewHolder{
		ImageView homeitem_hot,homeitem_img;
		TextView homeitem_text,homeitem_type;
	}

}
