/*
 * Routes every layout set by id through a helper that stacks a toolbar over the content, then
 * makes that toolbar the action bar and lets subclasses style it through onCreateCustomToolBar.
 */
package com.quarizo.vcare.ui.actvt.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.quarizo.vcare.compat.Compat;

public abstract class ToolBarActivity extends AppCompatActivity {
    public Toolbar toolbar;   //工具栏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //设置toolbar
    public void onCreateCustomToolBar(Toolbar toolbar) {
        toolbar.setContentInsetsAbsolute(0, 0);
    }

    //工具条选项
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean pReslt;
        // The home item closes the activity; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            pReslt = true;
        } else {
            pReslt = super.onOptionsItemSelected(item);
        }
        return pReslt;
    }

    //以toolbar,为蓝的素材为显示窗口
    @Override
    public void setContentView(final int layoutResId) {
        final ToolBarHelper helper = new ToolBarHelper(this, layoutResId);
        toolbar = helper.getToolbar();
        // Calls the View overload, so this override isn't re-entered; toolbar is assigned first so
        // onCreateCustomToolBar can use it.
        setContentView(helper.getWrapper());
        setSupportActionBar(toolbar);
        onCreateCustomToolBar(toolbar);
        Compat.applyImmersiveStyle(this);
    }
}
