package vectordrawable;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VectorDrawableParserTest {

    /** A red square moved by its group, clipped to the left half: only that part is painted. */
    @Test
    public void drawsGroupTranslatedAndClippedPath() throws Exception {
        String xml = "<vector width='20dp' height='20dp' viewportWidth='20' viewportHeight='20'>"
                + "<group translateX='10'><clip-path pathData='M0,0 H5 V20 H0 Z'/>"
                + "<path fillColor='#f00' pathData='M0,0 L10,0 L10,10 L0,10 Z'/></group></vector>";
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        Drawable d = VectorDrawableParser.inflateFromXml(parser, false);
        d.setBounds(0, 0, 20, 20);
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));

        assertEquals(Color.RED, b.getPixel(12, 5));   // inside the square and the clip
        assertEquals(0, b.getPixel(17, 5));           // inside the square, clipped away
        assertEquals(0, b.getPixel(3, 5));            // where the square was before its move
        assertEquals(0, b.getPixel(12, 15));          // below the square
    }
}
