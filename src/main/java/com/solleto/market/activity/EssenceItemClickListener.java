/*
 * Receives item clicks for EssenceActivity; onItemClick has an empty body, so a click on a row
 * takes no action here.
 */
package com.solleto.market.activity;

import android.view.View;
import android.widget.AdapterView;

class EssenceItemClickListener implements AdapterView.OnItemClickListener {
    final EssenceActivity activity;

    EssenceItemClickListener(EssenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
    }
}
