import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appbazaar.kijinis.R;
import com.base.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The app's start (see README): launches MainActivity under Robolectric with the stand-in server
 * running, prints what the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		StubServer server = new StubServer(18080, new File("stubs/server/www"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.RecyclerView);
		// Each round sleeps 50 ms of real time, giving background work a chance to run, then
		// advances the main looper by 100 ms. After 200 rounds (about 10 s of sleeping) the loop
		// carries on even if the lists are still not ready.
		for (int i = 0; i < 200 && (drawer.getAdapter() == null || activity.findViewById(R.id.rcLayer) == null); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// These ten extra rounds each advance the looper and draw into a discarded bitmap, so the
		// views go through layout and drawing before the text is read and the kept picture is
		// drawn.
		for (int i = 0; i < 10; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		System.out.println("== screen ==");
		System.out.println("toolbar title: " + ((Toolbar) activity.findViewById(R.id.toolBar)).getTitle());
		boolean open = ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT);
		System.out.println("drawer (" + (open ? "open" : "closed") + "):" + rows(drawer));
		System.out.println("entry list:" + rows((ViewGroup) activity.findViewById(R.id.rcLayer)));
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// for the stream to open.
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("window picture: " + png.getAbsolutePath());
		// Stopping at once releases port 18080, so a later run can bind it again.
		server.stop();
	}

	/**
	 * Returns one line per direct child, each prefixed with a newline and "  - ", or an empty
	 * string for a list with no children.
	 */
	private static String rows(ViewGroup list)
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
		{
			text.append("\n  - ").append(texts(list.getChildAt(i)));
		}
		return text.toString();
	}

	/**
	 * A TextView yields its own text, a ViewGroup joins its children's results depth first with "
	 * | ", and any other view yields "". The separator is added only once some text has been
	 * collected, so children giving "", "A" and "B" produce "A | B".
	 */
	private static String texts(View view)
	{
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder text = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			text.append(text.length() > 0 ? " | " : "").append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}
}
