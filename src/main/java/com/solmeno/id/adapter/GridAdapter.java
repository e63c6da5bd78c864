/*
 * Fills a grid with icons for a list of picture numbers. The HomeAdapter.Type given at
 * construction picks the icon family from BitmapUtils: device, room, scene or timer. The item
 * layout is cast straight to ImageView, so its root view must be an ImageView. For any other type
 * no image is set here.
 */
package com.solmeno.id.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id2ui.am.R;

import java.util.List;

public class GridAdapter extends AppBaseAdapter<Short> {

    private HomeAdapter.Type type;
    private Context context;
    
    public GridAdapter(Context context, List<Short> list, HomeAdapter.Type type) {
        super(context, list);
        this.context = context;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; the cell's layout parameters come from the grid.
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.item_gridview, null);
        }
        ImageView imageView = (ImageView) convertView;
        
        if (type == HomeAdapter.Type.Device) {
            imageView.setImageResource(BitmapUtils.getDeviceRes(context, mList.get(position), true));
        } else if (type == HomeAdapter.Type.Room) {
            imageView.setImageResource(BitmapUtils.getRoomRes(context, mList.get(position), true));
        } else if (type == HomeAdapter.Type.Scene) {
            imageView.setImageResource(BitmapUtils.getSceneRes(context, mList.get(position), true));
        } else if (type == HomeAdapter.Type.Timer) {
            imageView.setImageResource(BitmapUtils.getTimerRes(context, mList.get(position), true));
        } 
        
        return convertView;
    }
}
