/*
 * Checks rules of model and utility classes with Gson-parsed JSON and no screens: menu blocks and
 * options sorted by their comparators, ApiItem type and live checks, a programme id cut from a
 * reference URL, the item's JSON round trip, scraper sections linking items back to themselves,
 * and the sleep timer read from a stored end time. The timer test moves the main looper's clock to
 * check that the closing screen starts only after the stored time, and not at all once the
 * preference is removed.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.sytenex.radio3.Comparator.BloqueComparator;
import com.sytenex.radio3.Comparator.OpcionesComparator;
import com.sytenex.radio3.ParseObjects.Estructura.Bloque;
import com.sytenex.radio3.ParseObjects.Estructura.Estructura;
import com.sytenex.radio3.ParseObjects.Estructura.Opcion;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.Scraper.ScraperJson;
import com.sytenex.radio3.ParseObjects.Scraper.Section;
import com.sytenex.radio3.Screen.DestroyAppScreen;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.TemporizatorUtils;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Rules in the core classes: menu order, item typing, cast data, scraper sections, sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Gson parses straight into the model classes, so a field missing from the JSON stays null,
     * such as orden on the block that holds the options.
     */
    private static final Gson GSON = new Gson();

    @Test
    public void menuBlocksAndOptionsFollowOrdenWithUnnumberedLast() {
        Estructura estructura = GSON.fromJson("{\"menu\":{\"bloques\":[{\"orden\":2},{\"opciones\":["
                + "{\"titulo\":\"c\"},{\"orden\":3,\"titulo\":\"b\"},{\"orden\":1,\"titulo\":\"a\"}]},{\"orden\":1,\"requiereRegistro\":true}]}}",
                Estructura.class);
        List<Bloque> bloques = estructura.getMenu().getBloques();
        // Blocks with orden 2, none and 1 sort to 1, 2, then the unnumbered one last.
        Collections.sort(bloques, new BloqueComparator());
        assertEquals(Integer.valueOf(1), bloques.get(0).getOrden());
        // Only the block with orden 1 has requiereRegistro, so this proves the original third
        // block moved to the front.
        assertTrue(bloques.get(0).getRequiereRegistro());
        assertEquals(Integer.valueOf(2), bloques.get(1).getOrden());

        List<Opcion> opciones = bloques.get(2).getOpciones();
        // Options c (no orden), b (3) and a (1) sort to a, b, c.
        Collections.sort(opciones, new OpcionesComparator());
        assertEquals("abc", opciones.get(0).getTitulo() + opciones.get(1).getTitulo() + opciones.get(2).getTitulo());
    }

    @Test
    public void itemTypingAndCastDataRoundTrip() {
        ApiItem item = GSON.fromJson("{\"id\":\"9\",\"contentType\":\"audio\",\"mediaType\":1,\"estado\":1,"
                + "\"programRef\":\"http://api.example/api/programas/1234.json\",\"asset\":{\"id\":55,\"name\":\"Live\"}}", ApiItem.class);
        // The same item counts as audio, a radio program and live; a bare ApiItem is not live.
        assertTrue(item.isType("audio"));
        assertFalse(item.isType("video"));
        assertTrue(item.isRadioProgram());
        assertTrue(item.isLive());
        assertFalse(new ApiItem().isLive());
        // "1234" is cut from ".../programas/1234.json"; with no programRef the result is null
        // rather than an exception.
        assertEquals("1234", item.getProgramIdByProgramRef());
        assertNull(new ApiItem().getProgramIdByProgramRef());

        // createJSONObject then fromJson must keep the id, the content type and the nested asset's
        // id.
        ApiItem back = ApiItem.fromJson(item.createJSONObject());
        assertEquals("9", back.getId());
        assertTrue(back.isType("audio"));
        assertEquals(55, back.getAsset().getId());
    }

    @Test
    public void sectionMarksOnlyItsFirstItemAndOwnsItsItems() {
        ScraperJson json = GSON.fromJson("{\"sections\":[{\"title\":\"S\",\"items\":[{\"id\":\"1\"},{\"id\":\"2\"}]},{\"title\":\"E\"}]}",
                ScraperJson.class);
        assertTrue(json.hasSections());
        Section section = json.getSections().get(0);
        // Back references are set by an explicit call per section; the second section has no
        // items, and the call on it must not throw.
        section.setParentReferenceToItems();
        json.getSections().get(1).setParentReferenceToItems();
        assertTrue(section.getItems().get(0).isFirstElementInSection());
        assertFalse(section.getItems().get(1).isFirstElementInSection());
        // The parent is the very Section object the item was read from.
        assertSame(section, section.getItems().get(1).getParentSection());
        // the back reference must not make the cast JSON recurse
        assertEquals("2", ApiItem.fromJson(section.getItems().get(1).createJSONObject()).getId());
    }

    @Test
    public void sleepTimerClosesTheAppWhenItEnds() {
        // The timer's end is stored as a Joda DateTime string five minutes ahead.
        PreferencesManager.setString("rtve.rtve.radio3.timer", DateTime.now().plusMinutes(5).toString());
        TemporizatorUtils.checkTemporizatorStatus(RuntimeEnvironment.getApplication());
        // After four simulated minutes the end is not reached, so nothing has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Two more minutes, six in all, pass the end: DestroyAppScreen starts and the stored end
        // is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DestroyAppScreen.class.getName(), started.getComponent().getClassName());
        assertNull(PreferencesManager.getString("rtve.rtve.radio3.timer", null));

        PreferencesManager.setString("rtve.rtve.radio3.timer", DateTime.now().plusMinutes(5).toString());
        TemporizatorUtils.checkTemporizatorStatus(RuntimeEnvironment.getApplication());
        // Removing the preference and checking again must drop the pending timer: ten minutes
        // later nothing has started.
        PreferencesManager.removeString("rtve.rtve.radio3.timer");
        TemporizatorUtils.checkTemporizatorStatus(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
