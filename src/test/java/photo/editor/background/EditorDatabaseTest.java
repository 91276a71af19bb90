/*
 * Writes two backgrounds through the DAO taken from a BackgroundViewModel, then checks that the
 * LiveData query for the nature group yields only the sky row with its high-resolution file.
 */
package photo.editor.background;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fenvaro.lib.photos.download.WorkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.search.SearchResult;

@RunWith(RobolectricTestRunner.class)
public class EditorDatabaseTest {

    @Test
    public void theEditorsBackgroundDatabaseListsTheBackgroundsOfAGroup() {
        Application app = RuntimeEnvironment.getApplication();
        BackgroundDao dao = new BackgroundViewModel(app).getBackgroundDao();
        WorkTestSupport.background(() -> {
            dao.insertBackgrounds(Arrays.asList(
                    new SearchResult(1, "sky", "sky.png", "sky_hd.png", "nature", "image", null),
                    new SearchResult(2, "brick", "brick.png", "brick_hd.png", "city", "image", null)));
            return null;
        });
        AtomicReference<List<SearchResult>> rows = new AtomicReference<>();
        // observeForever needs no lifecycle owner; rows stays null until the first list arrives,
        // which awaitOnMain waits for.
        dao.getBackgroundsByGroup("nature").observeForever(rows::set);
        WorkTestSupport.awaitOnMain(() -> rows.get() != null);
        // Only the first inserted row is in group nature, so one row of the two comes back.
        assertEquals(1, rows.get().size());
        assertEquals("sky_hd.png", rows.get().get(0).getHighRes());
    }
}
