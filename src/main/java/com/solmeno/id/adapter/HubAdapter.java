/*
 * Lists hub boxes as rows of the item_data layout, showing each box's name in black when its
 * status is Control and in a separate colour otherwise. Setup that only has to happen once per row
 * view runs when that view is inflated, so recycled views keep it and getView only rebinds the
 * text and its colour. That setup hides the icon, widens the name's left margin and shows the next
 * arrow.
 */
package com.solmeno.id.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeno.data.HostBox;
import com.solmeno.id2ui.am.R;

import java.util.List;

public class HubAdapter extends AppBaseAdapter<HostBox> {

	Context context;
	
	public HubAdapter(Context context, List<HostBox> list) {
		super(context, list);
		this.context = context;
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.item_data, parent, false);
			ViewHolder viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
			
			viewHolder.getIvIco().setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.getTvName().getLayoutParams();
			// The dimension is read as a float and truncated to whole pixels by the int cast.
			layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.add_location_item_margin_left);
		}
		
		ViewHolder holder = (com.solmeno.id.adapter.HubAdapter.ViewHolder) view.getTag();
		
		TextView tvName = holder.getTvName();
		
		HostBox hostBox = mList.get(position);
		tvName.setText(hostBox.getName());
		if (hostBox.getHostStatus() == HostBox.HostStatus.Control) {
			tvName.setTextColor(context.getResources().getColor(com.zf.iosdialog.R.color.black));
		} else {
			tvName.setTextColor(context.getResources().getColor(R.color.hub_not_control_color));
		}
		
		return view;
	}
	
	/**
	 * The name and icon views are looked up on first use and kept, so later binds of a recycled
	 * row skip findViewById.
	 */
	private class ViewHolder {
		private View view;
		
		private ImageView ivIco;
		private TextView tvName;
		
		public ViewHolder(View view) {
			this.view = view;
			
			View ivNext = view.findViewById(R.id.iv_next);
			ivNext.setVisibility(View.VISIBLE);
		}

		public ImageView getIvIco() {
			if (ivIco == null) {
				ivIco = (ImageView) view.findViewById(R.id.iv_ico);
			}
			return ivIco;
		}

		public TextView getTvName() {
			if (tvName == null) {
				tvName = (TextView) view.findViewById(R.id.tv_name);
			}
			return tvName;
		}
		
	}

}
