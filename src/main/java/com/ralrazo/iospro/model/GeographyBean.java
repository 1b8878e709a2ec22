package com.ralrazo.iospro.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * One province of assets/post_code.json with its cities and districts; the codes are the ones the
 * place-name search takes as pid, cid and did.
 */
public class GeographyBean implements IPickerViewData {

    private String province;
    private String code;
    private List<CityBean> city;

    public String getCode() {
        return code;
    }

    public List<CityBean> getCity() {
        return city;
    }

    /**
     * The picker's first wheel shows the province name.
     */
    @Override
    public String getPickerViewText() {
        return province;
    }

    public static class CityBean {
        private String city;
        private String code;
        private List<DistrictBean> district;

        public String getCity() {
            return city;
        }

        public String getCode() {
            return code;
        }

        public List<DistrictBean> getDistrict() {
            return district;
        }

        public static class DistrictBean {
            private String district;
            private String code;

            public String getDistrict() {
                return district;
            }

            public String getCode() {
                return code;
            }
        }
    }
}
