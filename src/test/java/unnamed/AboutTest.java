/*
 * Drives the About screen through the headless device, with the manifest properties answered from
 * a map, and checks the text it shows and that leaving it returns to the cards each time.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;
import javax.microedition.lcdui.StringItem;
import org.junit.Test;

public class AboutTest {
    @Test
    public void aboutShowsTheSuiteFromTheManifestAndReturns() {
        Phone.startOnCards();
        Map<String, String> manifest = new HashMap<>();
        manifest.put("MIDlet-Name", "FlashCards");
        manifest.put("MIDlet-Version", "1.0.0");
        manifest.put("MIDlet-Vendor", "elmeno");
        // Every getAppProperty call on the device is answered from this map, so the expected line
        // is fixed by the three entries above, and a key not put here gives null.
        Phone.answer("getAppProperty", args -> manifest.get(args[0]));

        Phone.command("About");
        Phone.command("Ok");
        Phone.waitFor(MainCanvas.class);
        Phone.command("About");
        AboutForm about = Phone.waitFor(AboutForm.class);
        StringBuilder text = new StringBuilder();
        // The form's items are joined in order, each cast to StringItem, so the test expects every
        // item on the form to be of that kind.
        for (int i = 0; i < about.size(); i++) {
            text.append(((StringItem) about.get(i)).getText());
        }
        assertTrue(text.toString(), text.toString().contains("FlashCards version 1.0.0\nBy elmeno\n"));
        // Chosen twice, shown once.
        assertEquals(text.indexOf("Sazanami Font License"), text.lastIndexOf("Sazanami Font License"));
        Phone.command("Ok");
        Phone.waitFor(MainCanvas.class);
    }
}
