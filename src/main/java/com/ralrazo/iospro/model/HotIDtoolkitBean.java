package com.ralrazo.iospro.model;

/**
 * A hot-city tile of the postcode tool, built in code; pid, cid and did are the place-name search
 * ids, did stays 0 when unset.
 */
public class HotIDtoolkitBean {

    private String name;
    private int pid;
    private int cid;
    private int did;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }
}
