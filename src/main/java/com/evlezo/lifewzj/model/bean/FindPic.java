/*
 * Holds a single picture address under the key show_pic_url, with a no-argument constructor,
 * accessors and a toString that prints the field.
 */
package com.evlezo.lifewzj.model.bean;

public class FindPic {

    private String show_pic_url;

    public FindPic() {
    }

    public FindPic(String show_pic_url) {
        this.show_pic_url = show_pic_url;
    }

    public String getShow_pic_url() {
        return show_pic_url;
    }

    public void setShow_pic_url(String show_pic_url) {
        this.show_pic_url = show_pic_url;
    }

    @Override
    public String toString() {
        return "FindPic{" +
                "show_pic_url='" + show_pic_url + '\'' +
                '}';
    }
}
