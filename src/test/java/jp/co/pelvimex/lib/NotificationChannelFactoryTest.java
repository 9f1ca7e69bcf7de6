/*
 * Checks that NotificationChannelFactory.create given an id, a name and an importance returns a
 * channel carrying exactly those three values.
 */
package jp.co.pelvimex.lib;

import static org.junit.Assert.assertEquals;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationChannelFactoryTest {
    @Test
    public void createBuildsTheChannelItIsGiven() {
        // The no-argument create is only required not to throw before the three-argument call.
        NotificationChannelFactory.create();
        NotificationChannel channel = NotificationChannelFactory.create("news", "News", NotificationManager.IMPORTANCE_HIGH);
        assertEquals("news", channel.getId());
        assertEquals("News", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
    }
}
