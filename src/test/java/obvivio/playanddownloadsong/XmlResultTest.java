/*
 * Checks that XmlResult.publish posts its text to the results endpoint in call order. It also
 * checks that an error is logged under 'Publish results' when the endpoint cannot be reached.
 */
package obvivio.playanddownloadsong;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import obvivio.playanddownloadsong.tasks.XmlResult;
import standin.JamendoStandIn;

@RunWith(RobolectricTestRunner.class)
public class XmlResultTest {

    @Test
    public void publishedTextsReachTheEndpointInOrder() throws Exception {
        JamendoStandIn standIn = new JamendoStandIn();
        try {
            new XmlResult("<first/>").publish();
            new XmlResult("<second/>").publish();
            Start.await(() -> standIn.entries.size() == 2);
            assertEquals(Arrays.asList("<first/>", "<second/>"), standIn.entries);
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void publishWithTheEndpointDownLogsTheFailure() throws Exception {
        // Starting a server and stopping it at once leaves the proxy properties pointing at a
        // closed port, so the post fails.
        new JamendoStandIn().stop();
        new XmlResult("<lost/>").publish();
        Start.await(() -> !ShadowLog.getLogsForTag("Publish results").isEmpty());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("Publish results").get(0).type);
    }
}
