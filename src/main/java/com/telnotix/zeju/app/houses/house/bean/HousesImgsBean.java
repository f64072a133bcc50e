/*
 * Holds one labelled group of house pictures, with a count, a label and a list of picture entries.
 * Both classes are Serializable, so a group can be passed whole, for example as an Intent extra.
 * Each entry carries a file, a title, a type code and name, and a cover picture id.
 */
package com.telnotix.zeju.app.houses.house.bean;

import java.io.Serializable;
import java.util.List;

public class HousesImgsBean implements Serializable {

    /**
     * Set only through its setter; it isn't derived from the size of value here.
     */
    private int count;
    private String label;
    private List<ValueBean> value;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public void setValue(List<ValueBean> value) {
        this.value = value;
    }

    /**
     * Nested static so entries can be built and serialized without an enclosing group.
     */
    public static class ValueBean implements Serializable {

        private long  cover_pic_id;
        private String pic_title;
        private String pic_file;
        private String pic_type;
        private String pic_type_name;

        /**
         * The only constructor, so every entry starts with its file set and the other fields at
         * defaults: cover_pic_id 0 and the strings null.
         */
        public ValueBean(String pic_file){
            this.pic_file = pic_file;
        }

        public long getCover_pic_id() {
            return cover_pic_id;
        }

        public void setCover_pic_id(long cover_pic_id) {
            this.cover_pic_id = cover_pic_id;
        }

        public String getPic_title() {
            return pic_title;
        }

        public void setPic_title(String pic_title) {
            this.pic_title = pic_title;
        }

        public String getPic_file() {
            return pic_file;
        }

        public void setPic_file(String pic_file) {
            this.pic_file = pic_file;
        }

        public String getPic_type() {
            return pic_type;
        }

        public void setPic_type(String pic_type) {
            this.pic_type = pic_type;
        }

        public String getPic_type_name() {
            return pic_type_name;
        }

        public void setPic_type_name(String pic_type_name) {
            this.pic_type_name = pic_type_name;
        }
    }
}
