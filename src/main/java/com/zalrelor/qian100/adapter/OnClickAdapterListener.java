package com.zalrelor.qian100.adapter;

/**
 * 根据position标示点击item后操作的行为
 */
public interface OnClickAdapterListener {
    
    /**
     * 点击adapt里的某个控件
     */
    public void onClickAdapterItem(Object o, int position);
}
