package com.ralrazo.iospro.model;

/**
 * A dream category tile, built in code: its name and a mipmap id.
 */
public class HotjmBean {

    private String name;
    private int pic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }
}
