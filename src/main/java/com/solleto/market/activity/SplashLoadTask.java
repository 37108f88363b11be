/*
 * Performs the splash-screen startup request and what follows from it. It fetches a result map
 * through NetUtil.request and sleeps if needed so that the splash lasts at least two seconds. From
 * the map it takes the update info, stores the feestart and feeinterval integers in configPrefs,
 * and sends any "adcontrolurl" to updateHandler as message 2315. It finishes with message 101 to
 * updateHandler when an update is offered, and with initAll otherwise.
 */
package com.solleto.market.activity;

import android.os.Message;

import com.alibaba.fastjson.util.SharedPreferenceUtil;
import com.solleto.market.vo.UpdateInfo;
import com.solleto.netframe.util.NetUtil;
import com.solleto.netframe.vo.RequestVo;

import java.util.Map;

/**
 * 启动界面
 */
class SplashLoadTask implements Runnable {
    final SplashActivity activity;
    private final RequestVo requestVo;
    private final String query;

    SplashLoadTask(SplashActivity activity, RequestVo requestVo, String query) {
        this.activity = activity;
        this.requestVo = requestVo;
        this.query = query;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        activity.startTime = System.currentTimeMillis();

        // The elapsed time is measured around this call, so the sleep below only pads whatever
        // time the request itself did not use.
        activity.paramsMap = (Map) NetUtil.request(requestVo,
                query, 1000, 1000);
        activity.endTime = System.currentTimeMillis();

        long offsetTime = activity.endTime - activity.startTime;

        // 启动页至少停留2秒
        if(offsetTime < 2000){
            try {
                // Worked example: a request that takes 600 ms leads to a further sleep of 1400 ms.
                // An interrupt cuts the wait short, and startup carries on.
                Thread.sleep(2000 - offsetTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // A null map skips every setting below, and updateInfo keeps whatever value it held
        // before.
        if (null != activity.paramsMap) {
            activity.updateInfo = (UpdateInfo) activity.paramsMap
                    .get("update");

            String warn = (String) activity.paramsMap.get("feestart");

            String interval = (String) activity.paramsMap
                    .get("feeinterval");

            if (null != warn) {
                try {
                    // A value that is not a whole number is logged and not stored, so the
                    // previously saved preference stays in place.
                    SharedPreferenceUtil.SharedPreferencePutInt(activity.configPrefs,
                            "feestart", Integer.parseInt(warn));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (null != interval) {
                try {
                    SharedPreferenceUtil.SharedPreferencePutInt(activity.configPrefs,
                            "feeinterval",
                            Integer.parseInt(interval));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            String url = (String) activity.paramsMap.get("adcontrolurl");

            if (null != url) {
                Message msg = Message.obtain();
                msg.obj = url;
                msg.what = 2315;
                activity.updateHandler.sendMessage(msg);
            }
        }

        // 升级代码，升级文件获取完毕就给出提示升级提示框
        if (!activity.firstLaunchHandled && activity.updateInfo != null
                && activity.updateInfo.getAppversion() != null) {
            // In this branch initAll is not called here; the skip and upgrade click listeners each
            // call it later.
            activity.updateHandler.sendEmptyMessage(101);
        } else {
            // This branch is also reached when the request returned null, so a failed request
            // still continues startup.
            activity.initAll();
        }
    }
}
