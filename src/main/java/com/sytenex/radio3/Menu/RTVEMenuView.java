/*
 * Scrollable side menu that rebuilds its rows from the menu blocks of the Estructura held in
 * MemoryStorage. refreshLateralMenu clears every row, orders the blocks and each block's options
 * with their comparators, skips blocks that need registration while no valid Gigya session exists,
 * and adds one RTVEMenuItemView per option followed by one divider per block. Taps on rows are
 * passed to the registered RTVEMenuItemClickListener. afterViews must run first and mLinearLayout
 * must be set, because without them rows are built but never added.
 */
package com.sytenex.radio3.Menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.session.SessionInfo;
import com.sytenex.radio3.Comparator.BloqueComparator;
import com.sytenex.radio3.Comparator.OpcionesComparator;
import com.sytenex.radio3.Interfaces.RTVEMenuItemClickListener;
import com.sytenex.radio3.ParseObjects.Estructura.Bloque;
import com.sytenex.radio3.ParseObjects.Estructura.Estructura;
import com.sytenex.radio3.ParseObjects.Estructura.Opcion;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Storage.MemoryStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RTVEMenuView extends ScrollView implements View.OnClickListener {

    private Context mContext;

    /**
     * Holds both rows and dividers; while it is null, addMenuItem and addDivider add nothing.
     */
    protected LinearLayout mLinearLayout;
    /**
     * Tracks only rows, not dividers. It is created in afterViews, and onClick ignores taps until
     * it exists.
     */
    private List<RTVEMenuItemView> mItemList;
    private RTVEMenuItemClickListener mRtveMenuItemClickListener;
    private RTVEMenuHeaderView mRtveMenuHeader;

    public RTVEMenuView(Context context) {
        super(context);
    }

    public RTVEMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTVEMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void afterViews() {
        mContext = getContext();
        // A new list means any rows tracked before this call are no longer referenced here.
        mItemList = new ArrayList<>();
    }

    public void refreshLateralMenu() {

        // Clearing first makes each refresh replace the menu instead of appending to it.
        clear();
        boolean isUserLogged = false;
        Gigya<GigyaAccount> mGigya = Gigya.getInstance();
        if (mGigya != null) {
            SessionInfo session = mGigya.getSession();
            // The user counts as logged out when either the SDK instance or the session is
            // missing.
            isUserLogged = session != null && session.isValid();
        }

        Estructura estructura = MemoryStorage.getEstructura();
        if (estructura != null && estructura.getMenu() != null && estructura.getMenu().getBloques() != null) {

            List<Bloque> bloques = estructura.getMenu().getBloques();
            // Blocks are put in BloqueComparator order before any row is built.
            Collections.sort(bloques, new BloqueComparator());
            for (int i = 0; i < bloques.size(); i++) {

                Bloque bloque = bloques.get(i);

                // Despite its name, this flag means the block may be shown. Blocks that do not
                // need registration always pass; registered-only blocks pass only when logged in.
                // For example, a block needing registration while logged out gives false, so
                // neither it nor its divider appears.
                boolean requiereRegistro = bloque.getRequiereRegistro() ? (isUserLogged ? true : false) : true;

                // A block whose options are null is skipped entirely, divider included.
                if (requiereRegistro && bloque.getOpciones() != null) {

                    /**
                     * Sort options
                     */
                    Collections.sort(bloque.getOpciones(), new OpcionesComparator());
                    // The options are put in OpcionesComparator order first; after its rows, each
                    // shown block gets one divider, the last block included.
                    for (Opcion opcion : bloque.getOpciones()) {
                        addMenuItem(opcion);
                    }

                    /**
                     * Add divider
                     */
                    addDivider();
                }
            }


        }
    }

    /*
    ---------------- PUBLIC METHODS ----------------
     */
    public void setRtveMenuItemClickListener(RTVEMenuItemClickListener rtveMenuItemClickListener) {
        mRtveMenuItemClickListener = rtveMenuItemClickListener;
    }

    public void addMenuItem(Opcion opcion) {
        // Rows span the full width and are as tall as their content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The row is built and inflated even when the check below prevents it from being added.
        RTVEMenuItemView item = new RTVEMenuItemView(getContext(), opcion, opcion.getTitulo(), opcion.getIcono());

        // Both containers must exist; otherwise the row is dropped and never gets a click
        // listener.
        if (mLinearLayout != null && mItemList != null) {
            item.setOnClickListener(this);
            mItemList.add(item);
            mLinearLayout.addView(item, params);
        }
    }

    public void setRTVEMenuHeader(RTVEMenuHeaderView headerView) {
        mRtveMenuHeader = headerView;
    }

    public void addDivider() {

        // The divider height comes from a dimension resource, converted to whole pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.rtve_menu_items_divider_height));
        View divider = new View(getContext());
        // A divider is a plain coloured View that is not added to mItemList and has no click
        // listener.
        divider.setBackgroundColor(getContext().getResources().getColor(R.color.list_divider_color));
        if (mLinearLayout != null) {
            mLinearLayout.addView(divider, params);
        }
    }

    public void clear() {
        // Null or already empty containers are left untouched.
        if (mLinearLayout != null && mLinearLayout.getChildCount() > 0) {
            mLinearLayout.removeAllViews();
        }

        if (mItemList != null && !mItemList.isEmpty()) {
            mItemList.clear();
        }
    }

    /*
    ---------------- ON CLICK ----------------
     */
    @Override
    public void onClick(View v) {
        // Views that are not menu rows, and taps made before afterViews, are ignored.
        if (v == null || !(v instanceof RTVEMenuItemView) || mItemList == null) {
            return;
        }

        // Without a registered listener, taps are dropped.
        if (mRtveMenuItemClickListener != null) {
            mRtveMenuItemClickListener.onMenuItemClick((RTVEMenuItemView) v);
        }
    }

    /**
     * Returns the field itself, so callers see the list cleared and refilled on each refresh.
     */
    public List<RTVEMenuItemView> getItemList() {
        return mItemList;
    }
}
