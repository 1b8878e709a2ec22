package com.lljjcoder.style.citylist.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the com.lljjcoder city picker library, which the registry does not serve: the
 * picked city as a city list screen hands it back in a result bundle ("cityinfo").
 */
public class CityInfoBean implements Parcelable {

    private final String name;

    private CityInfoBean(Parcel in) {
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public static final Creator<CityInfoBean> CREATOR = new Creator<CityInfoBean>() {
        @Override
        public CityInfoBean createFromParcel(Parcel in) {
            return new CityInfoBean(in);
        }

        @Override
        public CityInfoBean[] newArray(int size) {
            return new CityInfoBean[size];
        }
    };
}
