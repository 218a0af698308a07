/*
 * Shows the coin menu. It reads the stored "offers" count from the private "SP" preferences and
 * puts it into a dialog message. The dialog's single confirm button only closes it.
 */
package com.telsaria.idiomccsec.activity;

import android.app.AlertDialog;
import android.content.Context;

import com.telsaria.idiomccsec.R;

/**
 * 金币菜单：显示当前金币及获取方式
 */
public class BasePointActivity extends BaseActivity {

    public void showGetPointMenu(Context context) {
        // Reads through the application context, so the same "SP" file is used whichever context
        // is passed; a missing key shows as 0.
        long offers = context.getApplicationContext().getSharedPreferences("SP", Context.MODE_PRIVATE)
                .getLong("offers", 0);
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.get_point_title))
                .setMessage(context.getString(R.string.get_point_info, offers))
                .setPositiveButton(context.getString(R.string.yes), null)
                .show();
    }
}
