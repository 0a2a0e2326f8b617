/*
 * Keeps the ad row's headline view and fills it from a native ad; the headline is the only ad
 * field this holder shows.
 */
package com.beldevia.bbcf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Holds one native ad row (R.layout.ad_template_small).
 */
public class AdTemplateViewHolder extends RecyclerView.ViewHolder {
    private final TextView headline;

    public AdTemplateViewHolder(View itemView) {
        super(itemView);
        headline = itemView.findViewById(R.id.ad_headline);
    }

    /**
     * Called on each bind; the view was found once in the constructor, so a rebind only sets text.
     */
    public void setUnifiedNativeAd(UnifiedNativeAd nativeAd) {
        headline.setText(nativeAd.getHeadline());
    }
}
