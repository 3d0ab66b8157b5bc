// Stand-in for the load-more footer of com.example.carr.recylerviewtest: a row saying it loads.
package com.example.carr.recylerviewtest;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class RecyclerViewFooter extends TextView {
    public RecyclerViewFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setText("加载更多…");
    }
}
