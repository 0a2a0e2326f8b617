/*
 * Feeds a RecyclerView from one mixed list of products, native ads and loading placeholders,
 * picking each row's view type from the item's runtime class. Callers grow or shrink the list
 * through the append and remove methods, and each of them triggers a full rebind with
 * notifyDataSetChanged. getItemViewType drives both onCreateViewHolder, which inflates a layout
 * per type, and onBindViewHolder, which casts the item back and fills the holder. Product rows get
 * a remote image and a coloured source label.
 */
package com.beldevia.bbcf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_AD = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_LOAD = 2;

    private Context mCtx;
    /**
     * Holds Product, UnifiedNativeAd and any other object together; anything that is neither of
     * the first two is shown as a loading row.
     */
    private List<Object> data = new ArrayList<>();
    Context context;
    View view;

    //getting the context with constructor
    public ProductsAdapter(Context mCtx) {
        this.mCtx = mCtx;
    }

    public void remall(){
        data.removeAll(data);
        this.notifyDataSetChanged();
    }
    /**
     * Removes the item at index i; an index outside 0 to size minus one throws
     * IndexOutOfBoundsException.
     */
    public void remlast(int i){
        data.remove(i);
        this.notifyDataSetChanged();
    }
    /**
     * Appends rather than replaces, as do setAds and setLoad; only remall and remlast shrink the
     * list.
     */
    public void setData(List<Product> list){
        this.data.addAll(list);
        this.notifyDataSetChanged();
    }
    public void setAds(List<UnifiedNativeAd> list){
        this.data.addAll(list);
        this.notifyDataSetChanged();
    }
    public void setLoad(List<Loaditem> list){
        this.data.addAll(list);
        this.notifyDataSetChanged();
    }
    // inserts one ad after every intrvl products while ads remain
    public void setmulti(List<Product> prd,List<UnifiedNativeAd> adlist,Integer intrvl){
        // intrvl must be non-zero, since i+1 is taken modulo it. Example with intrvl 3, seven
        // products and one ad: P0 P1 P2 A0 P3 P4 P5 P6. The slot after P5 is skipped because ad
        // already equals adlist.size(), and any ads beyond the available slots are never added.
        int ad=0;
        for(int i=0;i<prd.size();i++){
            this.data.add(prd.get(i));
            if((i+1)%intrvl==0 && ad<adlist.size()) {
                this.data.add(adlist.get(ad));
                ad++;
            }
        }
        this.notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //inflating layout from xml
        switch (viewType){
            case TYPE_AD: {
                View view = LayoutInflater.from(mCtx).inflate(R.layout.ad_template_small, parent, false);
                return new AdTemplateViewHolder(view);
            }
            case TYPE_LOAD: {
                // Loading rows reuse ProductViewHolder with their own layout and are left unbound
                // in onBindViewHolder.
                View view = LayoutInflater.from(mCtx).inflate(R.layout.product_load, parent, false);
                return new ProductViewHolder(view);
            }
            default: {
                // The product layout is read from MainActivity.prdtlst when a holder is created,
                // so a change to it affects only holders created afterwards; recycled ones keep
                // their old layout.
                View view = LayoutInflater.from(mCtx).inflate(MainActivity.prdtlst, parent, false);
                return new ProductViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below depend on holder having been created for this same type, which
        // RecyclerView ensures through its per-view-type pool.
        int itemType= getItemViewType(position);

        switch (itemType){
            case TYPE_AD:
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) data.get(position);
                ((AdTemplateViewHolder) holder).setUnifiedNativeAd(nativeAd);
                break;
            case TYPE_LOAD:
                break;
            case TYPE_NORMAL:
                //getting product of selected list
                Product product = (Product) data.get(position);
                ProductViewHolder productViewHolder = (ProductViewHolder)holder;
                // The image URL combines MainActivity.lastcharVal, the product's image field as a
                // folder and its id as the file name.
                String imgurl="https://feed"+MainActivity.lastcharVal+".example/bfa/pics/"+product.getImage()+"/"+product.getId()+".jpg";
                // With disk caching off, an image not in Glide's memory cache is fetched from the
                // network again; a failed load shows the news drawable.
                Glide.with(mCtx)
                        .load(imgurl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.news)
                        .into(((ProductViewHolder) holder).imageView);

                productViewHolder.textViewID.setText(product.getId().toString());
                productViewHolder.textViewTitle.setText(product.getTitle());
                // A switch on a String throws NullPointerException when getSrc returns null; each
                // known source gets a fixed label and colour.
                switch (product.getSrc()){
                    case "science":
                        productViewHolder.textViewSrc.setText("Knowledge");
                        productViewHolder.textViewSrc.setBackgroundResource(R.color.vo);
                        break;
                    case "magazine":
                        productViewHolder.textViewSrc.setText("magazine");
                        productViewHolder.textViewSrc.setBackgroundResource(R.color.Orange);
                        break;
                    case "arts":
                        productViewHolder.textViewSrc.setText("art");
                        productViewHolder.textViewSrc.setBackgroundResource(R.color.Pink);
                        break;
                    case "sport":
                        productViewHolder.textViewSrc.setText("sport");
                        productViewHolder.textViewSrc.setBackgroundResource(R.color.Purple);
                        break;
                    case "iran":
                        productViewHolder.textViewSrc.setText("iran");
                        productViewHolder.textViewSrc.setBackgroundResource(R.color.colorPrimary);
                        break;
                    case "afghanistan":
                        productViewHolder.textViewSrc.setText("afghanistan");
                        productViewHolder.textViewSrc.setBackgroundResource(R.color.Green);
                        break;
                    case "world":
                        productViewHolder.textViewSrc.setText("world");
                        productViewHolder.textViewSrc.setBackgroundResource(R.color.vo);
                        break;
                    case "business":
                        productViewHolder.textViewSrc.setText("economy");
                        productViewHolder.textViewSrc.setBackgroundResource(R.color.gray);
                        break;
                    default:
                        // The regex succeeds when src contains at least one ASCII letter: a src of
                        // "bbc" is shown as is, while one made only of digits or non-Latin
                        // characters becomes "other".
                        if (!product.getSrc().matches(".*[a-zA-Z]+.*"))
                            productViewHolder.textViewSrc.setText("other");
                        else
                            productViewHolder.textViewSrc.setText(product.getSrc());
                        productViewHolder.textViewSrc.setBackgroundResource(R.color.black);
                }
                productViewHolder.textViewDate.setText(FormatHelper.toPersianNumber(product.getDate()));
                productViewHolder.textViewPicSrc.setText(product.getImage());
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any object that is neither a Product nor a UnifiedNativeAd, such as a Loaditem added by
        // setLoad, maps to TYPE_LOAD.
        if (data.get(position) instanceof Product) {
            return TYPE_NORMAL;
        } else if (data.get(position) instanceof UnifiedNativeAd) {
            return TYPE_AD;
        } else{
            return TYPE_LOAD;
        }
    }

}
