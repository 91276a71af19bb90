/*
 * Loads a sticker's drawable on the calling thread. Unlocked stickers are parsed as vector XML,
 * read from app assets at level 0 and from a file path otherwise. All other stickers are fetched
 * through Glide at 450 by 450, and the call blocks until Glide finishes. I/O, parse and load
 * failures are printed and yield null.
 */
package app.sticker;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import com.bumptech.glide.request.RequestOptions;

import app.collage.ResultTask;

import vectordrawable.VectorDrawableParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AssetStickerTask extends ResultTask<Drawable> {

    private final EditorSticker sticker;
    private AssetManager assets;
    private Context context;

    public AssetStickerTask( Context context, EditorSticker sticker) {
        this.sticker = sticker;
        this.context = context;
        this.assets = context.getAssets();
    }


    @Override
    public Drawable computeResult() {
        // EditorSticker.fromJson fills the unlocked flag from the isSvg field, which is why it
        // selects XML parsing here.
        if (sticker.isUnlocked()) {
            InputStream inputStream = null;
            try {

                // level 0 stickers are bundled assets, others are local files
                if(sticker.getLevel() == 0)  {
                    inputStream = assets.open(sticker.getUrl());
                } else {
                    // At any level other than 0, the url is treated as a path on the device file
                    // system.
                    inputStream = new FileInputStream(sticker.getUrl());
                }
                XmlPullParser xmlPullParser = Xml.newPullParser();
                // A null encoding lets the parser detect it from the stream. The stream is closed
                // in the finally block.
                xmlPullParser.setInput(inputStream,null);
                return VectorDrawableParser.inflateFromXml(xmlPullParser, true);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            // Only the Glide branch is resized; parsed vector drawables keep their own size.
            RequestOptions options = new RequestOptions().override(450, 450);
            String url = sticker.getUrl();
            Future futureTarget = com.bumptech.glide.Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .apply(options)
                    .submit();
            try {
                // Glide rejects get() on the main thread, so computeResult must run on a
                // background thread.
                return (Drawable) futureTarget.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception was caught in either branch.
        return null;
    }
}
