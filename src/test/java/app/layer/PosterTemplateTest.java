package app.layer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import app.poster.PosterHelper;
import app.poster.PosterLayout;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterTemplateTest {

    /** The bundled two-photo poster puts each photo in its own cell and leaves the rest of the page alone. */
    @Test
    public void posterFillsItsPhotoCells() {
        Context context = RuntimeEnvironment.getApplication();
        PosterLayout layout = PosterHelper.loadLayouts(context, 2, false).get(0);
        PosterLayer poster = new PosterLayer(context, new TestEditor(context));
        poster.setLayout(layout);
        Uri red = Uri.parse("file:///red.jpg"), blue = Uri.parse("file:///blue.jpg");
        poster.restoreImages(Arrays.asList(red, blue));
        RectF bounds = new RectF(0, 0, 540, 720);
        poster.onBoundsChanged(bounds, bounds, bounds, false);
        TestEditor.deliver(poster.getRequest(), red, Color.RED, blue, Color.BLUE);

        Bitmap page = TestEditor.render(540, 720, poster);
        assertEquals(Color.RED, page.getPixel(140, 375));
        assertEquals(Color.BLUE, page.getPixel(400, 375));
        assertEquals(Color.WHITE, page.getPixel(270, 50));
    }
}
