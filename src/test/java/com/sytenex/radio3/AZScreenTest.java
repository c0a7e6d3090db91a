package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sytenex.radio3.Fragments.AZItemFragment;
import com.sytenex.radio3.ParseObjects.Estructura.Opcion;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Screen.AZScreen_;
import com.sytenex.radio3.Screen.ProgramDetailScreen_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Programs A to Z read every page of the option's feed and get one tab per initial letter.
 */
@RunWith(RobolectricTestRunner.class)
public class AZScreenTest {

    @Test
    public void tabsAreTheInitialsOfAllPagesPrograms() throws Exception {
        TestServer.start();
        Opcion option = new Opcion();
        option.setTitulo("Programas A-Z");
        option.setFeed("http://api.radio.example/api/programas.json?sort=title,asc&size=2");
        Intent intent = AZScreen_.intent(RuntimeEnvironment.getApplication()).mMenuOption(option).get();
        AZScreen_ screen = Robolectric.buildActivity(AZScreen_.class, intent).setup().get();

        for (int i = 0; i < 500 && screen.mViewPager.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < screen.mTabLayout.getTabCount(); i++) tabs.append(screen.mTabLayout.getTabAt(i).getText());
        // Four programmes on two pages of two: Disco Grande, Hoy Empieza Todo | Los Conciertos, Música de Madrugada
        assertEquals("DHLM", tabs.toString());
        assertEquals("Programas A-Z", AppHost.barTitle(screen));

        // A tile of the "L" tab opens its programme's page.
        screen.mTabLayout.getTabAt(2).select();
        AZItemFragment page = (AZItemFragment) screen.mViewPager.getAdapter().instantiateItem(screen.mViewPager, 2);
        AppHost.waitFor(() -> page.mRecyclerView != null && page.mRecyclerView.getAdapter() != null, 5000);
        AppHost.row(page.mRecyclerView, 0).performClick();
        ApiItem opened = (ApiItem) AppHost.nextStarted(2000).getSerializableExtra(ProgramDetailScreen_.M_PROGRAM_EXTRA);
        assertEquals("Los Conciertos", opened.getTitle());
    }
}
