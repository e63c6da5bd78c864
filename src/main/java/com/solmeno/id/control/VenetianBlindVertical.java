/*
 * Reuses the roller shade screen for a vertical venetian blind and changes only its view setup:
 * the curtain bar draws slats, the favorite button is shown, and a side-view image is added to the
 * right of the bar.
 */
package com.solmeno.id.control;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solmeno.id2ui.am.R;

public class VenetianBlindVertical extends RollerShadeBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        Resources res = getResources();
        curtainSeekBar.setCurtainDrawable(res.getDrawable(R.drawable.slats));
        favIb.setVisibility(View.VISIBLE);
        ImageView sideView = new ImageView(this);
        sideView.setImageResource(R.drawable.side_view);
        RelativeLayout root = (RelativeLayout) findViewById(R.id.activity_view);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligning both the top and the bottom to the seek bar makes the side view span the bar's
        // height before the margin dimensions shift it.
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.curtainSeekbar);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.curtainSeekbar);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = res.getDimensionPixelOffset(R.dimen.side_view_margin_right);
        params.topMargin = res.getDimensionPixelOffset(R.dimen.side_view_margin_top);
        root.addView(sideView, params);
        // Runs after the favorite button is made visible and places it at deviceFavoriteProcess
        // from the base class.
        initFavIbMisc();
        setFaIbPostion(deviceFavoriteProcess);
    }

}
