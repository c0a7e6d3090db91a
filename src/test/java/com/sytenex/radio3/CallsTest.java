/*
 * Calls the network layer directly against the local server and checks parsed answers: the app
 * structure, a paged season listing, a programme, a search bounded by dates and the weekly
 * schedule, then that error answers come back as null. setUp starts the server before each test
 * and keeps its base address for building feed URLs.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Estructura.Estructura;
import com.sytenex.radio3.ParseObjects.Parrilla.ItemDiaSemana;
import com.sytenex.radio3.ParseObjects.Parrilla.Parrilla;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Calls against the local server: answers computed from its data set, null on an error answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    private String mServer;

    @Before
    public void setUp() {
        mServer = TestServer.start();
    }

    @Test
    public void readsStructureProgramsPagesSearchAndSchedule() {
        Estructura estructura = Calls.getEstructura();
        assertEquals(12, (int) estructura.getVersion());
        assertEquals(mServer + "/api/directo/nownext.json", estructura.getNowAndNext().getFeed());

        // Season 2102 holds 6003, 6004 and 6005: oldest first, two per page, page 2 has only 6005.
        RtveJson page = Calls.getRtveJson(mServer + "/api/programas/1001/temporadas/2102/audios.json?page=1&size=2&sort=multimedia_date_emission,asc", 2);
        // Three items at two per page give two pages, and the last page holds only the third item,
        // 6005.
        assertEquals(2, page.getPage().getNumber());
        assertEquals(3, page.getPage().getTotal());
        assertEquals(2, page.getPage().getTotalPages());
        assertEquals(1, page.getItems().size());
        assertEquals("6005", page.getItems().get(0).getId());

        ApiItem program = Calls.getProgram("1003");
        assertEquals("Los Conciertos", program.getTitle());
        assertTrue(program.isRadioProgram());

        // A hard-coded host reaches the server too.
        assertEquals("audio", Calls.getRtveJson("http://api.rtve.es/api/multimedias/6004.json").getItems().get(0).getContentType());

        // 6004 is dated 2024-10-14: the end day counts whole.
        long october1 = 1727740800000L, october13 = 1728777600000L, october14 = october13 + 86400000L;
        // The match ignores case ('PLANETAS' here, 'planetas' below); with the end bound at the
        // start of the day after the item's day it is found, and one day (86,400,000 ms) earlier
        // it is not.
        RtveJson found = Calls.search("PLANETAS", "1001", String.valueOf(october1), String.valueOf(october14));
        assertEquals(1, found.getItems().size());
        assertEquals("6004", found.getItems().get(0).getId());
        assertFalse(Calls.search("planetas", "1001", String.valueOf(october1), String.valueOf(october13)).hasItems());

        Parrilla parrilla = Calls.getParrilla();
        // Index 3 is the fourth slot of day 1 in the server's schedule.
        ItemDiaSemana mondayNight = parrilla.getDayOfWeek(1).getItems().get(3);
        assertEquals("1001", mondayNight.getId());
        assertEquals("Disco Grande", mondayNight.getNombre());
        assertEquals("1003", parrilla.getDayOfWeek(6).getItems().get(1).getId());
    }

    @Test
    public void errorAnswersGiveNull() {
        // An unknown programme id, a listing with no query and an empty search term each come back
        // null rather than throwing.
        assertNull(Calls.getProgram("9999"));
        assertNull(Calls.getRtveJson(mServer + "/api/audios.json", 0));
        assertNull(Calls.getSearch(mServer + "/api/buscador/results?search="));
        // toServer swaps a foreign host for the local server's base address, keeping path and
        // query.
        assertEquals(mServer + "/ztnr/x?a=1", Calls.toServer("http://ztnr.radio.example/ztnr/x?a=1"));
    }
}
