/*
 * Holds the text of one bottom pop-up choice and whether it is selected. Selection starts false
 * and changes only through setSelect.
 */
package com.telnotix.zeju.utils.popup.bottompop;

/**
 * One choice of the bottom filter pop-up.
 */
public class BottomPopBean {

    private String content;
    private boolean select;

    public BottomPopBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
