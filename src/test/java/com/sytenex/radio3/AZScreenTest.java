package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sytenex.radio3.Fragments.AZItemFragment;
import com.sytenex.radio3.ParseObjects.Estructura.Opcion;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Screen.AZScreen_;
import com.sytenex.radio3.Screen.ProgramDetailScreen_;
import com.sytenex.radio3.Screen.ProgramInfoScreen_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Programs A to Z read every page of the option's feed and get one tab per initial letter; a tile
 * opens its programme, whose episodes play and whose info sheet shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AZScreenTest {

    @Test
    public void tabsAreTheInitialsOfAllPagesProgramsAndATileOpensItsProgramme() throws Exception {
        AppHost.start();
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
        Intent opened = AppHost.nextStarted(2000);
        assertEquals("Los Conciertos", ((ApiItem) opened.getSerializableExtra(ProgramDetailScreen_.M_PROGRAM_EXTRA)).getTitle());

        // A radio programme: its season's audios, newest first; one plays.
        ProgramDetailScreen_ programme = AppHost.open(opened);
        assertTrue(AppHost.waitFor(() -> AppHost.rowTexts(programme.mRvVideos, R.id.tv_season_title).size() == 2, 10000));
        assertEquals("[Sílvia Pérez Cruz en el estudio, Triángulo de Amor Bizarro en el estudio]",
                AppHost.rowTexts(programme.mRvVideos, R.id.tv_season_title).toString());
        List<String> played = AppHost.audioStarts();
        AppHost.row(programme.mRvVideos, 1).findViewById(R.id.img_season_item).performClick();
        assertTrue(AppHost.waitFor(() -> played.contains("6201"), 10000));

        // Its info sheet: the age badge, and the description once with what the long one adds.
        programme.findViewById(R.id.details_info_button).performClick();
        ProgramInfoScreen_ info = AppHost.open(AppHost.nextStarted(2000));
        assertEquals("Todos los públicos", info.findViewById(R.id.img_age).getContentDescription());
        assertEquals("Conciertos grabados en directo en el estudio. Presenta: Marta Sanz.", ((TextView) info.findViewById(R.id.text)).getText().toString());
    }
}
