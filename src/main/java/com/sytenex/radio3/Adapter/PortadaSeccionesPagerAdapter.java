/*
 * Feeds ViewPager2 one fragment per front-page section. createFragment builds a generated fragment
 * subclass and hands it the shared click listener through a field. It also packs the section
 * object into the argument bundle under a fixed key, which the fragment must look up to find its
 * section.
 */
package com.sytenex.radio3.Adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.sytenex.radio3.Fragments.PortadaSeccionesFragment;
import com.sytenex.radio3.Fragments.PortadaSeccionesFragment_;
import com.sytenex.radio3.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio3.ParseObjects.Estructura.SeccionesPortada;

import java.util.List;

public class PortadaSeccionesPagerAdapter extends FragmentStateAdapter {

    private IOnRecyclerItemClick mIonRecyclerItemClick;
    private List<SeccionesPortada> mSeccionesPortadaList;

    public PortadaSeccionesPagerAdapter(@NonNull FragmentManager fragmentManager,
                                        @NonNull Lifecycle lifecycle,
                                        @NonNull List<SeccionesPortada> mSeccionesPortadaList,
                                        IOnRecyclerItemClick ionRecyclerItemClick) {
        super(fragmentManager, lifecycle);
        this.mSeccionesPortadaList = mSeccionesPortadaList;
        this.mIonRecyclerItemClick = ionRecyclerItemClick;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        PortadaSeccionesFragment portadaSeccionesFragment = new PortadaSeccionesFragment_();
        // Only the bundle is carried with saved fragment state, so this field is set only on fresh
        // instances built here.
        portadaSeccionesFragment.mIonRecyclerItemClick = mIonRecyclerItemClick;

        Bundle args = new Bundle();
        // Section objects must be Serializable for putSerializable. The index is within bounds
        // because ViewPager2 requests only positions below getItemCount.
        args.putSerializable("com.sytenex.radio3.arguments_section_key", mSeccionesPortadaList.get(position));
        portadaSeccionesFragment.setArguments(args);

        return portadaSeccionesFragment;
    }

    @Override
    public int getItemCount() {
        return mSeccionesPortadaList != null? mSeccionesPortadaList.size() : 0;
    }
}
