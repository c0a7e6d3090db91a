/*
 * Runs under the sw720dp qualifier, so the tablet layouts are used. Opens the feed screen for the
 * fifth option of the structure's first menu block and checks the toolbar title and the row texts.
 * It taps the second row and opens the started intent as a news detail screen. There it waits for
 * the article title, checks that the related-news list is visible and holds both feed items, and
 * taps the first related item to see the article change.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Estructura.Opcion;
import com.sytenex.radio3.Screen.NewsDetailScreen_;
import com.sytenex.radio3.Screen.ScraperFeedScreen_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The menu's feed page; on a tablet the article it opens lists the feed as related news,
 * and a related item replaces the article.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp")
public class ScraperFeedTest {

    @Test
    public void feedOpensArticlesWithTheFeedAsRelatedNews() {
        Application app = AppHost.start();
        // Index 4 of the first block's options is the "Noticias" entry whose title the toolbar
        // must show.
        Opcion noticias = Calls.getEstructura().getMenu().getBloques().get(0).getOpciones().get(4);
        ScraperFeedScreen_ feed = AppHost.open(ScraperFeedScreen_.intent(app).mOption(noticias).get());
        assertEquals("Noticias", ((TextView) feed.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView rows = feed.findViewById(R.id.scraper_feed_recyclerview);
        assertTrue(AppHost.waitFor(() -> rows.getAdapter() != null, 10000));
        assertEquals("[Hoy Empieza Todo: Vuelve el festival de otoño]", AppHost.rowTexts(rows, R.id.title).toString());
        assertEquals("[Disco Grande: Los Planetas presentan disco]", AppHost.rowTexts(rows, R.id.text).toString());

        // Row 1 is the Disco Grande item, so the detail screen must end up titled "Los Planetas
        // presentan disco".
        AppHost.row(rows, 1).performClick();
        Intent opened = AppHost.nextStarted(2000);
        assertEquals(NewsDetailScreen_.class.getName(), opened.getComponent().getClassName());
        NewsDetailScreen_ news = AppHost.open(opened);
        TextView title = news.findViewById(R.id.news_detail_title);
        assertTrue(AppHost.waitFor(() -> title.getText().toString().equals("Los Planetas presentan disco"), 10000));
        // On the tablet layout the related list is visible and lists the whole feed, including the
        // article that is already open.
        RecyclerView related = news.mRelatedNewsRecyclerView;
        assertEquals(View.VISIBLE, related.getVisibility());
        assertEquals("[Hoy Empieza Todo: Vuelve el festival de otoño, Disco Grande: Los Planetas presentan disco]",
                AppHost.rowTexts(related, R.id.title).toString());

        // The title is read at once, with no wait, so the related item must replace the article
        // within this same screen rather than start another activity.
        AppHost.row(related, 0).performClick();
        assertEquals("Vuelve el festival de otoño", title.getText().toString());
    }
}
