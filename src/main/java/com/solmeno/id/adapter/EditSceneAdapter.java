/*
 * List adapter for scenes that can run a scene from its row and, in edit mode, shows delete and
 * next icons. Tapping the go icon asks the SDK to execute the scene, records the row's position in
 * mSelect and redraws. That row then shows a progress bar instead of the go icon. The tap also
 * posts a message, with what 0 and the position, to the handler given by setHandler after a 2000
 * ms delay; removeCurSelect clears a position again. The delete icon opens the row's swipe menu,
 * and the SwipeMenuListsener methods at the end decide whether that menu may open.
 */
package com.solmeno.id.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelnevex.swipemenulistview.SwipeMenuListsener;

import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Scene;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id2ui.am.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class EditSceneAdapter extends AppBaseAdapter<HostDataEntity> implements
		SwipeMenuListsener {

	/**
	 * Fixed at construction; decides whether the delete and next icons are shown and whether the
	 * go icon is made visible.
	 */
	private boolean isEditting;
	private Handler mHandler;
	
    /**
     * Positions, not scenes, of the rows currently showing the progress bar; addCurSelect keeps it
     * free of duplicates.
     */
    private List<Integer> mSelect   = new ArrayList<Integer>();
    /**
     * Returned by getMenuCanOpen for every position; changed through setAllowEdit.
     */
    private boolean isAllowControl = true;
	public EditSceneAdapter(Context context, List<HostDataEntity> list,
			boolean isEditting) {
		super(context, list);
		this.isEditting = isEditting;
	}
 
	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_edit_scene, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every element must be a Scene: the list is typed as HostDataEntity but is cast here.
		final Scene scene = (Scene) mList.get(position);
		ImageView ivIco = holder.getIvIco();
		TextView tvSceneName = holder.getTvSceneName();
		TextView tvDeviceNum = holder.getTvDeviceNum();
		final ImageView ivDelete = holder.getIvDelete();
		ImageView ivNext = holder.getIvNext();
		ProgressBar pbExecute = holder.getPbExecute();
		final ImageView ivGo = holder.getIvGo();
		
		// contains compares by value, so a fresh Integer matches a stored one with the same
		// position.
		if(mSelect.contains(new Integer(position)))
		{
			pbExecute.setVisibility(View.VISIBLE);
			ivGo.setVisibility(View.GONE);
		}
		else 
		{
			pbExecute.setVisibility(View.GONE);
			if(!isEditting)
			ivGo.setVisibility(View.VISIBLE);
		}
		
		ivGo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
			 	// mHandler must be set through setHandler before the first tap, because the
			 	// message below is taken from it.
			 	id2Sdk.sceneExecute(scene.getHostId(), scene);
			 	// show progress for this row until the delayed message arrives
 			   	Message message = mHandler.obtainMessage();
			    Integer curSelect = new Integer(position);
				message.what = 0;
			    message.obj = curSelect;
			    mHandler.sendMessageDelayed(message, 2000);
			    addCurSelect(curSelect);
				notifyDataSetChanged();
			}
		});
		
		if (isEditting) {
			ivDelete.setVisibility(View.VISIBLE);
			ivNext.setVisibility(View.VISIBLE);
			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Assumes the adapter sits in a DragSortListView; any other parent fails this
					// cast.
					DragSortListView mDragSortListView = (DragSortListView)parent;
					mDragSortListView.smoothOpenMenu(position);
				}
			});
		} else {
			ivDelete.setVisibility(View.GONE);
			ivNext.setVisibility(View.GONE);
		}

		ivIco.setImageResource(BitmapUtils.getSceneRes(context,
				scene.getPicNo(), true));
		tvSceneName.setText(scene.getName());
		int sceneCmdNumber = scene.getSceneCmdNumber();
		// The plural string is used only above one: 3 gives devices_num with 3, while 0 or 1 use
		// device_num.
		tvDeviceNum.setText(context.getResources().getString(sceneCmdNumber > 1 ? R.string.devices_num : R.string.device_num, sceneCmdNumber));
		// Both branches set a background so a recycled row does not keep the bottom style.
		if (position == mList.size() - 1) {
			convertView.setBackgroundResource(R.drawable.item_bottom_background);
		} else {
			convertView.setBackgroundResource(R.drawable.item_background);
		}
		return convertView;
	} 

    /**
     * Ignores a position already present, so repeated taps on one row leave a single entry.
     */
    public void addCurSelect(Integer curSelect) {
    	if(! mSelect.contains(curSelect))
    	{
    		mSelect.add(curSelect);
    	}
	}

    public void removeCurSelect(Integer  curSelect){
        if(mSelect.contains(curSelect)){
            // Because the argument is an Integer, List.remove(Object) runs and removes that value,
            // not the element at that index.
            mSelect.remove(curSelect);
        }
    }
 
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
    
	public class ViewHolder {

		private ImageView ivIco;
		private TextView tvSceneName;
		private TextView tvDeviceNum;
		private TextView tvStatus;
		private ImageView ivDelete;
		private ImageView ivStatus;
		private ImageView ivNext;
		private View convertView;
		private ProgressBar pbExecute;
		private ImageView ivGo;
		
		public ViewHolder(View convertView) {
			super();
			this.convertView = convertView;
		}

		public ImageView getIvIco() {
			if (ivIco == null) {
				ivIco = (ImageView) convertView.findViewById(R.id.iv_ico);
			}
			return ivIco;
		}

		public TextView getTvSceneName() {
			if (tvSceneName == null) {
				tvSceneName = (TextView) convertView.findViewById(R.id.tv_name);
			}
			return tvSceneName;
		}

		public TextView getTvDeviceNum() {
			if (tvDeviceNum == null) {
				tvDeviceNum = (TextView) convertView.findViewById(R.id.tv_num);
			}
			return tvDeviceNum;
		}

		public TextView getTvStatus() {
			if (tvStatus == null) {
				tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			}
			return tvStatus;
		}

		public ImageView getIvDelete() {
			if (ivDelete == null) {
				ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
			}
			return ivDelete;
		}

		public ImageView getIvNext() {
			if (ivNext == null) {
				ivNext = (ImageView) convertView.findViewById(R.id.iv_next);
			}
			return ivNext;
		}
		
		public ProgressBar getPbExecute() {
			if (pbExecute == null) {
				pbExecute = (ProgressBar) convertView.findViewById(R.id.pb_execute);
			}
			return pbExecute;
		}
		
		public ImageView getIvGo() {
			if (ivGo == null) {
				ivGo = (ImageView) convertView.findViewById(R.id.iv_go);
			}
			return ivGo;
		}

		public ImageView getIvStatus() {
			if (ivStatus == null) {
				ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
			}
			return ivStatus;
		}
	}

    /**
     * Only sets the flag that getMenuCanOpen returns for every row.
     */
    public void setAllowEdit(boolean isAllowControl){
        this.isAllowControl=isAllowControl;
    }

    @Override
    public boolean getMenuCanOpen(int position) {
        if(isAllowControl)
            return true;
        return false;
    }

    @Override
    public boolean getMenuNeedUpdate(int position) {
        return true;
    }
	
}
