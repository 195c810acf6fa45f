/*
 * Callback for a click on a list row, giving the clicked view and its position.
 */
package com.ralravel.calendar.ui.adapter;

import android.view.View;

public interface MyOnItemClickListener {
    void onItemClick(View view, int position);
}
