/*
 * Shows one top-level category as a title above a grid of its subcategories, and opens a
 * category-filtered search when a cell is tapped. onCreate reads the category name and a JSON
 * array of subcategories from the arguments into mTypes. onCreateView binds that same list to the
 * grid's adapter, so a click position indexes straight into mTypes. A missing argument bundle or
 * unparsable JSON leaves an empty grid rather than failing.
 */
package com.fentevio.songsong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fentevio.songsong.allwebview.SearchActivity;
import com.fentevio.songsong.entity.SsCategoryInfo;
import com.fentevio.songsong.utility.ParseJsonToObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城“全部”分类页（MallFragment的ViewPager中每个一级分类一页）。
 * 参数：typename 一级分类名，typejson 其二级分类（SsCategoryInfo的JSON数组）。
 * 点击二级分类打开该分类的礼物列表（SearchActivity分类模式，列表中的礼物再进入礼物详情）。
 */
public class Fragment_pro_type extends Fragment {

    private static final String TAG = "Fragment_pro_type";

    /**
     * Stays null when no arguments were given; the title then shows an empty string.
     */
    private String typeName;
    /**
     * Starts as an empty list, so without arguments the grid has no cells. The adapter and the
     * click handler share this reference, so positions always match.
     */
    private List<SsCategoryInfo> mTypes = new ArrayList<SsCategoryInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            typeName = args.getString("typename");
            String typeJson = args.getString("typejson");
            // A RuntimeException from parsing is logged and replaced by an empty list, so a
            // malformed argument gives an empty grid instead of a crash.
            try {
                mTypes = ParseJsonToObject.getObjectList(SsCategoryInfo.class, typeJson);
            } catch (RuntimeException e) {
                Log.w(TAG, "bad typejson: " + typeJson, e);
                mTypes = new ArrayList<SsCategoryInfo>();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pro_type, container, false);

        TextView topType = (TextView) view.findViewById(R.id.toptype);
        topType.setText(typeName == null ? "" : typeName);

        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        // The adapter receives mTypes after onCreate has run, so it sees the parsed list rather
        // than the initial empty one.
        gridView.setAdapter(new TypeAdapter(getActivity(), mTypes));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openCategory(mTypes.get(position));
            }
        });
        return view;
    }

    /**
     * 打开分类下的礼物列表
     */
    private void openCategory(SsCategoryInfo info) {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        // The id is sent as a String (for example 12 becomes "12"), and useKeyword=false makes
        // SearchActivity use category mode instead of keyword search.
        intent.putExtra("categoryId", String.valueOf(info.getId()));
        intent.putExtra("useKeyword", false);
        startActivity(intent);
    }

    private static class TypeAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private final List<SsCategoryInfo> list;

        TypeAdapter(Context context, List<SsCategoryInfo> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the category id rather than the position, so the grid's item id identifies
            // the subcategory.
            return list.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only inflates when there is no recycled cell; the name is reset on every call, so
            // reused cells never keep an old label.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_pro_type_item, parent, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.typename);
            name.setText(list.get(position).getName());
            return convertView;
        }
    }
}
