package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: client.Main started in its host shows the first screen of the shipped data. */
public class StartTest {

    @Test
    public void startShowsTheFirstScreenOfTheShippedData() throws Exception {
        Host.start(null);
        ScrollPane pane = (ScrollPane) Host.scene().content;
        assertEquals(ScreenNode.canvas.getWidth(), pane.width);
        assertEquals(ScreenNode.canvas.getHeight(), pane.height);
        assertEquals("Program", ((TextBlock) pane.getChild(0).getChild(0)).text);
        assertTrue(pane.current.focused);
        assertNotNull(FontRegistry.italicFont);
    }
}
