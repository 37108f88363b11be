/*
 * Opens the detail screen for a tapped related book. The BookInfo at that position in itemList
 * goes into the Serializable "bookinfo" extra, and "comfromid" is set to "hotbook". The current
 * detail activity then finishes, so tapping through related books replaces the screen instead of
 * stacking new ones.
 */
package com.solleto.market.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class RelatedBookClickListener implements AdapterView.OnItemClickListener {
    final BookDetailActivity activity;

    RelatedBookClickListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {

        Intent i = new Intent(activity.appContext,
                BookDetailActivity.class);

        i.putExtra("bookinfo", (Serializable) activity.itemList.get(position));
        i.putExtra("comfromid", "hotbook");
        activity.startActivity(i);
        activity.finish();
    }

}
