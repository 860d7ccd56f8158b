/*
 * Starts the app as a user would and waits for the Home list, then waits two more seconds so
 * thumbnails can load. It then draws the window into a 480 by 800 PNG and prints each title on
 * screen. Native graphics mode is what lets the drawing produce real pixels for the saved image.
 */
package com.evlerex.statusvideo.love;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evlerex.statusvideo.love.ui.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app as its users start it, against the backend replacement.
 * Prints the titles that the Home list shows and saves the screen as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = startApp();
        RecyclerView list = activity.findViewById(R.id.VideoList);
        waitFor("the Home list", () -> rows(list) > 0);
        // The condition depends only on the clock, so waitFor acts here as a two-second pause.
        long end = System.currentTimeMillis() + 2000;
        waitFor("thumbnails", () -> System.currentTimeMillis() > end);

        View screen = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exactly the bitmap's size, so draw
        // fills the whole 480 by 800 image.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target folder is absent, and try-with-resources closes the
        // stream even if compression throws.
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        StringBuilder shown = new StringBuilder("\nThe Home list shows:\n");
        // Only children attached to the RecyclerView are listed, which means the rows on screen,
        // not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append("  ").append(((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText()).append('\n');
        }
        System.out.println(shown.append("Screen saved as target/home.png\n"));
    }
}
