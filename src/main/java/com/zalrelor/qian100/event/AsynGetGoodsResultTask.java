/*
 * Background task that calls CloudShopBusiness.requestOpenLucyNumbe with its first two string
 * parameters; an AppException is printed and swallowed, so the task always yields null.
 */
package com.zalrelor.qian100.event;

import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.CloudShopBusiness;

public class AsynGetGoodsResultTask extends CommandTask<String, Void, Void> {
    public AsynGetGoodsResultTask() {
    }

    @Override
    public Void doInBackground(String... params) {
        try {
            CloudShopBusiness.requestOpenLucyNumbe(params[0], params[1]);
        } catch (AppException e) {
            e.printStackTrace();
        }
        return null;
    }

}
