package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.Widgets.Detalle.DetalleRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** An article's body becomes text, image, audio, video, gallery and embed rows in document order. */
@RunWith(RobolectricTestRunner.class)
public class ArticleBodyTest {

    @Test
    public void bodySplitsIntoRowsInOrder() {
        TestServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetalleRecyclerView body = new DetalleRecyclerView(activity);
        activity.setContentView(body);

        // 6004 is an audio and 7001 a video on the server; a media id of unstated kind is left out.
        body.setContenido("<p>Intro <b>en negrita</b></p><p>Antes <img src=\"8001-foto\"> después</p>"
                + "<audio data-id=\"6004\"></audio><video data-id=\"7001\"></video><div data-id=\"6004\"></div>"
                + "<p>@@FOTOGALERIA[5001]</p><p>MINUTOAMINUTO idevent=77 vista=app</p>"
                + "<blockquote class=\"twitter-tweet\"><a href=\"https://twitter.com/radio3/status/1234?s=20\">post</a></blockquote>"
                + "<blockquote class=\"instagram-media\"><a href=\"https://www.instagram.com/p/AbC123/\">post</a></blockquote>"
                + "<p><iframe src=\"https://www.youtube.com/embed/yt1\"></iframe></p>"
                + "<div><iframe src=\"https://www.facebook.com/plugins/video.php?v=fb1\"></iframe></div>", "Titular");
        assertTrue(AppHost.waitFor(() -> body.getAdapter() != null, 10000));

        RecyclerView.Adapter<?> rows = body.getAdapter();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < rows.getItemCount(); i++) {
            types.add(rows.getItemViewType(i));
            assertNotNull(AppHost.row(body, i));
        }
        // 101 html text, 2 image, 3 audio, 4 video, 104 photo gallery, 101 live-blog link, 102 tweet,
        // 103 instagram, 101 + 105 the rest of a paragraph and its YouTube video, 101 + 106 Facebook
        assertEquals("[101, 101, 2, 101, 3, 4, 104, 101, 102, 103, 101, 105, 101, 106]", types.toString());
    }
}
