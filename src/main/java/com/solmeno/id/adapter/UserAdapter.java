/*
 * Shows users as rows with an avatar loaded over the network and a display name. Each avatar URL
 * is the SDK's front URL followed by the user's picture path. It is fetched through an ImageLoader
 * that the adapter builds once and reuses for every row. The view holder finds its views on first
 * use and caches them.
 */
package com.solmeno.id.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.solmeno.data.User;
import com.solmeno.id.utils.LruImageCache;
import com.solmeno.id2ui.am.R;

import java.util.List;

public class UserAdapter extends AppBaseAdapter<User> {

	private ImageLoader loader;
	
	public UserAdapter(Context context, List<User> list) {
		super(context, list);
		// All adapters share one application-wide Volley request queue; the image cache is the shared
		// LruImageCache singleton.
		loader = new ImageLoader(imageQueue(context), LruImageCache.instance());
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.item_user_data, parent, false);
			ViewHolder viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		}
		
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		NetworkImageView ivIco = viewHolder.getIvIco();
		TextView tvName = viewHolder.getTvName();
		
		User user = mList.get(position);
		// The app icon shows while the avatar loads and also when loading fails.
		ivIco.setDefaultImageResId(R.drawable.app_icon);
		ivIco.setErrorImageResId(R.drawable.app_icon);
		ivIco.setImageUrl(id2Sdk.getFrontUrl() + user.getPicUri(), loader);
		
		// TextUtils.isEmpty treats null and "" alike, so a user with no nickname or an empty one
		// is shown by name.
		if (!TextUtils.isEmpty(user.getNickName())) {
			tvName.setText(user.getNickName());
		} else {
			tvName.setText(user.getName());
		}
		
		return view;
	}
	
	private class ViewHolder {
		private View view;
		
		private NetworkImageView ivIco;
		private TextView tvName;

		public ViewHolder(View view) {
			this.view = view;
		}

		public NetworkImageView getIvIco() {
			if (ivIco == null) {
				ivIco = (NetworkImageView) view.findViewById(R.id.iv_ico);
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
