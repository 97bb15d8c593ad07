/*
 * Declares one callback that passes on a selected item position.
 */
package com.zalrelor.qian100.widget;

/*****
 * 类名：com.zalrelor.qian100.widget.SelectService
 *****/
public interface SelectService {

    void setSelectItem(int position);

}
