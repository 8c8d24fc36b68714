/*
 * Image view that acts as a menu action. After setMenuData binds it to a menu item, a tap runs
 * that item's action through the menu, and a long press shows the item's title in a short toast.
 * setMenuData must run before any click, since both listeners read the stored menu and item.
 */
package com.calterel.android.calterel.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

@SuppressWarnings("SameParameterValue")
public class ActionButton extends AppCompatImageView{

    /**
     * Default style attribute passed on by the two shorter constructors, so the view takes the
     * theme's action button style.
     */
    @SuppressLint("InlinedApi")
    public static final int ATTR_STYLE = android.R.attr.actionButtonStyle;
    private Menu mMenu;
    private MenuItem mMenuItem;
    private OnClickListener mOnClick = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            mMenu.performIdentifierAction(mMenuItem.getItemId(), 0);
        }
    };

    private OnLongClickListener mOnLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View arg0) {
            final Toast toast = Toast.makeText(arg0.getContext(), mMenuItem.getTitle(), Toast.LENGTH_SHORT);
            toast.show();
            // Returning true reports the long click as consumed.
            return true;
        }
    };

    public ActionButton(Context context) {
        this(context, null);
    }

    public ActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, ATTR_STYLE);
    }

    public ActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(mOnClick);
        setOnLongClickListener(mOnLongClick);
        // Every instance gets zero minimum width and 30 pixels of right padding; setUserPadding
        // can replace the padding later.
        setMinimumWidth(0);
        setPadding(0, 0, 30, 0);
    }

    public void setIcon(@DrawableRes int resId){
        setImageDrawable(getResources().getDrawable(resId));
    }

    public void setMenuData(Menu menu, int action) {
        mMenu = menu;
        mMenuItem = mMenu.findItem(action);
        // Gives the view the menu item's id, so it can be found by the same id as the action.
        setId(action);
        setImageDrawable(mMenuItem.getIcon());
        setContentDescription(mMenuItem.getTitle());
    }

    public void setUserPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }
}
