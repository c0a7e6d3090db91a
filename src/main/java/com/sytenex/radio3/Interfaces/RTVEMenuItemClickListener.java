/*
 * Callback that RTVEMenuView uses to hand a tapped menu row to its owner.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.Menu.RTVEMenuItemView;

public interface RTVEMenuItemClickListener {

    public void onMenuItemClick(RTVEMenuItemView view);


}
