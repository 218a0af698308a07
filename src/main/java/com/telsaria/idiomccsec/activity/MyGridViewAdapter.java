/*
 * Supplies the cells of one 40-level page of the level grid. Each cell's icon is a square sized
 * from the screen width, and its locked or unlocked look comes from its global level index,
 * pageIndex * 40 + position, compared with _curId.
 */
package com.telsaria.idiomccsec.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsaria.idiomccsec.R;
import com.telsaria.idiomccsec.util.CommonUtil;
import com.telsaria.idiomccsec.util.ScreenUtils;

public class MyGridViewAdapter extends BaseAdapter {

    private Context _context;
    private int _gridItemCount;
    private int _itemTotalCount;
    /**
     * Zero-based index of the highest unlocked level; every index up to and including it is shown
     * unlocked.
     */
    private int _curId;
    private int _pageIndex;
    private int itemWidth;


    MyGridViewAdapter(Context context, int gridItemCount, int itemTotalCount, int curId, int pageIndex) {
        this._context = context;
        this._gridItemCount = gridItemCount;
        this._itemTotalCount = itemTotalCount;
        this._curId = curId;
        this._pageIndex = pageIndex;
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // If dip2px(180) gives 540 px on a 1080 px wide screen, each icon is (1080 - 540) / 3 =
        // 180 px square.
        this.itemWidth = (screenWidth - CommonUtil.dip2px(context, 180)) / 3;
    }

    @Override
    public int getCount() {
        return _gridItemCount;
    }

    @Override
    public Object getItem(int position) {
        // Items carry no data of their own; a cell is identified only by its position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Size and holder are set only when inflating; a recycled view keeps its size and its
        // holder in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(_context).inflate(R.layout.level_gridview_item, null);
            holder.iv_stage_icon = view.findViewById(R.id.iv_stage_icon);
            ViewGroup.LayoutParams params = holder.iv_stage_icon.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;
            holder.iv_stage_icon.setLayoutParams(params);
            holder.tv_stage_no = view.findViewById(R.id.tv_stage_no);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Example: page 1, position 5 gives contentId 45, unlocked only if _curId is at least 45;
        // its label is 6, the number within the page, not 46.
        int contentId = _pageIndex * 40 + position; //contentId从0开始
        if (contentId <= _curId) {
            holder.iv_stage_icon.setImageResource(R.drawable.chooselevel_unlock);
            holder.tv_stage_no.setText((position + 1) + ""); //显示的编号从1开始
        } else {
            holder.iv_stage_icon.setImageResource(R.drawable.chooselevel_lock);
            // The text is cleared because a recycled view may still show an old number.
            holder.tv_stage_no.setText("");
        }

        return view;
    }

    private class ViewHolder {
        ImageView iv_stage_icon;
        TextView tv_stage_no;
    }


}
