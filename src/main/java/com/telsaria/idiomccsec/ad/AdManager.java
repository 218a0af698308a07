/*
 * Decides whether ads may show and stores the result in the static isAdAllowed that MenuActivity
 * reads; setAdAllowed also keeps a persisted app-open counter, incrementing it before deciding.
 */
package com.telsaria.idiomccsec.ad;

import android.content.Context;

import com.telsaria.idiomccsec.R;
import com.telsaria.idiomccsec.util.DateUtil;
import com.telsaria.idiomccsec.util.LogUtils;
import com.telsaria.idiomccsec.util.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 根据开启次数和广告允许的时间判断是否显示广告
 */
public class AdManager {

    /**
     * Stays true until setAdAllowed first runs.
     */
    public static boolean isAdAllowed = true; //初始化时，第一次打开应用

    public static void setAdAllowed(Context context) {
        int openCounts = (int) SPUtil.get(context, "sp_open_counts", 0);
        LogUtils.w("openCounts:" + openCounts);
        // 先记录应用的开启次数
        SPUtil.put(context, "sp_open_counts", openCounts + 1);

        // 再在广告允许时间后判断是否需要出现广告
        String adOrCommentAllowDate = context.getResources().getString(R.string.adOrComment_allowed_date);
        String nowDateStr = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        long iDiffDay = DateUtil.dateDiffDayAbs(adOrCommentAllowDate, nowDateStr, "yyyy/MM/dd");
        // openCounts is the value before the increment, and && binds first: 0 earlier opens never
        // allow ads, 1 or 2 need a day gap over 3, and 3 or more always allow them.
        if (iDiffDay > 3 && openCounts > 0 || openCounts > 2) {
            isAdAllowed = true;
        } else {
            isAdAllowed = false;
        }

    }
}
