/*
 * Holds one product row's views, looked up by id once when the holder is created, so binding code
 * can set the title, source, picture source, date, id and image directly.
 */
package com.beldevia.bbcf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ProductViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView textViewTitle;
    public TextView textViewSrc;
    public TextView textViewPicSrc;
    public TextView textViewDate;
    public TextView textViewID;

    /**
     * A field stays null if the inflated row layout has no view with that id.
     */
    public ProductViewHolder(View itemView) {
        super(itemView);


        textViewID = itemView.findViewById(R.id.textViewID);
        textViewTitle = itemView.findViewById(R.id.textViewTitle);
        textViewSrc = itemView.findViewById(R.id.textViewSrc);
        textViewPicSrc = itemView.findViewById(R.id.textViewPicSrc);
        textViewDate = itemView.findViewById(R.id.textViewDate);

        imageView = itemView.findViewById(R.id.imageView);



    }
}
