package com.solbelia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;

import com.pelrano.shellcompany.config.Config;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** With no service, the splash still opens the home screen. */
	@Test
	public void listsThatFailStillReachHome() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		MainActivity main = Screens.next(start, MainActivity.class);
		LinearLayout container = (LinearLayout) main.findViewById(R.id.main_liner);
		assertEquals(1, container.getChildCount());
		List<String> texts = Screens.texts(container);
		assertTrue(texts.toString(), texts.contains("快速搜索"));
		assertEquals(0, start.getSharedPreferences(Config.AERA_INFOR, Context.MODE_PRIVATE).getInt(Config.AERA_INFOR_SIZE, 0));
	}
}
