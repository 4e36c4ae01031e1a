package com.velviza.velviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velviza.testsupport.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): launches the launcher activity as the system would, with no stored
 * session, and saves the screen it shows to target/screens/signin.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest extends AppTest {

	@Test
	public void launcherShowsTheLoginForm() throws Exception {
		SignIn signIn = launch(SignIn.class, new Intent(Intent.ACTION_MAIN).setClass(context(), SignIn.class)).get();
		assertEquals(View.VISIBLE, signIn.findViewById(R.id.btn_login).getVisibility());

		View screen = signIn.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screens/signin.png");
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
	}
}
