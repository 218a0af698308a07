package com.telsaria.idiomccsec.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telsaria.idiomccsec.R;
import com.telsaria.idiomccsec.util.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// 显示一个ListView来展示已有的游戏集合
public class RecomendGamesActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamelist);

        final ListView listView = (ListView) findViewById(R.id.listgame);
        // SimpleAdapter fills layoutID[i] from dataKey[i], so both arrays must stay in the same
        // order. The keys must match those put into each item in getGameList.
        String[] dataKey = new String[]{"txtName", "txtStar", "txtDownload", "imggame"};  // 读取xml时用到该key
        int[] layoutID = new int[]{R.id.txtGameName, R.id.txtGameStar, R.id.txtGameDownload, R.id.imggame};    // 带id的listitem布局
        // 使用SimpleAdapter来控制listItem内部组件的数据和布局
        SimpleAdapter adapter = new SimpleAdapter(this, getGameList(), R.layout.gameitems, dataKey, layoutID);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 根据列表项中存储的pkgName来进行跳转
                @SuppressWarnings("unchecked")
                Map<String, Object> app = (Map<String, Object>) parent.getItemAtPosition(position);
                // Read from the row's map even though it is not in dataKey, so it is never
                // displayed.
                String pkgName = (String) app.get("pkgName");
                Uri uri = Uri.parse("market://details?id=" + pkgName);  // 假定market:pkgName是合法的
                // 创建Intent意图
                final Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // 设置Intent的FLAG属性
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 执行该Intent
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException anfe) {

                    // Reached when no installed activity handles the market URI.
                    final AlertDialog alertDialog = new AlertDialog.Builder(RecomendGamesActivity.this).
                            setTitle(getString(R.string.tips)).setMessage(getString(R.string.store_not_installed1))
                            .setIcon(android.R.drawable.ic_dialog_info).setCancelable(false).create();
                    // Together with setCancelable(false), neither back nor a touch outside closes
                    // the dialog; only the delayed dismiss does.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();

                    // A no-argument Handler posts to the current thread's looper, here the main
                    // thread, so dismiss runs there 2000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog.dismiss();
                        }
                    }, 2000);
                }
            }
        });

    }

    /**
     * 返回要显示的游戏集合，包括图标，pkgName等
     */
    private List<Map<String, Object>> getGameList() {

        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

        XmlResourceParser parser = getResources().getXml(R.xml.apps);
        try {
            // Walks every parse event in document order, so items appear in the same order as
            // their elements; parser.next() must run on each pass or the loop never ends.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.endsWith("app")) {
                        Map<String, Object> item = new HashMap<String, Object>();
                        // getAttributeValue returns null for an absent attribute, so a missing
                        // field is stored as null.
                        item.put("txtName", parser.getAttributeValue(null, "name"));
                        item.put("txtStar", parser.getAttributeValue(null, "praisedRate"));
                        item.put("txtDownload", parser.getAttributeValue(null, "download"));
                        // The resource id is stored as an int, which SimpleAdapter sets as the
                        // image resource of the ImageView.
                        item.put("imggame", CommonUtil.getResourceId(parser.getAttributeValue(null, "drawableName")));   //自定义函数
                        item.put("pkgName", parser.getAttributeValue(null, "pkgName"));
                        items.add(item);
                    }
                }
                parser.next();
            }
        } catch (XmlPullParserException xe) {
            xe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        parser.close();
        return items;
    }

    /**
     * 返回时结束当前界面
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
