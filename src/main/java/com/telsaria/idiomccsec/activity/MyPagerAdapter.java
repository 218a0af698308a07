/*
 * Splits itemTotalCount levels into ViewPager pages of 40, each a titled GridView backed by
 * MyGridViewAdapter. Tapping a cell turns its page and position into a 1-based level id; if that
 * level is unlocked it starts GameActivity with the id as "spec_id" and finishes the host
 * activity, otherwise it shows a toast. _curId, the zero-based index of the highest unlocked
 * level, is shared with every page's grid adapter.
 */
package com.telsaria.idiomccsec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.telsaria.idiomccsec.R;
import com.telsaria.idiomccsec.util.LogUtils;

/**
 * ViewPager的适配器，用于显示所有的关卡宫格式菜单
 */
public class MyPagerAdapter extends PagerAdapter {

    private Context _context;
    private int _pageCount;
    private int _itemTotalCount;
    private int _curId;

    public MyPagerAdapter(Context context, int itemTotalCount, int curId) {
        this._context = context;
        // 根据总个数进行页数的计算，每页有40个
        int itemCountRemainder = itemTotalCount % 40;
        // Ceiling division: 85 levels give 2 + 1 = 3 pages, 80 give 2, and 0 give no pages.
        this._pageCount = itemTotalCount / 40 + (itemCountRemainder > 0 ? 1 : 0);
        LogUtils.w("_pageCount======================" + _pageCount);
        LogUtils.w("itemTotalCount2222======================" + itemTotalCount / 40);
        this._itemTotalCount = itemTotalCount;
        this._curId = curId;
    }

    @Override
    public int getCount() {
        return _pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(_context).inflate(R.layout.level_gridview, null);   // 加载gridview布局
        ViewHolder holder = new ViewHolder();
        holder.tvTitle = view.findViewById(R.id.tvTitle);
        holder.gridView = view.findViewById(R.id.gridView1);
        view.setTag(holder);       //此处用ViewHolder保存View实例
        String seasonTitle = _context.getString(R.string.season);
        // Each "1" in the season string becomes the 1-based page number.
        holder.tvTitle.setText(seasonTitle.replace("1", (position + 1) + "")); // 显示第几季
        holder.pageIndex = position;

        int remainder = _itemTotalCount % 40;
        // Example with 85 levels and 3 pages: pages 0 and 1 get 40 cells, page 2 gets the
        // remainder 5; with 80 levels the last page gets a full 40.
        int count = (position + 1) < _pageCount || remainder == 0 ? 40 : remainder; //最后一页列表显示不满一页的item数据
        holder.gridView.setAdapter(new MyGridViewAdapter(_context, count, _itemTotalCount, _curId, position)); //载入适配器
        final int pageIndex = position;

        // 监听点击事件，启动游戏界面
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // itemPosition代表的是点击的是第几个选项，通过这个找出当前关卡的id
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
                // Example: page 1, cell 4 gives level id 45.
                int curId = pageIndex * 40 + itemPosition + 1;
                // Same rule as the grid's contentId <= _curId, so exactly the cells drawn unlocked
                // can be played.
                if (curId <= _curId + 1) {     // 如果当前关卡id<=能到达的最大id，则开始游戏
                    Intent intent = new Intent(_context, GameActivity.class);
                    intent.putExtra("spec_id", curId);
                    // _context must be an Activity, since it is cast to one to finish it once the
                    // game starts.
                    _context.startActivity(intent);

                    ((Activity) _context).finish();
                } else {
                    Toast.makeText(_context, _context.getString(R.string.stage_not_open), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // The page must be attached to the container before it is returned.
        container.addView(view);
        return view;
    }

    private class ViewHolder {
        TextView tvTitle;
        GridView gridView;
        int pageIndex;
    }

}
