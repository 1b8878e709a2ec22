/*
 * Holds a list of CalemdarBanner.DataBean items passed to the constructor; there is no setter, and
 * the list reference is stored as given.
 */
package com.ralrazo.iospro.model;

import java.util.List;

public class HotToolsSuccessBean {
    private List<CalemdarBanner.DataBean> hostlist;

    public HotToolsSuccessBean(List<CalemdarBanner.DataBean> hostlist) {
        this.hostlist = hostlist;
    }

    public List<CalemdarBanner.DataBean> getHostlist() {
        return hostlist;
    }
}
