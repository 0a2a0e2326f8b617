/*
 * Shows the pubs layout as a plain screen that both the close image button and the close button
 * dismiss by finishing the activity.
 */
package com.beldevia.bbcf;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

public class Publishers  extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layout());

        ImageButton ibClose = findViewById(R.id.ib_close);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button btnClose = findViewById(R.id.close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Being package-private and non-final, this method can be overridden to supply another layout;
     * onCreate passes its result to setContentView.
     */
    int layout() {
        return R.layout.pubs;
    }
}
