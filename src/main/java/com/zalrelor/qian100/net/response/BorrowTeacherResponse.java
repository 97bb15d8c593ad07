/*
 * Response subclass pairing one BorrowTeacherInfo object with a list of BorrowerRemarkInfo
 * entries; the two are independent fields with plain accessors.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.BorrowTeacherInfo;
import com.zalrelor.qian100.net.response.entity.BorrowerRemarkInfo;

import java.util.List;

public class BorrowTeacherResponse extends Response {

    private BorrowTeacherInfo info;
    /**
     * getList returns this stored list itself, so changes made through it show in this response.
     */
    private List<BorrowerRemarkInfo> list;

    public BorrowTeacherInfo getInfo() {
        return info;
    }

    public void setInfo(BorrowTeacherInfo info) {
        this.info = info;
    }

    public List<BorrowerRemarkInfo> getList() {
        return list;
    }

    public void setList(List<BorrowerRemarkInfo> list) {
        this.list = list;
    }
}
