/*
 * Opens an article the way a news list would, passing the second item of the news feed. It checks
 * the header fields, the order of view types in the body, the featured audio, and the photo
 * gallery down to a zoomed image that must replace the placeholder. A second article, built from
 * JSON holding only an id and a title, must still open and show its title.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.sytenex.radio3.Fragments.FragmentImageZoom;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Screen.NewsDetailScreen_;
import com.sytenex.radio3.Screen.PhotoGalleryScreen_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** An article as the lists open it, and its photo gallery with the zoomable images. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    /**
     * Reads the text of the screen's TextView with the given id.
     */
    private static String text(NewsDetailScreen_ screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void articleWithFeaturedAudioBodyAndGallery() {
        Application app = AppHost.start();
        // Item 1 of the news feed, passed just as a list holds it.
        ApiItem listed = Calls.getRtveJson("/api/noticias.json").getItems().get(1);
        NewsDetailScreen_ news = AppHost.open(NewsDetailScreen_.intent(app).mItem(listed).get());
        RecyclerView body = news.mDetailsText;
        // The body adapter appears only once the article has loaded, so every check below waits on
        // it.
        assertTrue(AppHost.waitFor(() -> body.getAdapter() != null, 10000));

        assertEquals("Los Planetas presentan disco", text(news, R.id.news_detail_title));
        assertEquals("Música", text(news, R.id.news_detail_category));
        assertEquals("15 Oct 2024", text(news, R.id.news_detail_date));
        assertEquals("Redacción Radio 3", text(news, R.id.news_detail_author));
        assertEquals("Entrevista con Los Planetas", text(news, R.id.news_detail_featured_content_title));
        // text, image, text, audio 6004, text, video 7001, gallery 5001
        List<Integer> kinds = new ArrayList<>();
        // Collects the view type of each body position; the expected list below follows the block
        // order in the comment above, so a block reordered or dropped fails the check.
        for (int i = 0; i < body.getAdapter().getItemCount(); i++) kinds.add(body.getAdapter().getItemViewType(i));
        assertEquals("[101, 2, 101, 3, 101, 4, 104]", kinds.toString());
        assertEquals("El grupo granadino presentó su nuevo disco en Disco Grande.",
                ((TextView) AppHost.row(body, 0).findViewById(R.id.tv_texto_detalle)).getText().toString());
        // Row 3 is the audio block and shows the same title as the featured content in the header.
        assertEquals("Entrevista con Los Planetas", ((TextView) AppHost.row(body, 3).findViewById(R.id.title)).getText().toString());

        // The started audios are collected before the header play button is clicked, so the start
        // of 6004 can be seen.
        List<String> played = AppHost.audioStarts();
        news.findViewById(R.id.news_detail_play_image).performClick();
        assertTrue(AppHost.waitFor(() -> played.contains("6004"), 10000));

        // The gallery image gets its click listener only after its data has loaded, so the test
        // waits for the listener before clicking.
        AppHost.waitFor(() -> AppHost.row(body, 6).findViewById(R.id.img_fotogaleria_detalle).hasOnClickListeners(), 10000);
        AppHost.row(body, 6).findViewById(R.id.img_fotogaleria_detalle).performClick();
        Intent galleryIntent = AppHost.nextStarted(2000);
        assertEquals(PhotoGalleryScreen_.class.getName(), galleryIntent.getComponent().getClassName());
        // The click only starts the gallery's intent; the test opens that same intent itself to
        // inspect the screen.
        PhotoGalleryScreen_ gallery = AppHost.open(galleryIntent);
        assertEquals("Los Planetas presentan disco", gallery.mTitle.getText().toString());
        ViewPager pager = gallery.mPager;
        assertEquals(3, pager.getAdapter().getCount());
        // instantiateItem creates the fragment of page 2, the third image, whose URL points at
        // image 9003.
        FragmentImageZoom zoom = (FragmentImageZoom) pager.getAdapter().instantiateItem(pager, 2);
        assertTrue(zoom.mImageUrl, zoom.mImageUrl.contains("/im/9003?"));
        // The served image, not the placeholder (a bitmap too).
        Bitmap placeholder = ((BitmapDrawable) app.getDrawable(R.drawable.placeholder)).getBitmap();
        assertTrue(AppHost.waitFor(() -> zoom.mImageZoom.getDrawable() instanceof BitmapDrawable
                && !((BitmapDrawable) zoom.mImageZoom.getDrawable()).getBitmap().sameAs(placeholder), 10000));

        // An item that names no content type opens too.
        ApiItem untyped = new Gson().fromJson("{\"id\":\"8002\",\"title\":\"Vuelve el festival de otoño\"}", ApiItem.class);
        NewsDetailScreen_ plain = AppHost.open(NewsDetailScreen_.intent(app).mItem(untyped).get());
        assertTrue(AppHost.waitFor(() -> "Vuelve el festival de otoño".equals(text(plain, R.id.news_detail_title)), 10000));
        // The condition is always false, so this just lets the time pass.
        AppHost.waitFor(() -> false, 1000);   // its header image loads after layout
    }
}
