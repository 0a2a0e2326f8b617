/*
 * Checks ProductsAdapter directly, without starting the activity. The first test binds one row for
 * each source key and reads back the label, the label's background colour and the date rewritten
 * in Persian digits. The second builds 22 products with 2 native ads at a spacing of 7 and records
 * which positions report view type 0.
 */
package com.beldevia.bbcf;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    @Test
    public void eachSourceGetsItsLabelAndColourAndDatesPersianDigits() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(R.style.AppTheme);
        // The static row layout is set by hand here, before any row is created.
        MainActivity.prdtlst = R.layout.product_list;
        // Each case holds a source key, the label it should show and its colour resource; a key
        // with no match, such as the Persian word, expects "other" on black.
        Object[][] cases = {
                {"science", "Knowledge", R.color.vo}, {"magazine", "magazine", R.color.Orange},
                {"arts", "art", R.color.Pink}, {"sport", "sport", R.color.Purple},
                {"iran", "iran", R.color.colorPrimary}, {"afghanistan", "afghanistan", R.color.Green},
                {"world", "world", R.color.vo}, {"business", "economy", R.color.gray},
                {"فرهنگ", "other", R.color.black}, {"video", "video", R.color.black}};
        List<Product> products = new ArrayList<>();
        for (Object[] c : cases) {
            products.add(new Product(products.size(), "title", (String) c[0], "1405/09/27 10:45", "f"));
        }
        ProductsAdapter adapter = new ProductsAdapter(context);
        adapter.setData(products);
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        for (int i = 0; i < cases.length; i++) {
            // Each holder is made for the view type at its position, as RecyclerView itself would
            // do.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView src = holder.itemView.findViewById(R.id.textViewSrc);
            assertEquals(cases[i][1], src.getText().toString());
            // The label background must be a plain ColorDrawable for this cast to work.
            assertEquals(context.getColor((Integer) cases[i][2]), ((ColorDrawable) src.getBackground()).getColor());
            // Every Latin digit is replaced, while the slashes, the space and the colon stay as
            // they are.
            assertEquals("۱۴۰۵/۰۹/۲۷ ۱۰:۴۵",
                    ((TextView) holder.itemView.findViewById(R.id.textViewDate)).getText().toString());
        }
    }

    @Test
    public void adsGoAfterEverySeventhProductWhileTheyLast() {
        List<Product> products = new ArrayList<>();
        for (int i = 0; i < 22; i++) {
            products.add(new Product(i, "t", "world", "d", "f"));
        }
        ProductsAdapter adapter = new ProductsAdapter(RuntimeEnvironment.getApplication());
        // With 22 products, 2 ads and a spacing of 7, ads go after products 0-6 (position 7) and
        // after 8-14 (position 15); the ads run out, so nothing follows product 21, giving 22 + 2
        // = 24 items.
        adapter.setmulti(products, Arrays.asList(new UnifiedNativeAd(), new UnifiedNativeAd()), 7);
        List<Integer> ads = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // View type 0 marks an ad row.
            if (adapter.getItemViewType(i) == 0) {
                ads.add(i);
            }
        }
        assertEquals(24, adapter.getItemCount());
        assertEquals(Arrays.asList(7, 15), ads);
    }
}
