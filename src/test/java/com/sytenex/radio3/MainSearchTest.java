/*
 * Drives the global search screen under Robolectric, one step after another on the same screen
 * instance, so each check depends on the state the earlier steps left. The structure goes into
 * MemoryStorage before the screen opens. The test then checks the most-searched posters, the tag
 * cloud, one tag's results, and a free-text query with its programme and audio lists. Each click
 * is verified through the intent that AppHost.nextStarted returns, or, for audio, through the ids
 * collected by AppHost.audioStarts.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Screen.MainSearchScreen_;
import com.sytenex.radio3.Screen.PlayerCore.PlayerCoreActivity;
import com.sytenex.radio3.Screen.ProgramDetailScreen_;
import com.sytenex.radio3.Storage.MemoryStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TreeSet;

/** The global search screen with the structure's search settings, as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainSearchTest {

    @Test
    public void mostSearchedTagsAndFreeTextEachOpeningItsScreen() {
        Application app = AppHost.start();
        // The screen takes its search settings from the structure, so the structure must be in
        // MemoryStorage before the screen is opened.
        MemoryStorage.setEstructura(Calls.getEstructura());
        MainSearchScreen_ search = AppHost.open(MainSearchScreen_.intent(app).get());

        // Waits for all four most-searched rows before reading anything, because the recycler
        // fills only after the screen has opened.
        assertTrue(AppHost.waitFor(() -> AppHost.rowTexts(search.mLoMasBuscadoRecycler, R.id.text).size() == 4, 10000));
        assertEquals("Lo más buscado", search.mLoMasBuscadoTitle.getText().toString());
        // Each poster opens its programme.
        TreeSet<String> programs = new TreeSet<>();
        for (int i = 0; i < 4; i++) {
            AppHost.row(search.mLoMasBuscadoRecycler, i).performClick();
            programs.add(((ApiItem) AppHost.nextStarted(2000).getSerializableExtra(ProgramDetailScreen_.M_PROGRAM_EXTRA)).getTitle());
        }
        assertEquals("[Disco Grande, Hoy Empieza Todo, Los Conciertos, Música de Madrugada]", programs.toString());
        assertEquals(View.VISIBLE, search.mTagContainerLayout.getVisibility());
        // Tags by use, most used first.
        assertEquals("[Pop, Indie, Actualidad, Entrevista, Jazz, Festival, Flamenco]", search.mTagContainerLayout.getTags().toString());

        // Index 6 is the last tag in the list, Flamenco, which is the least used one.
        search.mTagContainerLayout.getTagView(6).performClick();
        assertTrue(AppHost.waitFor(() -> search.mTagItemsContainer.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Flamenco", search.mTagTitle.getText().toString());
        assertEquals("[ROCÍO MÁRQUEZ]", AppHost.rowTexts(search.mTagRecycler, R.id.text).toString());
        AppHost.row(search.mTagRecycler, 0).performClick();
        Intent video = AppHost.nextStarted(10000);
        assertEquals(PlayerCoreActivity.class.getName(), video.getComponent().getClassName());

        // Typing a query switches from the tag results to the full search: the multimedia
        // container appears and the tag results are hidden.
        search.mText.setText("disco");
        assertTrue(AppHost.waitFor(() -> search.mMultimediaContainer.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, search.mTagItemsContainer.getVisibility());
        assertEquals(1, search.mProgramRecycler.getAdapter().getItemCount());
        // The expected text is built from the same string resource with "1", the single programme
        // found, so the check follows the resource's wording.
        assertEquals(search.getString(R.string.search_programs_of, "1"), search.mProgramNumberInfo.getText().toString());
        List<String> audios = AppHost.rowTexts(search.mMultimediaRecycler, R.id.title);
        assertEquals("[Fragmento en directo, Entrevista con Los Planetas, Nuevos grupos, Especial jazz, Sesión de otoño]", audios.toString());
        assertEquals("21 OCT 2024", AppHost.rowTexts(search.mMultimediaRecycler, R.id.emission_date).get(0));

        AppHost.row(search.mProgramRecycler, 0).performClick();
        Intent program = AppHost.nextStarted(2000);
        assertEquals(ProgramDetailScreen_.class.getName(), program.getComponent().getClassName());
        // The programme row carries the found programme itself as an ApiItem extra; 1001 is the
        // one that matches "disco".
        assertEquals("1001", ((ApiItem) program.getSerializableExtra(ProgramDetailScreen_.M_PROGRAM_EXTRA)).getId());

        // The list of started audios is taken before the click, so the item that row 1 starts can
        // be seen in it.
        List<String> played = AppHost.audioStarts();
        AppHost.row(search.mMultimediaRecycler, 1).performClick();
        assertTrue(AppHost.waitFor(() -> played.contains("6004"), 10000));
    }
}
