package com.telsaria.idiomccsec.util;

/**
 * 全局设置
 */
public class SharedPrefers {
    // 按键音效是否开启
    public static boolean voice_btn_state = true;
    // 当前版本是否首次运行，由LoadActivity设置
    public static boolean isThisVerFstRun = false;
    // 成语表名
    public static String sqlTableName = "idiom";
}
