/*
 * Fills the winner list from a JSON object reply. On run it parses the string it holds, walks
 * every key, and for each key other than "mx" and "users" adds a row with that key's string value
 * to the panel's adapter. It then moves the list cursor to the first row. Any failure is only
 * logged, and rows added so far stay.
 */
package com.dalsaria.choujiang.ui;

import android.widget.RelativeLayout;

import com.dalsaria.choujiang.widget.LabelView;
import com.engine.app.BaseActivity;
import com.engine.layout.Layouts;

import org.json.JSONArray;
import org.json.JSONObject;

class RecordAdder implements Runnable {


    RecordAdder(ListCallback listCallback, Object result) {
        this.list = listCallback;
        this.json = result;
    }

    final ListCallback list;
    private final Object json;

    @Override
    public void run() {
        try {

            JSONObject records = new JSONObject((String) this.json);
            JSONArray names = records.names();
            int i = 0;
            while (true) {
                // An object with no keys makes names() return null, so length() throws and the
                // catch leaves the list empty.
                if (i >= names.length()) {
                    return;
                }

                String str = names.getString(i);
                // every entry except "mx" and "users" becomes a list row
                if ((str.equals("mx")) || (str.equals("users"))) {
                } else {
                    LabelView textView = new LabelView(BaseActivity.getCurrent());
                    textView.setText(records.getString(str));
                    RelativeLayout rl = new RelativeLayout(BaseActivity.getCurrent());
                    rl.addView(textView, Layouts.params(0, 0, 1075, 66, false));
                    this.list.panel.adapter.addItem(rl);
                    this.list.panel.adapter.notifyDataSetChanged();
                    this.list.panel.adapter.notifyDataSetInvalidated();
                    this.list.panel.setCur(0);
                }
                ++i;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
