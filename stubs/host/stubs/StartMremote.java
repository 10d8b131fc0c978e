package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velvitix.mremote_wifi.Mremote;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as the Android host's part: Robolectric launches Mremote as a phone would, lets the
 * keys fade in, then draws the main screen into target/mremote.png and prints where it is.
 * Run: mvn test -Dtest=StartMremote
 */
@RunWith(RobolectricTestRunner.class)
public class StartMremote {
	@Test
	public void start() throws Exception {
		Mremote activity = Robolectric.buildActivity(Mremote.class).setup().get();
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/mremote.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Mremote started; its main screen: " + png);
	}
}
