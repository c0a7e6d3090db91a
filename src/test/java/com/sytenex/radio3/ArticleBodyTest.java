package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.Widgets.Detalle.DetalleRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J20: an article's body becomes text, image, audio, video and gallery rows in document order. */
@RunWith(RobolectricTestRunner.class)
public class ArticleBodyTest {

    @Test
    public void bodySplitsIntoRowsInOrder() throws Exception {
        TestServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetalleRecyclerView body = new DetalleRecyclerView(activity);

        // 6004 is an audio and 7001 a video on the server; a media id of unstated kind is left out.
        body.setContenido("<p>Intro <b>en negrita</b></p><p>Antes <img src=\"8001-foto\"> después</p>"
                + "<audio data-id=\"6004\"></audio><video data-id=\"7001\"></video><div data-id=\"6004\"></div>"
                + "<p>@@FOTOGALERIA[5001]</p>", "Titular");
        for (int i = 0; i < 500 && body.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        RecyclerView.Adapter<?> rows = body.getAdapter();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < rows.getItemCount(); i++) types.add(rows.getItemViewType(i));
        // 101 html text, 2 image, 3 audio, 4 video, 104 photo gallery
        assertEquals("[101, 101, 2, 101, 3, 4, 104]", types.toString());
    }
}
