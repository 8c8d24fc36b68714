package com.calterel.android.calterel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calterel.android.calterel.fragment.FavouritesFragment;
import com.calterel.android.calterel.model.DBUtils;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Calendar;

/** The home's star: the place joins the favourites, which go to the server; on a favourite it opens them. */
public class FavouriteStarTest extends AppTestBase {

    private MainActivity openPlace(int lid, int type, String name) {
        MainActivity main = startApp();
        main.onNewIntent(new Intent(app, MainActivity.class).putExtra("widget_place_id", lid).putExtra("widget_place_type", type));
        home(main, name);
        return main;
    }

    /** The favourites the server keeps for this device (the server's own listing). */
    private String favouritesOnServer() throws Exception {
        String day = String.format("%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("preferiti#AndroidApp#" + day).getBytes(StandardCharsets.UTF_8));
        return new String(fetch("/android-app.php?method=preferiti&pid=" + pushId() + "&x=" + String.format("%032x", new BigInteger(1, md5))), StandardCharsets.UTF_8);
    }

    @Test
    public void theStarAddsThePlaceSyncsItAndThenOpensTheFavourites() throws Exception {
        MainActivity main = openPlace(3406, 0, "Milano");
        assertFalse(DBUtils.isFavourites(app, 3406, 0));
        main.findViewById(R.id.action_favourite).performClick();
        assertTrue(DBUtils.isFavourites(app, 3406, 0));
        waitFor("Milano among the server's favourites", () -> {
            try {
                return favouritesOnServer().contains("id=\"3406\" type=\"0\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        main.findViewById(R.id.action_favourite).performClick();
        waitFor("the favourites list", () -> content() instanceof FavouritesFragment);
    }

    @Test
    public void aTollBoothsHomeHasAPlainStar() {
        // a toll booth's home (type 7) takes the alternative menu, whose star is a plain menu item
        MainActivity main = openPlace(707, 7, "Roma Sud");
        main.findViewById(R.id.action_favourite).performClick();
        assertTrue(DBUtils.isFavourites(app, 707, 7));
    }
}
